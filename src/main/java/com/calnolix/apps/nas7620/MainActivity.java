/*
 * Main screen that switches, under one tab bar, between a remote file page, a local section (a
 * menu plus a media list) and settings. onCreate builds every page before selectPage(0), then
 * registers a media-store observer and three broadcast receivers that onDestroy unregisters.
 * onDestroy also persists grid mode. currentPage decides which page gets the Back key first, and
 * pageIndex tells onPause and onResume whether the remote page must be stopped or refreshed.
 */
package com.calnolix.apps.nas7620;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.calnolix.apps.nas7620.broadcast.MountReceiver;
import com.calnolix.apps.nas7620.broadcast.PasteReceiver;
import com.calnolix.apps.nas7620.broadcast.WifiReceiver;
import com.calnolix.apps.nas7620.files.FileActions;
import com.calnolix.apps.nas7620.localfiles.Checkable;
import com.calnolix.apps.nas7620.localfiles.LocalFilesMenu;
import com.calnolix.apps.nas7620.localfiles.LocalMediaController;
import com.calnolix.apps.nas7620.localfiles.SettingsView;
import com.calnolix.apps.nas7620.localfiles.TabBar;
import com.calnolix.apps.nas7620.localfiles.WifiFilesView;
import com.calnolix.apps.nas7620.localfiles.WifiLinkView;
import com.calnolix.apps.nas7620.model.ExitConfirmDialog;
import com.calnolix.apps.nas7620.network.SmbConfig;
import com.calnolix.apps.nas7620.player.PlayFileService;
import com.calnolix.apps.nas7620.settings.SafeboxPreferences;
import com.calnolix.apps.nas7620.settings.WanItem;
import com.calnolix.apps.nas7620.settings.WifiItem;

import java.util.ArrayList;

public class MainActivity extends BaseActivity{
    private MediaStoreObserver mediaObserver;
    /**
     * Callback posted on handler; onDestroy removes it so it cannot run after teardown.
     */
    DisplayedMediaChecker pendingTask;
    /**
     * Created in the constructor, so it exists before onCreate hands it to the media observer.
     */
    Handler handler;
    private WifiFilesView wifiPage;
    LocalMediaController localMediaPage;
    LocalFilesMenu localMenu;
    private SettingsView settingsPage;
    private PasteReceiver pasteReceiver;
    private WifiReceiver wifiReceiver;
    private MountReceiver mountReceiver;
    /**
     * Loaded from preferences in onCreate, updated by setGridMode and saved back in onDestroy.
     */
    private boolean gridMode;
    
    /**
     * 0 remote, 1 local, 2 settings; only 0 is checked in onPause and onResume.
     */
    private int pageIndex;
    /**
     * Set by selectPage, showLocalMedia and refresh; onBackPressed calls handleBack on it.
     */
    private Checkable currentPage;
    public MainActivity() {
        handler = new Handler();
    }

    private void setLocalMenuVisible(boolean visible) {
        localMenu.setContainerVisible(visible);
    }

    @Override
    public final void refresh() {
        // Makes the local menu visible and the Back target again; localMediaPage's visibility is
        // not touched here.
        currentPage = localMenu;
        setLocalMenuVisible(true);
    }

    /**
     * Shows one page, hides the others and selects the matching tab. Tabs are hidden while the
     * remote page is in a non-zero mode or local media is in select mode. A pageType other than 0,
     * 1 or 2 changes nothing.
     */
    public final void selectPage(int pageType) {
        if (pageType == 0) {
            wifiPage.setContainerVisible(true);
            localMenu.setContainerVisible(false);
            localMediaPage.setContainerVisible(false);
            settingsPage.setVisible(false);
            tabBar.setSelectedTab(0);
            if (wifiPage.getMode() == 0){
                tabBar.setTabsVisible(true);
            }else{
                tabBar.setTabsVisible(false);}
            pageIndex = 0;
            currentPage = wifiPage;
        } else if (pageType == 1) {
            // Returning to the local tab reopens the media list if one is loaded, otherwise the
            // menu.
            if (localMediaPage.isLoaded()) {
                localMediaPage.setContainerVisible(true);
                currentPage = localMediaPage;
            } else{
            	 localMenu.setContainerVisible(true);
                 currentPage = localMenu;
            }
            wifiPage.setContainerVisible(false);
            tabBar.setSelectedTab(1);
            if (!localMediaPage.isSelectMode()){
                tabBar.setTabsVisible(true);}
            else{
                tabBar.setTabsVisible(false);
            }
            settingsPage.setVisible(false);
            pageIndex = 1;
        }  else if (pageType == 2) {
            settingsPage.setVisible(true);
            // Settings restarts its background tasks each time it is selected.
            settingsPage.startBackgroundTasks();
            wifiPage.setContainerVisible(false);
            localMenu.setContainerVisible(false);
            localMediaPage.setContainerVisible(false);
            tabBar.setTabsVisible(true);
            tabBar.setSelectedTab(2);
            pageIndex = 2;
            currentPage = settingsPage;
        }
    }
    
    /**
     * Swaps the menu for a media list and applies the gridMode argument, which can differ from the
     * stored field.
     */
    public final void showLocalMedia(int type, String title, String path, boolean fromDB, boolean gridMode) {
        setLocalMenuVisible(false);
        localMediaPage.showLocalMedia(type, title, path, fromDB);
        localMediaPage.toggleGridView(gridMode);
        currentPage = localMediaPage;
    }

    /**
     * Hands the source page's selection to fileActions with destDir, then clears that selection.
     * For a remote source the page is put back to mode 0 before its paths are read; for a local
     * source select mode ends first.
     */
    public final void pasteFiles(boolean isMove, boolean srcIsWifi, String destDir) {
        if (srcIsWifi) {
       		wifiPage.setMode(0);
            fileActions.runBatchOperation(this, isMove, wifiPage.getSelectedPaths(), destDir);
            wifiPage.clearSelection();
        } else {
            localMediaPage.setSelectMode(false);
            fileActions.runBatchOperation(this, isMove, localMediaPage.getSelectedFiles(), destDir);
            localMediaPage.clearSelection();
        }
    }

    	@Override
    	public final void refreshPanels(boolean isMove, boolean sourceRemote, boolean targetRemote, ArrayList paths) {
		if (sourceRemote && targetRemote) {
			if (isMove) {
				wifiPage.loadCurrentPath();
			}
		} else if (sourceRemote && !targetRemote) {
			if (isMove) {
				wifiPage.loadCurrentPath();
			}
			localMediaPage.reloadMedia();
		} else if (!sourceRemote && targetRemote) {
			if (isMove) {
				localMediaPage.reloadMedia();
			}
			wifiPage.loadCurrentPath();
		} else if (isMove) {
			localMediaPage.reloadMedia();
		}
	}

	public final void refreshWifi() {
		wifiPage.loadCurrentPath();
	}

    @Override
    public final void setGridMode(boolean gridMode) {
    	// Each page is null-checked, and the field is stored even if none exists, so onDestroy
    	// still persists the value.
    	if(localMenu !=null)
	    	localMenu.setGridMode(gridMode);
        if(localMediaPage !=null)
        	localMediaPage.toggleGridView(gridMode);
        if(wifiPage !=null)
            wifiPage.setGridMode(gridMode);
        this.gridMode=gridMode;
    }

    public final void refreshLocalMedia() {
        localMediaPage.reloadMedia();
    }

    /**
     * Schedules a refresh on the local menu only if the menu has been created.
     */
    public final void refreshLocalMenu(boolean needForce) {
        if (needForce) {
            if (localMenu != null) {
                localMenu.scheduleRefresh();
            }
        } else if (localMenu != null) {
            localMenu.scheduleRefresh();
        }
    }

    public final void refreshSettings() {
        settingsPage.refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == RESULT_OK) {
            int safeType = data.getExtras().getInt("safeboxstate");
            String password = data.getExtras().getString("userpassword");
            settingsPage.updateSafeboxPassword(safeType, password);
            // An empty or null password resets both the SMB username and password to a fixed
            // default; otherwise only the password changes and the username is kept.
            if (TextUtils.isEmpty(password)) {
                SmbConfig.username = "DEFAULT_CREDENTIAL";
                SmbConfig.password = "DEFAULT_CREDENTIAL";
            } else {
                SmbConfig.password = password;
            }
        }
        if (requestCode == 3 && resultCode == RESULT_OK) {
            WifiItem wifiItem = data.getParcelableExtra("wifiitem");
            settingsPage.setWifiItem(wifiItem);
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {
            WanItem wanItem = data.getParcelableExtra("wanitem");
            settingsPage.setWanItem(wanItem);
            // New WAN settings make the settings page run its background tasks again.
            settingsPage.startBackgroundTasks();
        }
        if (requestCode == 1 && resultCode == RESULT_OK) {
            boolean isVerifed = data.getBooleanExtra("isverifed", false);
            String password = data.getStringExtra("userpassword");
            // The password reaches the remote page only when the result says it was verified and
            // the page exists.
            if (isVerifed && wifiPage != null) {
                wifiPage.onPasswordReceived(password);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The current page handles Back first; only when it returns false is the exit confirmation
        // dialog shown.
        if (!currentPage.handleBack()) {
            new ExitConfirmDialog(MainActivity.this);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.main_view);
        // The tab bar and all four pages must exist before selectPage(0), which touches every one
        // of them.
        tabBar = new TabBar(this);
        wifiPage = new WifiFilesView(this);
        localMenu = new LocalFilesMenu(this);
        localMediaPage = new LocalMediaController(this);
        settingsPage = new SettingsView(this);
        System.gc();
        wifiPage.showSearchBar();
        selectPage(0);
        // Created after the first page switch; pasteFiles depends on it.
        fileActions=new FileActions();
        startService(new Intent(this, PlayFileService.class));
        // Only a stored true is pushed to the pages; false leaves them in the mode they start in.
        gridMode=SafeboxPreferences.getInstance(this).isGridMode();
        if(gridMode)
        setGridMode(true);
        
        mediaObserver = new MediaStoreObserver(this, handler);
        // MediaStore.Files needs API level 11
        if (Integer.valueOf(Build.VERSION.SDK).intValue() > Build.VERSION_CODES.GINGERBREAD_MR1) {
            Uri externalFilesUri = MediaStore.Files.getContentUri("external");
            getContentResolver().registerContentObserver(externalFilesUri, false, mediaObserver);
        }
        pasteReceiver = new PasteReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.calnolix.apps.nas.paste_start");
        intentFilter.addAction("com.calnolix.apps.nas.update_wifi");
        intentFilter.addAction("com.calnolix.apps.nas.update_local");
        // Paste and update broadcasts are accepted only from senders holding the app's paste
        // permission.
        registerReceiver(pasteReceiver, intentFilter, "com.calnolix.apps.nas7620.permission.PASTE", null);
        wifiReceiver = new WifiReceiver(this);
        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");  
        registerReceiver(wifiReceiver, wifiFilter);
        mountReceiver = new MountReceiver(this);
        IntentFilter usbFilter = new IntentFilter();
        usbFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        usbFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);  
        usbFilter.addAction(Intent.ACTION_MEDIA_REMOVED);  
        // Media mount intents carry a file URI, so without this scheme the filter would match none
        // of them.
        usbFilter.addDataScheme("file");
        registerReceiver(mountReceiver, usbFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each release mirrors a registration in onCreate. The receivers are unregistered
        // unconditionally, which relies on onCreate having completed.
        if (mediaObserver != null) {
            getContentResolver().unregisterContentObserver(mediaObserver);
            mediaObserver = null;
        }
        if (pendingTask != null) {
            if (handler != null)
                handler.removeCallbacks(pendingTask);
            pendingTask = null;
        }
        unregisterReceiver(pasteReceiver);
        unregisterReceiver(wifiReceiver);
        unregisterReceiver(mountReceiver);
        // Persisting here keeps a grid-mode change made during the session across restarts.
        SafeboxPreferences.getInstance(this).setGridMode(gridMode);
        WifiLinkView.clearLinkedFlag();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the remote page is stopped on pause and refreshed on resume; the analytics agent is
        // told of both events.
        if (pageIndex == 0) {
            wifiPage.stopFiles();
        }
		com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pageIndex == 0) {
            wifiPage.refreshFiles();
        }
		com.umeng.analytics.MobclickAgent.onResume(this);
    }
}
