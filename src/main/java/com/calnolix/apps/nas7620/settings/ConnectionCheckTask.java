/*
 * Checks that the phone is on Wi-Fi and that its gateway matches the server address. If so, it
 * starts the read-back request that fits the activity's page state. If not, it reposts
 * refreshRunnable every 5 seconds, up to six times, and then runs settingFailureRunnable on the UI
 * thread. Each branch starts a worker only while the matching task field is null, so a check that
 * fires during a request in flight starts nothing new.
 */
package com.calnolix.apps.nas7620.settings;

import android.view.View;

import com.calnolix.apps.nas7620.network.SmbConfig;

final class ConnectionCheckTask implements Runnable {
	final InternetSettingsActivity activity;

	ConnectionCheckTask(InternetSettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		if (this.activity.networkHelper.isGatewayMatch(SmbConfig.serverAddress)
				&& this.activity.networkHelper.isWifiNetworkConnected()) {
			this.activity.loadingView.setVisibility(View.VISIBLE);
			// Cancels any pending retry once the link is confirmed, so no later check repeats this
			// work.
			this.activity.handler.removeCallbacks(this.activity.refreshRunnable);
			// Page state 0 asks for the current operating mode. The -1 passed to the constructor
			// is never read on the query path.
			if (this.activity.pageState == 0) {
				if (this.activity.opModeTask == null) {
					this.activity.opModeTask = new OpModeThread(-1, this.activity.handler);
					this.activity.opModeTask.setOperation(1);
					// Mirrors the operation so that SettingsHandler case 9 treats the reply as a
					// query result rather than a post status.
					this.activity.opModeTaskOperation = 1;
					this.activity.opModeTask.start();
				}
			} else {
				if (this.activity.pageState == 1 || this.activity.pageState == 3) {
					if (this.activity.wanTask == null) {
						this.activity.wanTask = new WanTask(null, this.activity.handler);
						this.activity.wanTask.setAction(1);
						// Records on the activity that this WAN task is a read-back before the
						// thread starts, so the reply is routed correctly.
						InternetSettingsActivity.markWanTaskReadBack(this.activity);
						this.activity.wanTask.start();
						return;
					}
				} else {
					if (this.activity.pageState == 2 && this.activity.apClientTask == null) {
						this.activity.apClientTask = new ApClientFetchThread(null, this.activity.handler);
						this.activity.apClientTask.setAction(1);
						InternetSettingsActivity.markApClientTaskReadBack(this.activity);
						this.activity.apClientTask.start();
						return;
					}
					return;
				}
				return;
			}
			return;
		}
		// retry a few times before giving up
		if (this.activity.reconnectAttempts < 6) {
			this.activity.reconnectAttempts++;
			this.activity.handler.postDelayed(this.activity.refreshRunnable, 5000);
			return;
		}
		// Reached after six retries, about 30 seconds at 5000 ms each. Note that reconnectAttempts
		// is not reset here.
		this.activity.handler.removeCallbacks(this.activity.refreshRunnable);
		this.activity.runOnUiThread(this.activity.settingFailureRunnable);
	}

}
