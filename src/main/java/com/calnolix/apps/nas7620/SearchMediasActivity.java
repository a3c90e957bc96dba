/*
 * Runs a local media search chosen by the "search_mode" extra, or over a given file list in mode
 * 7, and shows the hits in one LocalMediaController panel. SearchMediasEditorListener handles the
 * edit field's search action. startSearch launches a SearchTask with this activity as its
 * callback. Hits arrive in onItem, and a run ends in onItemsEnd or onSearchStopped; each posts a
 * runnable to the main handler. While searching is true, back brings up a stop-search
 * confirmation. A permission-guarded receiver leads to pasteFiles, and refreshPanels broadcasts
 * updates for other screens.
 */
package com.calnolix.apps.nas7620;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolix.apps.nas7620.callbacks.MediaItemCallback;
import com.calnolix.apps.nas7620.files.FileActions;
import com.calnolix.apps.nas7620.files.FileInfo;
import com.calnolix.apps.nas7620.localfiles.LocalMediaController;
import com.calnolix.apps.nas7620.localfiles.SearchTask;
import com.calnolix.apps.nas7620.model.NoBorderProgressDialog;

import java.util.ArrayList;
import java.util.Timer;

public class SearchMediasActivity extends BaseActivity implements View.OnClickListener,
MediaItemCallback {

	private View backButton;
	ViewGroup topBarContainer;
	private View searchBar;
	private FrameLayout contentContainer;
	EditText searchEdit;
	/**
	 * Created along with the activity on the main thread, so the runnables posted by the end
	 * callbacks run there.
	 */
	private Handler handler = new Handler();

	String keyword;
	boolean searching;
	NoBorderProgressDialog waitDialog;
	SearchTask searchTask;
	/**
	 * Read in onCreate and defaults to 1 when the extra is absent; the value 7 makes startSearch
	 * use givenFiles.
	 */
	int searchMode;
	/**
	 * Filled only in mode 7 from "search_given_files"; it is null when that extra is absent.
	 */
	ArrayList givenFiles;
	
	private SearchMediasPasteReceiver searchPasteReceiver;
	// Shows the keyboard once; cancelled with the screen.
	private Timer keyboardTimer;

	LocalMediaController localPanel;

	// pastes the selected items of the local panel to the target
	final void pasteFiles(boolean isMove, String target) {
		// The selection is read and handed to runBatchOperation before the panel clears it.
		localPanel.setSelectMode(false);
		fileActions.runBatchOperation(this, isMove, localPanel.getSelectedFiles(), target);
		localPanel.clearSelection();
	}

	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}

	final void startSearch(String text) {
		// mode 7 searches only the files handed over with the intent
		if (searchMode == 7) {
			searchTask = new SearchTask(givenFiles, text, this);
		}
		else {
			searchTask = new SearchTask(searchMode, text, this);
		}
		searchTask.start();
		// From here until onSearchStopped or onItemsEnd, back presses ask for confirmation.
		searching = true;
	}
	
	final void setContentVisible(boolean visible) {
		if (visible) {
			contentContainer.setVisibility(View.VISIBLE);
		}
		else {
			contentContainer.setVisibility(View.GONE);
		}
	}

	final void showExitConfirm() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.stop_search)
				.setMessage(R.string.exit_query)
				.setPositiveButton(R.string.confirm, new SearchMediasCancelListener(this))
				.setNegativeButton(R.string.cancel,	new SearchMediasNoOpClickListener(this))
				.setOnCancelListener(new SearchMediasNoOpCancelListener(this)).show();
	}
	
	/**
	 * Implicit broadcast with no permission, so any receiver registered for the action gets it.
	 */
	private void sendUpdateBroadcast(boolean isWifi) {
		Intent it = new Intent();
		if (isWifi) {
			it.setAction("com.calnolix.apps.nas.update_wifi");
		}
		else {
			it.setAction("com.calnolix.apps.nas.update_local");
		}
		this.sendBroadcast(it);
	}

	final void showSearchTitle() {
		localPanel.setKeyword(getString(R.string.search) + keyword);
		localPanel.setNewFolderVisible(false);
	}

	/**
	 * Needs waitDialog, which is created when the search starts. An empty folder count shows the
	 * nothing-found dialog, whose confirm goes to SearchMediasFinishListener; otherwise the panel
	 * reloads to show the hits.
	 */
	final void onSearchFinished() {
		if (waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
		if ((localPanel != null ? localPanel.getFolderCount() : 0) == 0) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.search)
					.setMessage(R.string.search_nothing)
					.setPositiveButton(R.string.confirm, new SearchMediasFinishListener(this)).show();
		}
		else {
			localPanel.reloadFolder();
		}
	}
	
	@Override
	public final void refresh() {
		this.finish();
	}
	@Override
	public final void onItem(FileInfo item) {
		if (localPanel != null) {
			localPanel.onFolderItemChanged(item);
		}
	}

	@Override
	public final void refreshPanels(boolean isMove, boolean wifi, boolean local, ArrayList items) {
		if (!wifi && local) {
			if (isMove) {
				localPanel.removeSelected(items);
				sendUpdateBroadcast(false);
			}
			sendUpdateBroadcast(true);
		}
		else {
			if (isMove) {
				localPanel.removeSelected(items);
				sendUpdateBroadcast(false);
			}
		}
	}
	
	@Override
	public final void setTabsVisible(boolean isLoading) {
	}

	@Override
	public final void onSearchStopped() {
		searching = false;
		handler.post(new SearchMediasRefreshRunnable(this));
	}

	@Override
	public final void onItemsEnd() {
		searching = false;
		handler.post(new SearchMediasReloadRunnable(this));
	}

	@Override
	public void onBackPressed() {
		if	(searching) {
			showExitConfirm();
		}
		else {
			if (!localPanel.handleBack()) {
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the top-bar back button is wired here, and it takes the same path as the system
		// back key.
		int id = v.getId();
		if (id == R.id.search_files_topbar_back) {
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_files_view);
		
		topBarContainer = (LinearLayout) findViewById(R.id.search_files_topbarandedit_container);

		{
			RelativeLayout topBar = (RelativeLayout) topBarContainer.findViewById(R.id.search_files_topbar);
			LinearLayout.LayoutParams topBarLp = (LinearLayout.LayoutParams) topBar.getLayoutParams();
			topBarLp.height = ScreenDimens.topBarHeight;
			topBar.setLayoutParams(topBarLp);

			backButton = topBar.findViewById(R.id.search_files_topbar_back);
			RelativeLayout.LayoutParams backLp = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
			backLp.width = ScreenDimens.backButtonWidth;
			backButton.setOnClickListener(this);
		}
		{
			searchBar = topBarContainer.findViewById(R.id.search_files_searchbar);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) searchBar.getLayoutParams();
			lp.height = ScreenDimens.editHeight;
			searchBar.setLayoutParams(lp);
			
			searchEdit = (EditText) this.findViewById(R.id.search_files_edittext);
			
			searchEdit.setFocusable(true);
			searchEdit.setFocusableInTouchMode(true);
			searchEdit.requestFocus();
			
			RelativeLayout.LayoutParams editLp = (RelativeLayout.LayoutParams) searchEdit.getLayoutParams();
			editLp.leftMargin = ScreenDimens.editMargin;
			editLp.rightMargin = ScreenDimens.editMargin;
			searchEdit.setLayoutParams(editLp);
			
			searchEdit.setOnEditorActionListener(new SearchMediasEditorListener(this));
			
			// show ime when waiting
			keyboardTimer = new Timer();
			// The task runs on the Timer's own background thread, not on the UI thread.
			keyboardTimer.schedule(new SearchMediasKeyboardShower(this), 800);
		}
		
		// Read before startSearch can run, because the editor listener is only used once the
		// screen is shown.
		searchMode = getIntent().getIntExtra("search_mode", 1);
		if (searchMode == 7) {
			givenFiles = getIntent().getStringArrayListExtra("search_given_files");
		}
		fileActions = new FileActions();

		{
			TextView contentTitle = (TextView) this.findViewById(R.id.search_files_topbar_edit_contentText);
			contentTitle.setTextSize(ScreenDimens.titleTextSize);
		}

		contentContainer = (FrameLayout) findViewById(R.id.search_files_content);
				
		LinearLayout localSearchView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.search_local_files_view, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		contentContainer.addView(localSearchView, lp);

		localPanel = new LocalMediaController(this, (byte) 0);
		FrameLayout localContent = (FrameLayout) localSearchView.findViewById(R.id.search_local_files_content);
		ViewGroup localTopBar = (ViewGroup) localSearchView.findViewById(R.id.search_local_topbar_container);
		localPanel.attachFolderView(localContent, localTopBar);
		// The panel loads its folder right away, before any search runs, while the content
		// container stays hidden.
		localPanel.refreshFolder();

		setContentVisible(false);
		
		searchPasteReceiver = new SearchMediasPasteReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.calnolix.apps.nas.search_paste_start");
		// Only senders holding the PASTE permission can deliver to this receiver; onDestroy
		// unregisters it.
		registerReceiver(searchPasteReceiver, intentFilter, "com.calnolix.apps.nas7620.permission.PASTE", null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		this.unregisterReceiver(searchPasteReceiver);
		if (keyboardTimer != null) {
			keyboardTimer.cancel();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
