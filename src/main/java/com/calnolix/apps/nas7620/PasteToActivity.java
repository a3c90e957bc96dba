/*
 * Destination picker for a copy or cut. It starts on a menu of locations, lets the user open a
 * remote or a local folder, and on confirm broadcasts the chosen folder with the cut flag and
 * source kind, then closes. The activity itself moves no files. currentPage decides both what Back
 * does and which path the confirm button reads. The static clipboard list is shared by every
 * instance in the process.
 */
package com.calnolix.apps.nas7620;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolix.apps.nas7620.files.FileActions;
import com.calnolix.apps.nas7620.localfiles.Checkable;
import com.calnolix.apps.nas7620.localfiles.LocalMediaController;
import com.calnolix.apps.nas7620.localfiles.PasteToMenuView;
import com.calnolix.apps.nas7620.localfiles.WifiFilesView;
import com.calnolix.apps.nas7620.network.SmbConfig;

import java.util.ArrayList;

public class PasteToActivity extends BaseActivity implements View.OnClickListener{
    private PasteToMenuView fileBrowser;
    private Checkable currentPage;
    private View topBar;
    /**
     * Selects the search variant of the paste broadcast action.
     */
    private boolean searchMode;
    /**
     * True when the pasted files come from the remote share; it is sent in the broadcast and gates
     * a local paste on Wi-Fi.
     */
    private boolean srcIsWifiFolder;
    /**
     * Defaults to true when the intent lacks is_copy, so an unspecified request copies.
     */
    private boolean isCopy;
    private LocalMediaController localMediaPage;
    private Handler handler;
    private WifiFilesView wifiPage;
    public static ArrayList clipboard;

    static {
        // Created once at class load and kept for the life of the process.
        clipboard = new ArrayList();
    }

    public PasteToActivity() {
        srcIsWifiFolder = false;
        handler = new Handler();
    }

    /**
     * Every call ends the activity after sending, so a confirm is one-shot. MainActivity registers
     * for the non-search action.
     */
    private void sendPasteBroadcast(Boolean isCut, String destDir) {
        Intent intent = new Intent();
        if (searchMode) {
            intent.setAction("com.calnolix.apps.nas.search_paste_start");
        } else {
            intent.setAction("com.calnolix.apps.nas.paste_start");
        }
        intent.putExtra("is_cut", isCut);
        intent.putExtra("is_src_wifi_folder", srcIsWifiFolder);
        intent.putExtra("paste_to_dest_dir_str", destDir);
        sendBroadcast(intent);
        finish();
    }

    private void showFileBrowser() {
        // Hides the remote and local views and the top bar, leaving only the location menu.
        wifiPage.setContainerVisible(false);
        topBar.setVisibility(View.GONE);
        localMediaPage.setContainerVisible(false);
        fileBrowser.setMenuVisible(true);
        currentPage = fileBrowser;
    }

    private void showNotConnectedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The confirm button uses PasteDialogClickListener, built with this activity.
        builder.setIcon(R.drawable.ic_launcher)
                .setTitle(R.string.warning)
                .setMessage(R.string.not_connect_or_net_error)
                .setPositiveButton(R.string.confirm, new PasteDialogClickListener(this))
                .show();
    }

    @Override
    public final void refresh() {
        // Returns to the location menu, which is also where onCreate starts.
        showFileBrowser();
        currentPage = fileBrowser;
    }

    public final void showFolder(String targetDirectory) {
        topBar.setVisibility(View.VISIBLE);
        ViewGroup pasteToContainer = (ViewGroup) findViewById(R.id.paste_to_files_container);
        // Local folders open inside the same paste container that the remote view was built into.
        localMediaPage.showFolder(targetDirectory, pasteToContainer);
        currentPage = localMediaPage;
    }

    public final void showWifiPage() {
        wifiPage.setContainerVisible(true);
        // Opens the remote share at SmbConfig.serverUrl each time the remote page is shown.
        wifiPage.openRemoteTask(SmbConfig.serverUrl);
        topBar.setVisibility(View.VISIBLE);
        localMediaPage.setContainerVisible(false);
        fileBrowser.setMenuVisible(false);
        currentPage = wifiPage;
    }

    @Override
    public void onBackPressed() {
        // If the page does not handle Back, the menu closes the activity and the remote page
        // returns to the menu; a local folder page does nothing further.
        if (!currentPage.handleBack()) {
            if (currentPage == fileBrowser) {
                finish();
            } else if (currentPage == wifiPage) {
                showFileBrowser();
                currentPage = fileBrowser;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // isCut starts true and is cleared for copies, so both branches send the opposite of
        // isCopy.
        boolean isCut = true;
        if (view.getId() == R.id.paste_to_view_back) {
            onBackPressed();
        } else if (view.getId() == R.id.paste_to_view_confirm) {
            String destFolderStr;
            if (currentPage == wifiPage) {
                // A null current path means no folder is open, which shows the not-connected
                // dialog and keeps the activity open.
                if (wifiPage.getCurrentPath() == null) {
                    showNotConnectedDialog();
                } else if (!SmbConfig.isWifiConnected(this)) {
                    Toast.makeText(this, R.string.not_linked, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    destFolderStr = wifiPage.getCurrentPath();
                    // Example: isCopy false sends true, a cut; isCopy true sends false.
                    sendPasteBroadcast(Boolean.valueOf(!this.isCopy ? isCut : false), destFolderStr);
                }
            } else if (currentPage == localMediaPage) {
                if (localMediaPage.getCurrentPath() == null) {
                    showNotConnectedDialog();
                } else if (srcIsWifiFolder && !SmbConfig.isWifiConnected(this)) {
                    Toast.makeText(this, R.string.not_linked, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    destFolderStr = localMediaPage.getCurrentPath();
                    if (this.isCopy) {
                        isCut = false;
                    }
                    sendPasteBroadcast(Boolean.valueOf(isCut), destFolderStr);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.paste_to_view);
        Intent intent = getIntent();
        // Missing extras mean a copy, a local source and the normal paste action.
        isCopy = intent.getBooleanExtra("is_copy", true);
        srcIsWifiFolder = intent.getBooleanExtra("is_src_wifi_folder", false);
        searchMode = intent.getBooleanExtra("is_search_mode", false);
        topBar = findViewById(R.id.paste_topbar_for_files);
        RelativeLayout.LayoutParams topBarParams = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
        // Bar height, title size and button widths come from static ScreenDimens values rather
        // than from the layout.
        topBarParams.height = ScreenDimens.topBarHeight;
        topBar.setLayoutParams(topBarParams);
        ((TextView) topBar.findViewById(R.id.paste_to_view_title)).setTextSize(ScreenDimens.titleTextSize);
        View backButton = findViewById(R.id.paste_to_view_back);
        RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        backParams.width = ScreenDimens.backButtonWidth;
        backButton.setLayoutParams(backParams);
        backButton.setOnClickListener(this);
        View confirmButton = findViewById(R.id.paste_to_view_confirm);
        RelativeLayout.LayoutParams confirmParams = (RelativeLayout.LayoutParams) confirmButton.getLayoutParams();
        confirmParams.width = ScreenDimens.backButtonWidth;
        confirmButton.setLayoutParams(confirmParams);
        confirmButton.setOnClickListener(this);
        fileBrowser = new PasteToMenuView(this);
        FrameLayout pasteToContainer = (FrameLayout) findViewById(R.id.paste_to_files_container);
        // The remote view is built into the shared paste container instead of the main screen's
        // layout.
        wifiPage = new WifiFilesView(this, pasteToContainer);
        localMediaPage = new LocalMediaController(this);

        // The remote view's own top bar stays hidden; this activity's bar provides back and
        // confirm.
        wifiPage.setTopBarVisible(false);
        wifiPage.setContainerVisible(false);
        fileActions = new FileActions();
        // The menu is told it is in paste mode and whether the operation copies.
        fileBrowser.setCopyMode(isCopy);
        fileBrowser.setPasteMode(true);

        TextView titleView = (TextView) findViewById(R.id.paste_to_view_title);
        // The title reflects the operation: copy or cut.
        if (this.isCopy) {
            titleView.setText(R.string.copy_to);
        } else {
            titleView.setText(R.string.cut_to);
        }
        // The top bar stays hidden on the menu and reappears once a folder is opened.
        topBar.setVisibility(View.GONE);
        currentPage = fileBrowser;
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
