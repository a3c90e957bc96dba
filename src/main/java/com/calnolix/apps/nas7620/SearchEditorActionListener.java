package com.calnolix.apps.nas7620;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.calnolix.apps.nas7620.model.NoBorderProgressDialog;

/**
 * Starts a search from the search box and switches the screen to results.
 */
final class SearchEditorActionListener implements TextView.OnEditorActionListener {
	SearchEditorActionListener(SearchFilesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView exampleView,
			int actionId, KeyEvent event) {
		// Soft-keyboard actions can arrive with a null event; any such action triggers the search.
		// A hardware Enter comes as a down and an up event, and only the down one searches.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || event == null || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Empty text is ignored.
			if (activity.searchEdit.getText().length() > 0) {
				
				// With no folder to search, nothing happens.
				if (activity.searchFolder == null) {
					return false;
				}
				// The keyword is lower-cased in the default locale before it is shown and
				// searched.
				activity.keyword = new String(activity.searchEdit.getText().toString().toLowerCase());
				activity.searchEdit.clearFocus();
				activity.hideKeyboard();

		        // The top bar is hidden so the results take the screen.
		        activity.topBarContainer.setVisibility(View.GONE);
				activity.setContentVisible(true);
				activity.setTopBarVisible(true);

				activity.showSearchTitle();
				
				activity.startSearch(activity.keyword);
				
				activity.waitDialog = new NoBorderProgressDialog(activity);
				// Touches outside the dialog are ignored; only the key listener reacts while the
				// search runs.
				activity.waitDialog.setCanceledOnTouchOutside(false);
				activity.waitDialog.setOnKeyListener(new SearchFilesKeyListener(this)); 
				activity.waitDialog.show();
			}
		}
		
        // Returning false lets the editor's default handling run as well.
        return false;
	}

	final SearchFilesActivity activity;
}
