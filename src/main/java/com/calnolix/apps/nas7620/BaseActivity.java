/*
 * Shared base for the file screens. It holds the tabBar and fileActions that subclasses create,
 * plus empty refresh, grid-mode and panel hooks for subclasses to override. tabBar must exist
 * before setTabsVisible is called.
 */
package com.calnolix.apps.nas7620;

import android.app.Activity;

import com.calnolix.apps.nas7620.files.FileActions;
import com.calnolix.apps.nas7620.localfiles.TabBar;

import java.util.ArrayList;

public class BaseActivity extends Activity{
    protected TabBar tabBar;
    public FileActions fileActions;

    public void setTabsVisible(boolean isVisible) {
        tabBar.setTabsVisible(isVisible);
    }

    public void refresh() {

    }

	public void setGridMode(boolean gridMode) {
		
	 }

	public void refreshPanels(boolean isMove, boolean sourceRemote, boolean targetRemote,
			ArrayList paths) {
	
	}

	   
}
