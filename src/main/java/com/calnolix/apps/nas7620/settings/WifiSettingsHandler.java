/*
 * Main-thread end of every WifiTask request from WifiSettingsActivity. It frees the activity for
 * new clicks, hides the progress bar and routes the answer by the action the activity recorded.
 */
package com.calnolix.apps.nas7620.settings;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.calnolix.apps.nas7620.R;

/**
 * WifiTask's answer (what 0): the item read (action 1) is shown; the item written (action 0) ends
 * the screen. null means the device did not answer.
 */
final class WifiSettingsHandler extends Handler {
	final WifiSettingsActivity activity;

	WifiSettingsHandler(WifiSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what != 0) return;
		// Cleared first, so even a failed request unblocks clicks and Back.
		this.activity.wifiTask = null;
		this.activity.loadingView.setVisibility(View.GONE);
		if (msg.obj == null) {
			SettingsUtils.showMessageDialog(this.activity, R.string.not_connect_or_net_error);
		} else if (this.activity.wifiTaskAction == 1) {
			this.activity.wifiItem = (WifiItem) msg.obj;
			this.activity.showWifiItem();
		} else {
			this.activity.onWifiItemWritten((WifiItem) msg.obj);
		}
	}
}
