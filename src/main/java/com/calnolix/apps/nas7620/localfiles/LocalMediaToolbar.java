/*
 * Builds and drives the top bar and the bottom action bar of a local file list. It inflates both
 * bars into host containers and sizes them from ScreenDimens. Clicks go either to the
 * LocalMediaController (view switching and select mode) or to a FileOperationCallback (copy, cut,
 * rename, delete, new folder). Selection callbacks enable the bottom actions according to how many
 * items are chosen, and setEditMode swaps the normal bar for the edit bar. Every view is created
 * in setupViews, so all other methods rely on a constructor having run it.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolix.apps.nas7620.BaseActivity;
import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.ScreenDimens;
import com.calnolix.apps.nas7620.callbacks.FileOperationCallback;
import com.calnolix.apps.nas7620.callbacks.LifecycleCallback;

/**
 * 本地文件列表界面的工具条处理类。
 * 
 * @ClassName: LocalMediaToolbar
 */
public final class LocalMediaToolbar implements LifecycleCallback,
		View.OnClickListener {
	/**
	 * Receives the file actions; until it is set, those clicks are ignored.
	 */
	private FileOperationCallback actionListener;
	private ViewGroup bottomContainer;
	private LocalMediaController browser;

	// normal mode
	private RelativeLayout normalBar;
	private TextView titleText;
	private View backButton;
	private View listButton;
	private View gridButton;
	private ImageView editButton;

	// editbar
	private RelativeLayout editBar;
	private View editBackButton;
	private TextView editTitleText;
	private View newFolderButton;

	// bottom actions
	private View copyButton;
	private View cutButton;
	private View renameButton;
	private View deleteButton;

	private BaseActivity activity;

	/**
	 * Uses the activity's own top bar container and the local media bottom bar container.
	 */
	public LocalMediaToolbar(BaseActivity avt, LocalMediaController controller) {
		activity = avt;
		browser = controller;

		setupViews(null, R.id.local_media_toolbar_bottom);
	}

	/**
	 * Puts the top bar into the given container and uses the search bottom bar container for the
	 * actions.
	 */
	public LocalMediaToolbar(BaseActivity avt,
			LocalMediaController controller, ViewGroup normal) {
		activity = avt;
		browser = controller;

		setupViews(normal, R.id.search_local_bottombar_container);
	}

	private void setupViews(ViewGroup normal, int resId) {
		LayoutInflater inflater = activity.getLayoutInflater();
		ViewGroup vg;
		
		if (normal == null) {
			vg = (FrameLayout)activity.findViewById(R.id.local_media_topbar_container);
		} else {
			vg = normal;
		}
		
		RelativeLayout barLayout = 
			(RelativeLayout)inflater.inflate(R.layout.local_media_top_bar, null);
		// The same MATCH_PARENT params object is used when adding both the top bar and the bottom
		// bar.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		
		vg.addView(barLayout, lp);
		
		normalBar = (RelativeLayout)barLayout.findViewById(R.id.local_media_topbar_normal);
		editBar = (RelativeLayout)barLayout.findViewById(R.id.local_media_topbar_edit);
		bottomContainer = (ViewGroup)activity.findViewById(resId);
		
		LinearLayout llLayout = 
			(LinearLayout)inflater.inflate(R.layout.toolbar_bottom, null);
		
		bottomContainer.addView(llLayout, lp);
		
		// create views
		titleText = (TextView)normalBar.findViewById(R.id.local_media_topbar_normal_title);
		titleText.setTextSize(ScreenDimens.titleTextSize);
		backButton = normalBar.findViewById(R.id.local_media_topbar_normal_back);
		listButton = normalBar.findViewById(R.id.local_media_topbar_normal_list);
		gridButton = normalBar.findViewById(R.id.local_media_topbar_normal_grid);
		editButton = (ImageView)normalBar.findViewById(R.id.local_media_topbar_normal_editBtn);

		editBackButton = editBar.findViewById(R.id.local_media_topbar_edit_back);
		editTitleText = (TextView)editBar.findViewById(R.id.local_media_topbar_edit_contentText);
		editTitleText.setTextSize(ScreenDimens.titleTextSize);
		newFolderButton = editBar.findViewById(R.id.local_media_topbar_edit_newFolder);

		copyButton = llLayout.findViewById(R.id.toolbar_copy_text);
		cutButton = llLayout.findViewById(R.id.toolbar_cut_text);
		renameButton = llLayout.findViewById(R.id.toolbar_rename_text);
		deleteButton = llLayout.findViewById(R.id.toolbar_delete_text);
		
		// add listeners
		backButton.setOnClickListener(this);
		listButton.setOnClickListener(this);
		gridButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		
		editBackButton.setOnClickListener(this);
		newFolderButton.setOnClickListener(this);
		
		copyButton.setOnClickListener(this);
		cutButton.setOnClickListener(this);
		renameButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		
		// layouting!
		LinearLayout.LayoutParams tlp = (LinearLayout.LayoutParams)vg.getLayoutParams();
		// The host container's params are cast to LinearLayout.LayoutParams, so it must sit in a
		// LinearLayout. Its height becomes the top bar height.
		tlp.height = ScreenDimens.topBarHeight;
		vg.setLayoutParams(tlp);
		
		RelativeLayout.LayoutParams slp = (RelativeLayout.LayoutParams)backButton.getLayoutParams();
		// The back, list/grid, edit, edit-back and new-folder views all take the back button
		// width, and each must sit in a RelativeLayout for these casts to hold.
		slp.width = ScreenDimens.backButtonWidth;
		backButton.setLayoutParams(slp);
		
		LinearLayout listAndGrid = (LinearLayout)normalBar.findViewById(R.id.local_media_topbar_normal_listOrGrid);
		
		slp = (RelativeLayout.LayoutParams)listAndGrid.getLayoutParams();
		slp.width = ScreenDimens.backButtonWidth;
		listAndGrid.setLayoutParams(slp);

		slp = (RelativeLayout.LayoutParams)editButton.getLayoutParams();
		slp.width = ScreenDimens.backButtonWidth;
		editButton.setLayoutParams(slp);

		slp = (RelativeLayout.LayoutParams)editBackButton.getLayoutParams();
		slp.width = ScreenDimens.backButtonWidth;
		editBackButton.setLayoutParams(slp);
		
		slp = (RelativeLayout.LayoutParams)newFolderButton.getLayoutParams();
		slp.width = ScreenDimens.backButtonWidth;
		newFolderButton.setLayoutParams(slp);

		slp = (RelativeLayout.LayoutParams)bottomContainer.getLayoutParams();
		// The bottom container must also sit in a RelativeLayout; its height matches the search
		// bar height.
		slp.height = ScreenDimens.searchBarHeight;
		bottomContainer.setLayoutParams(slp);
		
		// Actions start disabled until a selection callback enables them.
		disableActionButtons();
	}

	private void disableActionButtons() {
		copyButton.setEnabled(false);
		cutButton.setEnabled(false);
		renameButton.setEnabled(false);
		deleteButton.setEnabled(false);
	}

	@Override
	public final void onNoneSelected() {
		// With nothing selected, all four actions are disabled.
		disableActionButtons();
	}

	public final void setActionListener(FileOperationCallback actionListener) {
		this.actionListener = actionListener;
	}

	public final void setTitle(String title) {
		titleText.setText(title);
	}

	/**
	 * Edit mode shows the edit bar and the bottom actions and hides the normal bar. Leaving it
	 * reverses all three, using GONE so hidden bars take no space.
	 */
	public final void setEditMode(boolean isEdit) {
		if (isEdit) {
			bottomContainer.setVisibility(View.VISIBLE);
			normalBar.setVisibility(View.GONE);
			editBar.setVisibility(View.VISIBLE);
		} else {
			bottomContainer.setVisibility(View.GONE);
			normalBar.setVisibility(View.VISIBLE);
			editBar.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onOneSelected() {
		// A single selection enables every action, rename included.
		copyButton.setEnabled(true);
		cutButton.setEnabled(true);
		renameButton.setEnabled(true);
		deleteButton.setEnabled(true);
	}

	public final void setEditTitle(String title) {
		// Both titles are set, so the normal bar keeps this title after edit mode ends.
		titleText.setText(title);
		editTitleText.setText(title);
	}

	public final void setListMode(boolean isList) {
		// The visible button offers the other mode: in list mode only the grid button shows, and
		// in grid mode only the list button.
		if (isList) {
			listButton.setVisibility(View.GONE);
			gridButton.setVisibility(View.VISIBLE);
		} else {
			gridButton.setVisibility(View.GONE);
			listButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onSeveralSelected() {
		copyButton.setEnabled(true);
		cutButton.setEnabled(true);
		// Several selected items enable copy, cut and delete but not rename, which only
		// onOneSelected enables.
		renameButton.setEnabled(false);
		deleteButton.setEnabled(true);
	}
	
	public final void setNewFolderVisible(boolean isVisible) {
		if (isVisible) {
			newFolderButton.setVisibility(View.VISIBLE);
		} else {
			newFolderButton.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		// normal mode
		case R.id.local_media_topbar_normal_back:
			// The back button acts like the system back key.
			activity.onBackPressed();
			break;
			
		case R.id.local_media_topbar_normal_list:
			// The controller switches its view first, then the toolbar swaps which mode button
			// shows.
			browser.showListView();
			setListMode(true);
			break;
			
		case R.id.local_media_topbar_normal_grid:
			browser.showGridView();
			setListMode(false);
			break;
			
		case R.id.local_media_topbar_normal_editBtn:
			if (browser != null) {
				browser.setSelectMode(true);
			}
			break;

		// edit mode
		case R.id.local_media_topbar_edit_back:
			if (browser != null) {
				// Leaving edit mode also clears the selection, so no items stay chosen.
				browser.setSelectMode(false);
				browser.clearSelection();
			}
			break;
			
		case R.id.local_media_topbar_edit_newFolder:
			if (actionListener != null) {
				actionListener.newFolder();
			}
			break;
			
		case R.id.toolbar_copy_text:
			if (actionListener != null) {
				actionListener.copySelected();
			}
			break;
			
		case R.id.toolbar_cut_text:
			if (actionListener != null) {
				actionListener.cutSelected();
			}
			break;
			
		case R.id.toolbar_rename_text:
			if (actionListener != null) {
				actionListener.renameSelected();
			}
			break;
			
		case R.id.toolbar_delete_text:
			if (actionListener != null) {
				actionListener.deleteSelected();
			}
			break;
		}
	}
}
