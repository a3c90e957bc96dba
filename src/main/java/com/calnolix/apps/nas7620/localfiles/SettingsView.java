/*
 * Builds the settings screen inside the activity's content frame and keeps its seven rows current.
 * While the phone is on the router's Wi-Fi, meaning the gateway matches SmbConfig.serverAddress,
 * startBackgroundTasks launches four router queries. SettingsHandler writes their results into the
 * fields below and into rows 0 to 2. Clicking a row opens its activity with the cached router
 * data; the first four rows need that network and show an error dialog otherwise.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolix.apps.nas7620.BaseActivity;
import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.ScreenDimens;
import com.calnolix.apps.nas7620.network.SmbConfig;
import com.calnolix.apps.nas7620.network.WifiAdmin;
import com.calnolix.apps.nas7620.settings.AboutActivity;
import com.calnolix.apps.nas7620.settings.FileSafeboxActivity;
import com.calnolix.apps.nas7620.settings.HelpActivity;
import com.calnolix.apps.nas7620.settings.InternetCheckTask;
import com.calnolix.apps.nas7620.settings.InternetSettingsActivity;
import com.calnolix.apps.nas7620.settings.ManualActivity;
import com.calnolix.apps.nas7620.settings.MenuItem;
import com.calnolix.apps.nas7620.settings.RouterRequestThread;
import com.calnolix.apps.nas7620.settings.SettingsMenuAdapter;
import com.calnolix.apps.nas7620.settings.SettingsUtils;
import com.calnolix.apps.nas7620.settings.StorageActivity;
import com.calnolix.apps.nas7620.settings.WanItem;
import com.calnolix.apps.nas7620.settings.WanTask;
import com.calnolix.apps.nas7620.settings.WifiItem;
import com.calnolix.apps.nas7620.settings.WifiSettingsActivity;
import com.calnolix.apps.nas7620.settings.WifiTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen. It builds the menu, queries the router while on its network, and opens a
 * settings activity for each row. handleBack is always false.
 */
public final class SettingsView implements android.widget.AdapterView.OnItemClickListener, Checkable{
	/**
	 * Serves both checks that gate router work: isGatewayMatch against the server address and
	 * isWifiNetworkConnected.
	 */
	WifiAdmin connectionManager;
	SettingsMenuAdapter menuAdapter;
	private BaseActivity activity;
	/**
	 * Built with Handler's no-argument constructor, so results are handled on the Looper of the
	 * thread that constructed this view.
	 */
	Handler handler;
	WifiItem wifiItem;
	WifiTask wifiTask;
	RouterRequestThread safeboxTask;
	WanTask wanTask;
	InternetCheckTask internetTask;
	/**
	 * Last internet state from message 7; it starts at 0, and SettingsHandler treats only the
	 * value 1 as online.
	 */
	int internetState;
	WanItem wanItem;
	/**
	 * Null or empty means no safebox password; onItemClick then opens the safebox screen with
	 * state 1 instead of 2.
	 */
	String safeboxPassword;
	/**
	 * Row order is fixed and used by index: 0 Wi-Fi, 1 internet, 2 safebox, 3 capacity.
	 * SettingsHandler, refresh and onItemClick all rely on it.
	 */
	List menuItems;
	private ViewGroup rootView;
	private TextView titleView;
	private ListView menuList;

	public SettingsView(BaseActivity activity) {

		this.wifiTask = null;
		this.safeboxTask = null;
		this.wanTask = null;
		this.internetTask = null;
		this.internetState = 0;
		// The handler exists before any task starts, since every task is given it.
		this.handler = new SettingsHandler(this);
		this.activity = activity;
		// The view is inflated without a parent, then added to R.id.content, filling it.
		this.rootView = ((LinearLayout) this.activity
				.getLayoutInflater().inflate(R.layout.settings_view, null));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		((FrameLayout) this.activity.findViewById(R.id.content))
				.addView(this.rootView, params);
		this.titleView = ((TextView) this.rootView
				.findViewById(R.id.settings_title));
		LinearLayout.LayoutParams title = (LinearLayout.LayoutParams) this.titleView
				.getLayoutParams();
		// Title height and text size come from ScreenDimens rather than from the layout file.
		title.height = ScreenDimens.topBarHeight;
		this.titleView.setLayoutParams(title);
		this.titleView.setTextSize(ScreenDimens.titleTextSize);
		this.connectionManager = new WifiAdmin(this.activity);
		this.connectionManager.scanNetworks();

		// Only the first three rows start with state 0 and have their state changed later; the
		// other rows pass -1.
		List localArrayList = this.menuItems = new ArrayList();
		MenuItem item = new MenuItem(R.drawable.settings_list_wifi,
				R.string.wifi_setting, R.string.wifi_setting_intro, 0);

		localArrayList.add(item);//无线设置
		item = new MenuItem(R.drawable.settings_list_internet,
				R.string.internet_setting, R.string.internet_setting_intro, 0);
		localArrayList.add(item);//宽带设置
		item = new MenuItem(R.drawable.settings_list_safebox,
				R.string.file_guard, R.string.file_guard_intro, 0);
		localArrayList.add(item);//文件保护箱
		item = new MenuItem(R.drawable.settings_list_storage,
				R.string.product_capacity, R.string.product_capacity_intro, -1);
		localArrayList.add(item);//容量信息
		item = new MenuItem(R.drawable.settings_list_guide,
				R.string.user_guide, R.string.user_guide_intro, -1);
		localArrayList.add(item);//使用手册
		item = new MenuItem(R.drawable.settings_list_help, R.string.help,
				R.string.help_info, -1);
		localArrayList.add(item);//帮助
		item = new MenuItem(R.drawable.settings_list_about, R.string.about, -1,
				-1);
		localArrayList.add(item);//关于
		this.menuList = ((ListView) this.rootView
				.findViewById(R.id.settings_menu_listview));
		this.menuAdapter = new SettingsMenuAdapter(this.activity, this.menuItems);
		this.menuAdapter.setNetworkHelper(this.connectionManager);
		this.menuList.setAdapter(this.menuAdapter);
		this.menuList.setOnItemClickListener(this);
		// Tasks start last, once menuItems and menuAdapter exist, because SettingsHandler reads
		// both when results arrive.
		this.startBackgroundTasks();
	}

	/**
	 * Off the router network, rows 0 to 2 are reset to state 0 without stopping any task or
	 * clearing its field.
	 */
	public final void refresh() {
		if ((this.connectionManager != null)
				&& (this.connectionManager
						.isGatewayMatch(SmbConfig.serverAddress) && this.connectionManager
						.isWifiNetworkConnected())) {
			this.startBackgroundTasks();
		} else {
			((MenuItem) this.menuItems.get(0)).setState(0);
			((MenuItem) this.menuItems.get(1)).setState(0);
			((MenuItem) this.menuItems.get(2)).setState(0);
			this.menuAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Stores the password that a click on row 2 passes on, and sets row 2 to the given state.
	 */
	public final void updateSafeboxPassword(int state, String password) {
		if (this.menuItems != null) {
			this.safeboxPassword = password;
			((MenuItem) this.menuItems.get(2)).setState(state);
			this.menuAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Replaces the WAN data passed to the internet settings screen; no row depends on it.
	 */
	public final void setWanItem(WanItem item) {
		this.wanItem = item;
	}

	/**
	 * Applies the same rule as SettingsHandler's message 0 to row 0, but the adapter is notified
	 * even when item is null.
	 */
	public final void setWifiItem(WifiItem item) {
		this.wifiItem = item;
		if (this.wifiItem != null) {
			if ((!(TextUtils.isEmpty(this.wifiItem.getStatus())))
					&& (!(this.wifiItem.getStatus().equals("Disable")))) {
				((MenuItem) this.menuItems.get(0)).setState(1);
			} else {
				((MenuItem) this.menuItems.get(0)).setState(0);
			}
		}

		this.menuAdapter.notifyDataSetChanged();
	}

	/**
	 * GONE also drops the view from layout, unlike INVISIBLE.
	 */
	public final void setVisible(boolean isShow) {
		if (!isShow) {
			this.rootView.setVisibility(View.GONE);
		} else {
			this.rootView.setVisibility(View.VISIBLE);
			return;
		}

	}

	/**
	 * A task starts only while its field is null. SettingsHandler nulls a field only when a
	 * non-null result arrives: wifiTask on message 0, wanTask on 1, safeboxTask on 3 and
	 * internetTask on 7. A task that never reports a result is never restarted.
	 */
	public final void startBackgroundTasks() {
		// Both checks must pass: being on some Wi-Fi network is not enough if its gateway is not
		// SmbConfig.serverAddress.
		if ((!(this.connectionManager
				.isGatewayMatch(SmbConfig.serverAddress)))
				|| (!(this.connectionManager.isWifiNetworkConnected()))) {
			return;
		}

		if (this.safeboxTask == null) {
			this.safeboxTask = new RouterRequestThread("ACME", "", 3,
					this.handler);
			this.safeboxTask.setOperation(2);
			this.safeboxTask.start();
		}

		if (this.wanTask == null) {
			this.wanTask = new WanTask(null, this.handler);
			this.wanTask.setAction(1);
			this.wanTask.start();
		}

		if (this.internetTask == null) {
			this.internetTask = new InternetCheckTask(this.handler);
			this.internetTask.start();
		}

		if (this.wifiTask == null) {
			this.wifiTask = new WifiTask(null, this.handler);
			this.wifiTask.setAction(1);
			this.wifiTask.start();
		}

	}

	@Override
	public final boolean handleBack() {
		return false;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Intent intent;
		// Positions follow the menuItems order, and a position outside 0 to 6 does nothing.
		switch (position) {
		case 0:
			// Rows 0 to 3 need the router network, while rows 4 to 6 open local screens without
			// any check.
			if ((this.connectionManager
					.isGatewayMatch(SmbConfig.serverAddress))
					&& (this.connectionManager.isWifiNetworkConnected())) {
				intent = new Intent();
				intent.setClass(this.activity, WifiSettingsActivity.class);
				// Passes the last cached WifiItem, which stays null until message 0 has delivered
				// one.
				intent.putExtra("wifiitem", this.wifiItem);
				// Request codes differ per screen (3 Wi-Fi, 2 internet, 0 safebox) so the
				// activity's result handling can tell them apart; the storage screen returns no
				// result.
				this.activity.startActivityForResult(intent, 3);
				return;
			} else {
				SettingsUtils.showMessageDialog(this.activity,
						R.string.not_connect_or_net_error);
				return;
			}

		case 1:
			if ((this.connectionManager
					.isGatewayMatch(SmbConfig.serverAddress))
					&& (this.connectionManager.isWifiNetworkConnected())) {
				intent = new Intent();
				intent.setClass(this.activity, InternetSettingsActivity.class);
				intent.putExtra("wanitem", this.wanItem);
				intent.putExtra("wifiitem", this.wifiItem);
				this.activity.startActivityForResult(intent, 2);
				return;
			} else {
				SettingsUtils.showMessageDialog(this.activity,
						R.string.not_connect_or_net_error);
				return;
			}

		case 2:
			if ((this.connectionManager
					.isGatewayMatch(SmbConfig.serverAddress))
					&& (this.connectionManager.isWifiNetworkConnected())) {
				intent = new Intent();
				intent.setClass(this.activity, FileSafeboxActivity.class);
				intent.putExtra("userpassword", this.safeboxPassword);
				// For example, a stored password "abc" sends safeboxstate 2, while null or ""
				// sends 1.
				if (!(TextUtils.isEmpty(this.safeboxPassword))) {
					intent.putExtra("safeboxstate", 2);
				} else {
					intent.putExtra("safeboxstate", 1);
				}
				this.activity.startActivityForResult(intent, 0);
				return;
			} else {
				SettingsUtils.showMessageDialog(this.activity,
						R.string.not_connect_or_net_error);
				return;
			}

		case 3:
			if ((this.connectionManager
					.isGatewayMatch(SmbConfig.serverAddress))
					&& (this.connectionManager.isWifiNetworkConnected())) {
				intent = new Intent();
				intent.setClass(this.activity, StorageActivity.class);
				this.activity.startActivity(intent);
				return;
			} else {
				SettingsUtils.showMessageDialog(this.activity,
						R.string.not_connect_or_net_error);
				return;
			}

		case 4:
			intent = new Intent();
			intent.setClass(this.activity, HelpActivity.class);
			// isfirststart is false when the screen is opened from this menu.
			intent.putExtra("isfirststart", false);
			this.activity.startActivity(intent);
			return;

		case 5:
			intent = new Intent();
			intent.setClass(this.activity, ManualActivity.class);
			this.activity.startActivity(intent);
			return;

		case 6:
			intent = new Intent();
			intent.setClass(this.activity, AboutActivity.class);
			this.activity.startActivity(intent);
			return;
		}
	}
}
