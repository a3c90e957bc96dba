/*
 * Editor action handler for the media search field. A search action, an Enter key, or an action
 * with no key event starts a search when the field is not empty. It then hides the keyboard and
 * top bar and shows the content and a wait dialog.
 */
package com.calnolix.apps.nas7620;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.calnolix.apps.nas7620.model.NoBorderProgressDialog;

final class SearchMediasEditorListener implements TextView.OnEditorActionListener {
    final SearchMediasActivity outer;

    SearchMediasEditorListener(SearchMediasActivity activity) {
        outer = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Because of ||, the Enter check runs only when keyEvent is non-null.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || keyEvent == null || keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (outer.searchEdit.getText().length() > 0) {
                // The keyword is stored lower-cased before the content is shown and the new
                // search begins.
                outer.keyword = new String(outer.searchEdit.getText().toString().toLowerCase());
                outer.searchEdit.clearFocus();
                outer.hideKeyboard();
                outer.topBarContainer.setVisibility(View.GONE);
                outer.setContentVisible(true);
                outer.showSearchTitle();
                outer.startSearch(outer.keyword);
                // The wait dialog ignores outside touches and sends Back to the exit confirmation.
                outer.waitDialog = new NoBorderProgressDialog(outer);
                outer.waitDialog.setCanceledOnTouchOutside(false);
                outer.waitDialog.setOnKeyListener(new SearchMediasKeyListener(this));
                outer.waitDialog.show();
            }
        }
        // Returns false in every case, so the field's default action handling still runs.
        return false;
    }
}
