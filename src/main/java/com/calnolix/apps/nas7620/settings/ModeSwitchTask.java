/*
 * Posts a switch of the device's operating mode to 1. It runs only when no request is busy and the
 * activity's mode is positive. Off the device's Wi-Fi network it shows an error dialog instead.
 */
package com.calnolix.apps.nas7620.settings;

import android.view.View;

import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.network.SmbConfig;

final class ModeSwitchTask implements Runnable {
	final InternetSettingsActivity activity;

	ModeSwitchTask(InternetSettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		if (!this.activity.busy && this.activity.opMode > 0) {
			if (this.activity.networkHelper.isGatewayMatch(SmbConfig.serverAddress)
					&& this.activity.networkHelper.isWifiNetworkConnected()) {
				this.activity.loadingView.setVisibility(View.VISIBLE);
				if (this.activity.opModeTask == null) {
					this.activity.busy = true;
					// The flag keeps the wake lock from being acquired twice. SettingsHandler or
					// SettingFailureTask releases it and clears busy.
					if (!this.activity.wakeLockHeld) {
						this.activity.wakeLock.acquire();
						this.activity.wakeLockHeld = true;
					}
					this.activity.opModeTask = new OpModeThread(1, this.activity.handler);
					this.activity.opModeTask.setOperation(0);
					// Operation 0 tells SettingsHandler case 9 that the reply is a post status, so
					// it waits 30 seconds and then schedules the reconnect check.
					this.activity.opModeTaskOperation = 0;
					this.activity.opModeTask.start();
				}
			} else {
				SettingsUtils.showMessageDialog(this.activity, R.string.not_connect_or_net_error);
			}
		}
	}
}
