package com.calnolix.apps.nas7620;

import android.app.Activity;

import com.calnolix.apps.nas7620.files.FileActions;
import com.calnolix.apps.nas7620.localfiles.TabBar;

import java.util.ArrayList;

public class BaseActivity extends Activity{
    protected TabBar loader;
    public FileActions shareHelper;

    public void setLoading(boolean isVisible) {
        loader.setTabsVisible(isVisible);
    }

    public void refresh() {

    }

	public void setActive(boolean active) {
		
	 }

	public void refreshPanels(boolean reloadAll, boolean local, boolean remote,
			ArrayList tabList) {
	
	}

	   
}
