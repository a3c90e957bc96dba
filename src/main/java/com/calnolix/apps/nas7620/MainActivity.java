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
    DisplayedMediaChecker pendingTask;
    Handler handler;
    private WifiFilesView localPage;
    LocalMediaController searchPage;
    LocalFilesMenu remotePage;
    private SettingsView settingsPage;
    private PasteReceiver pasteReceiver;
    private WifiReceiver wifiReceiver;
    private MountReceiver mountReceiver;
    private boolean screenLocked;
    
    private int pageIndex;
    private Checkable currentPage;
    public MainActivity() {
        handler = new Handler();
    }

    private void setRemoteEnabled(boolean z) {
        remotePage.setContainerVisible(z);
    }

    @Override
    public final void refresh() {
        currentPage = remotePage;
        setRemoteEnabled(true);
    }

    public final void selectPage(int pageType) {
        if (pageType == 0) {
            localPage.setContainerVisible(true);
            remotePage.setContainerVisible(false);
            searchPage.setContainerVisible(false);
            settingsPage.setVisible(false);
            loader.setSelectedTab(0);
            if (localPage.getMode() == 0){
                loader.setTabsVisible(true);
            }else{
                loader.setTabsVisible(false);}
            pageIndex = 0;
            currentPage = localPage;
        } else if (pageType == 1) {
            if (searchPage.isLoaded()) {
                searchPage.setContainerVisible(true);
                currentPage = searchPage;
            } else{
            	 remotePage.setContainerVisible(true);
                 currentPage = remotePage;
            }
            localPage.setContainerVisible(false);
            loader.setSelectedTab(1);
            if (!searchPage.isSelectMode()){
                loader.setTabsVisible(true);}
            else{
                loader.setTabsVisible(false);
            }
            settingsPage.setVisible(false);
            pageIndex = 1;
        }  else if (pageType == 2) {
            settingsPage.setVisible(true);
            settingsPage.startBackgroundTasks();
            localPage.setContainerVisible(false);
            remotePage.setContainerVisible(false);
            searchPage.setContainerVisible(false);
            loader.setTabsVisible(true);
            loader.setSelectedTab(2);
            pageIndex = 2;
            currentPage = settingsPage;
        }
    }
    
    public final void startSearch(int showType, String filterType, String fileName, boolean showTitle, boolean isGridMode) {
        setRemoteEnabled(false);
        searchPage.showLocalMedia(showType, filterType, fileName, showTitle);
        searchPage.toggleGridView(isGridMode);
        currentPage = searchPage;
    }

    public final void shareFile(boolean isLocal, boolean enableRemote, String toDestDirStr) {
        if (enableRemote) {
       		localPage.setMode(0);
            shareHelper.runBatchOperation(this, Boolean.valueOf(isLocal), localPage.getSelectedPaths(), toDestDirStr);
            localPage.clearSelection();
        } else {
            searchPage.setSelectMode(false);
            shareHelper.runBatchOperation(this, Boolean.valueOf(isLocal), searchPage.getSelectedFiles(), toDestDirStr);
            searchPage.clearSelection();
        }
    }

    	@Override
    	public final void refreshPanels(boolean reloadAll, boolean reloadLocal, boolean reloadSearch, ArrayList arrayList3) {
		if (reloadLocal && reloadSearch) {
			if (reloadAll) {
				localPage.loadCurrentPath();
			}
		} else if (reloadLocal && !reloadSearch) {
			if (reloadAll) {
				localPage.loadCurrentPath();
			}
			searchPage.reloadMedia();
		} else if (!reloadLocal && reloadSearch) {
			if (reloadAll) {
				searchPage.reloadMedia();
			}
			localPage.loadCurrentPath();
		} else if (reloadAll) {
			searchPage.reloadMedia();
		}
	}

	public final void refreshLocal() {
		localPage.loadCurrentPath();
	}

    @Override
    public final void setActive(boolean active) {
    	if(remotePage !=null)
	    	remotePage.setGridMode(active);
        if(searchPage !=null)
        	searchPage.toggleGridView(active);
        if(localPage !=null)
            localPage.setGridMode(active);
        screenLocked=active;
    }

    public final void refreshSearch() {
        searchPage.reloadMedia();
    }

    public final void refreshRemote(boolean needForce) {
        if (needForce) {
            if (remotePage != null) {
                remotePage.scheduleRefresh();
            }
        } else if (remotePage != null) {
            remotePage.scheduleRefresh();
        }
    }

    public final void refreshSettings() {
        settingsPage.refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int requestResult, Intent data) {
        if (requestCode == 0 && requestResult == -1) {
            int safeType = data.getExtras().getInt("safeboxstate");
            String password = data.getExtras().getString("userpassword");
            settingsPage.updateSafeboxPassword(safeType, password);
            if (TextUtils.isEmpty(password)) {
                SmbConfig.username = "DEFAULT_CREDENTIAL";
                SmbConfig.password = "DEFAULT_CREDENTIAL";
            } else {
                SmbConfig.password = password;
            }
        }
        if (requestCode == 3 && requestResult == -1) {
            WifiItem ni = (WifiItem) data.getParcelableExtra("wifiitem");
            settingsPage.setWifiItem(ni);
        }
        if (requestCode == 2 && requestResult == -1) {
            WanItem wi = (WanItem) data.getParcelableExtra("wanitem");
            settingsPage.setWanItem(wi);
            settingsPage.startBackgroundTasks();
        }
        if (requestCode == 1 && requestResult == -1) {
            boolean isVerifed = data.getBooleanExtra("isverifed", false);
            String password = data.getStringExtra("userpassword");
            if (isVerifed && localPage != null) {
                localPage.showFileMenu(password);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!currentPage.isChecked()) {
            new ExitConfirmDialog(MainActivity.this);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.main_view);
        loader = new TabBar(this);
        localPage = new WifiFilesView(this);
        remotePage = new LocalFilesMenu(this);
        searchPage = new LocalMediaController(this);
        settingsPage = new SettingsView(this);
        System.gc();
        localPage.showSearchBar();
        selectPage(0);
        shareHelper=new FileActions();
        startService(new Intent(this, PlayFileService.class));
        screenLocked=SafeboxPreferences.getInstance(this).isGridMode();
        if(screenLocked)
        setActive(true);
        
        mediaObserver = new MediaStoreObserver(this, handler);
        // MediaStore.Files needs API level 11
        if (Integer.valueOf(Build.VERSION.SDK).intValue() > 10) {
            Uri internalEctries = MediaStore.Files.getContentUri("external");
            getContentResolver().registerContentObserver(internalEctries, false, mediaObserver);
        }
        pasteReceiver = new PasteReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.calnolix.apps.nas.paste_start");
        intentFilter.addAction("com.calnolix.apps.nas.update_wifi");
        intentFilter.addAction("com.calnolix.apps.nas.update_local");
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
        usbFilter.addDataScheme("file");
        registerReceiver(mountReceiver, usbFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
        SafeboxPreferences.getInstance(this).setGridMode(screenLocked);
        WifiLinkView.clearLinkedFlag();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pageIndex == 0) {
            localPage.stopFiles();
        }
		com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pageIndex == 0) {
            localPage.refreshFiles();
        }
		com.umeng.analytics.MobclickAgent.onResume(this);
    }
}
