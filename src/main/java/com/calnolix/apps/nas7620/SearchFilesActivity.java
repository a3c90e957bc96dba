/*
 * Runs a text search under one folder, given by the "search_folder" extra, and shows the hits in a
 * wifi panel for SMB paths or in a local panel otherwise. SearchEditorActionListener reads the
 * keyword, shows the content, calls startSearch and opens waitDialog. Hits arrive through onItem,
 * and a run ends in onItemsEnd or onSearchStopped; each posts a follow-up runnable to the main
 * handler. While searching is true, back asks for confirmation before leaving. A
 * permission-guarded receiver leads to pasteFiles, and refreshPanels broadcasts updates so that
 * other screens reload.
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
import com.calnolix.apps.nas7620.files.FileUtils;
import com.calnolix.apps.nas7620.localfiles.LocalMediaController;
import com.calnolix.apps.nas7620.localfiles.SearchTask;
import com.calnolix.apps.nas7620.localfiles.WifiFilesView;
import com.calnolix.apps.nas7620.model.NoBorderProgressDialog;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Passed as the callback to SearchTask and to runBatchOperation, which report back through the
 * MediaItemCallback methods below.
 */
public class SearchFilesActivity extends BaseActivity implements View.OnClickListener,
MediaItemCallback {

	private View backButton;
	ViewGroup topBarContainer;
	private View searchBar;
	private FrameLayout contentContainer;
	EditText searchEdit;
	WifiFilesView wifiPanel;
	LocalMediaController localPanel;
	/**
	 * Set once in onCreate from the folder path. It decides which of wifiPanel and localPanel gets
	 * built; the other stays null.
	 */
	boolean wifiMode;
	String keyword;
	boolean searching;
	/**
	 * Created and shown by the editor listener when a search starts, and dismissed by
	 * onSearchFinished.
	 */
	NoBorderProgressDialog waitDialog;
	/**
	 * Null when the intent carries no "search_folder" extra; in that case the editor listener
	 * returns without searching.
	 */
	String searchFolder;
	SearchTask searchTask;
	private SearchFilesPasteReceiver searchPasteReceiver;
	// Shows the keyboard once; cancelled with the screen.
	private Timer keyboardTimer;

	/**
	 * Created along with the activity on the main thread, so runnables posted from the search
	 * callbacks run there.
	 */
	private Handler handler = new Handler();

	// pastes the selected items of the wifi or the local panel to the target
	final void pasteFiles(boolean isMove, boolean wifi, String target) {
		// Wifi selections are passed as paths and local selections as files. Each selection is
		// read and handed to runBatchOperation before the panel clears it.
		if (wifi) {
			wifiPanel.setMode(0);
			fileActions.runBatchOperation(this, isMove, wifiPanel.getSelectedPaths(), target);
			wifiPanel.clearSelection();
		}
		else {
			localPanel.setSelectMode(false);
			fileActions.runBatchOperation(this, isMove, localPanel.getSelectedFiles(), target);
			localPanel.clearSelection();
		}
	}

	/**
	 * Once this is set, back presses ask for confirmation until onSearchStopped or onItemsEnd clears
	 * it.
	 */
	final void startSearch(String text) {
		searchTask = new SearchTask(searchFolder, text, this);
		searchTask.start();
		searching = true;
	}

	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}
	
	/**
	 * Only the wifi panel has a top bar; in local mode this does nothing.
	 */
	final void setTopBarVisible(boolean visible) {
		if (wifiMode) {
			wifiPanel.setTopBarVisible(visible);
		}
	}

	final void showExitConfirm() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.stop_search)
				.setMessage(R.string.exit_query)
				.setPositiveButton(R.string.confirm, new SearchFilesCancelListener(this))
				.setNegativeButton(R.string.cancel,	new SearchFilesNoOpClickListener(this))
				.setOnCancelListener(new SearchFilesNoOpCancelListener(this)).show();
	}

	final void setContentVisible(boolean visible) {
		if (visible) {
			contentContainer.setVisibility(View.VISIBLE);
		}
		else {
			contentContainer.setVisibility(View.GONE);
		}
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
		if (wifiMode) {
			wifiPanel.setCurrentPath(getString(R.string.search) + keyword);
			wifiPanel.hideNewFolderButton();
		}
		else {
			localPanel.setKeyword(getString(R.string.search) + keyword);
			localPanel.setNewFolderVisible(false);
		}
	}

	/**
	 * Expects waitDialog to exist already, since it is created when the search starts. In wifi
	 * mode the count is the wifi panel's item count, in local mode the folder count. A count of
	 * zero shows a nothing-found dialog whose confirm goes to SearchFilesFinishListener. Otherwise
	 * the wifi panel pushes its current path or the local panel reloads.
	 */
	final void onSearchFinished() {
		if (waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
		int size;
		if (wifiMode) {
			if (wifiPanel != null) {
				size = wifiPanel.getItems().size();
			}
			else {
				size = 0;
			}
		}
		else if (localPanel != null) {
			size = localPanel.getFolderCount();
		}
		else {
			size = 0;
		}
		if (size == 0) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.search)
					.setMessage(R.string.search_nothing)
					.setPositiveButton(R.string.confirm, new SearchFilesFinishListener(this)).show();
		}
		else if (wifiMode) {
			wifiPanel.pushCurrentPath();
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
		if (wifiMode) {
			if (wifiPanel != null) {
				wifiPanel.postItemUpdate(item);
			}
		}
		else {
			if (localPanel != null) {
				localPanel.onFolderItemChanged(item);
			}
		}
	}

	@Override
	public final void refreshPanels(boolean isMove, boolean wifi, boolean local, ArrayList items) {
		if (wifi && local) {
			if (isMove) {
				wifiPanel.removeItems(items);
				sendUpdateBroadcast(true);
			}
		}
		else if (wifi && !local) {
			if (isMove) {
				wifiPanel.removeItems(items);
				sendUpdateBroadcast(true);
			}
			sendUpdateBroadcast(false);
		}
		else if (!wifi && local) {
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
		handler.post(new SearchFilesRefreshRunnable(this));
	}

	@Override
	public final void onItemsEnd() {
		searching = false;
		handler.post(new SearchFilesReloadRunnable(this));
	}

	@Override
	public void onBackPressed() {
		if	(searching) {
			showExitConfirm();
		}
		else {
			if (wifiMode) {
				if (!wifiPanel.handleBack()) {
					finish();
				}
			}
			else {
				if (!localPanel.handleBack()) {
					finish();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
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

			searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
			
			// show ime when waiting
			keyboardTimer = new Timer();
			// The task runs on the Timer's own background thread, not on the UI thread.
			keyboardTimer.schedule(new SearchFilesKeyboardShower(this), 800);
		}

		// fileActions is inherited from BaseActivity and has to exist before pasteFiles runs.
		fileActions = new FileActions();

		searchFolder = getIntent().getStringExtra("search_folder");
		// An SMB path, as FileUtils.isSmbPath judges it, selects wifi mode, and the mode stays
		// fixed for the life of the screen.
		wifiMode = FileUtils.isSmbPath(searchFolder);
		{
			TextView contentTitle = (TextView) this.findViewById(R.id.search_files_topbar_edit_contentText);
			contentTitle.setTextSize(ScreenDimens.titleTextSize);
		}

		contentContainer = (FrameLayout) findViewById(R.id.search_files_content);

		if (wifiMode) {				
			// Wifi mode builds its panel straight into the content container and keeps its top bar
			// hidden until a search starts.
			wifiPanel = new WifiFilesView(this, contentContainer, (byte) 0);
			setTopBarVisible(false);
		}
		else {
			// Local mode inflates a wrapper layout and hands its content frame and top-bar
			// container to the controller.
			LinearLayout localSearchView = (LinearLayout) getLayoutInflater().inflate(
					R.layout.search_local_files_view, null);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			contentContainer.addView(localSearchView, lp);

			localPanel = new LocalMediaController(this, (byte) 0);
			FrameLayout localContent = (FrameLayout) localSearchView.findViewById(R.id.search_local_files_content);
			ViewGroup localTopBar = (ViewGroup) localSearchView.findViewById(R.id.search_local_topbar_container);
			localPanel.attachFolderView(localContent, localTopBar);
		}

		// Results stay hidden until the editor listener starts a search and shows them.
		setContentVisible(false);
		
		searchPasteReceiver = new SearchFilesPasteReceiver(this);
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
