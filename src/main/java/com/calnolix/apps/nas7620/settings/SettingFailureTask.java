/*
 * Failure path for the settings screen, and it touches views, so it must run on the UI thread. It
 * hides the loading view and shows a failure dialog chosen by page state and the requested WAN
 * protocol. On page 1 it also turns the switch for that protocol back on. It always ends by
 * clearing busy and releasing the wake lock if it is held, which undoes what ModeSwitchTask sets
 * up.
 */
package com.calnolix.apps.nas7620.settings;

import android.view.View;

import com.calnolix.apps.nas7620.R;

final class SettingFailureTask implements Runnable {
	final InternetSettingsActivity activity;

	SettingFailureTask(InternetSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.loadingView.setVisibility(View.GONE);
		// Page 0 shows a dialog only when the mode is 1. Other modes just hide the loading view.
		if (this.activity.pageState == 0) {
			if (this.activity.opMode == 1) {
				SettingsUtils.showMessageDialog(this.activity, R.string.opmode_gateway_failed);
			}
		} else {
			if (this.activity.pageState == 3) {
				// wanItem and its protocol must be non-null here. A protocol other than PPPOE or
				// STATIC shows no dialog on page 3.
				if (this.activity.wanItem.protocol.equals("PPPOE")) {
					SettingsUtils.showMessageDialog(this.activity, R.string.pppoe_setting_failure);
				} else {
					if (this.activity.wanItem.protocol.equals("STATIC")) {
						SettingsUtils.showMessageDialog(this.activity, R.string.static_setting_failure);
					}
				}
			} else {
				if (this.activity.pageState == 1 || this.activity.pageState == 2) {
					// Page 1 restores the switch of the protocol that was requested. Any protocol
					// other than PPPOE or STATIC falls back to the DHCP switch.
					if (this.activity.pageState == 1) {
						if (this.activity.wanItem.protocol.equals("PPPOE")) {
							SettingsUtils.showMessageDialog(this.activity, R.string.pppoe_mode_failure);
							this.activity.pppoeSwitch.setImageResource(R.drawable.switch_btn_on);
						} else {
							if (this.activity.wanItem.protocol.equals("STATIC")) {
								SettingsUtils.showMessageDialog(this.activity, R.string.static_mode_failure);
								this.activity.staticSwitch.setImageResource(R.drawable.switch_btn_on);
							} else {
								SettingsUtils.showMessageDialog(this.activity, R.string.dhcp_mode_failure);
								this.activity.dhcpSwitch.setImageResource(R.drawable.switch_btn_on);
							}
						}
					}
					if (this.activity.pageState == 2) {
						SettingsUtils.showMessageDialog(this.activity, R.string.apclient_set_parameters_failed);
					}
				}
			}
		}
		// Runs for every page state, so the activity never stays busy after a failure.
		this.activity.busy = false;
		if (this.activity.wakeLockHeld) {
			this.activity.wakeLock.release();
			this.activity.wakeLockHeld = false;
		}
	}
}
