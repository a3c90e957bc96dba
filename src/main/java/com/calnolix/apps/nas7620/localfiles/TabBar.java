/*
 * Builds the three-tab strip inside the activity's tabs container and turns tab clicks into
 * MainActivity.selectPage calls with pages 0 (wifi), 1 (local) and 2 (settings). The active tab is
 * shown by swapping the whole strip's background drawable in setSelectedTab, which uses the same 0
 * to 2 numbering, so click targets and backgrounds must stay in step. setTabsVisible shows or
 * hides the whole container.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.calnolix.apps.nas7620.MainActivity;
import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.ScreenDimens;

public final class TabBar implements OnClickListener
{
	private MainActivity activity;
	private View wifiTab;
	private View localTab;
	private View settingsTab;
	private LinearLayout tabsView;
	private RelativeLayout tabsContainer;

	public TabBar(MainActivity activity)
	{
		this.activity = activity;
		// Inflated without a parent, so its size comes from lp when it is added to the container
		// below.
		tabsView = (LinearLayout)this.activity.getLayoutInflater().inflate(R.layout.main_view_tabs, null);
		
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tabsContainer = (RelativeLayout)this.activity.findViewById(R.id.tabs_container);
		LayoutParams tabsContainerLp = (LayoutParams)tabsContainer.getLayoutParams();
		// The container's height is forced to ScreenDimens.searchBarHeight before the strip is
		// added.
		tabsContainerLp.height = ScreenDimens.searchBarHeight;
		tabsContainer.setLayoutParams(tabsContainerLp);
		tabsContainer.addView(tabsView, lp);
		
		wifiTab = tabsView.findViewById(R.id.tab_wifi_image);
		localTab = tabsView.findViewById(R.id.tab_local_image);
		settingsTab = tabsView.findViewById(R.id.tab_settings_image);
		// The wifi tab starts selected, matching page 0.
		wifiTab.setSelected(true);
		wifiTab.setOnClickListener(this);
		localTab.setOnClickListener(this);
		settingsTab.setOnClickListener(this);
	}

	@Override
	public final void onClick(View view)
	{
		// Views with any other id fall through and nothing happens.
		switch (view.getId())
		{
		case R.id.tab_wifi_image:
			activity.selectPage(0);
			break;
		case R.id.tab_local_image:
			activity.selectPage(1);
			break;
		case R.id.tab_settings_image:
			activity.selectPage(2);
			break;

		}
	}
	
	/**
	 * An index outside 0 to 2 leaves the background unchanged.
	 */
	public final void setSelectedTab(int index)
	{
		switch(index)
		{
		case 0:
			tabsView.setBackgroundResource(R.drawable.tabbar_wifi);
			break;
		case 1:
			tabsView.setBackgroundResource(R.drawable.tabbar_local);
			break;
		case 2:
			tabsView.setBackgroundResource(R.drawable.tabbar_settings);
			break;
		}
	}
	
	public final void setTabsVisible(boolean visible)
	{
		if(!visible)
		{
			tabsContainer.setVisibility(View.GONE);
		}
		else
		{
			tabsContainer.setVisibility(View.VISIBLE);
		}
	}
}
