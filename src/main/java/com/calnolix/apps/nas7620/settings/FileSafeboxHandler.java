/*
 * Receives results on the activity's handler and updates FileSafeboxActivity. It clears the
 * finished task field and hides the loading view. On success it saves the password and the safebox
 * state, then leaves the screen.
 */
package com.calnolix.apps.nas7620.settings;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.calnolix.apps.nas7620.R;

/**
 * Answers for the safebox screen: 3 from RouterRequestThread after the share password was set or
 * cleared (null = the device did not take it), 8 the device name asked for in mode 0.
 */
final class FileSafeboxHandler extends Handler {
	final FileSafeboxActivity activity;

	FileSafeboxHandler(FileSafeboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			// Clearing passwordTask enables the keypad again, because PinPadClickListener ignores
			// clicks while it is set.
			this.activity.passwordTask = null;
			this.activity.loadingView.setVisibility(View.GONE);
			if (msg.obj == null) {
				SettingsUtils.showMessageDialog(this.activity, R.string.not_connect_or_net_error);
				// The entry is reset through scheduleInputClear, so the user can try again, and
				// the saved password and state stay unchanged.
				this.activity.scheduleInputClear();
				return;
			}
			// pins[1] holds what was sent: the new password, or "" when the safebox was closed.
			this.activity.userPassword = this.activity.pins[1];
			// Example: an empty pins[1] gives state 0, and any other value gives 1.
			this.activity.safeboxState = TextUtils.isEmpty(this.activity.userPassword) ? 0 : 1;
			this.activity.settingsStore.setSafeboxPassword(this.activity.userPassword);
			// Leaves with the result, as back does in mode 1.
			this.activity.mode = 1;
			this.activity.onBackPressed();
			break;
		case 8:
			this.activity.serverNameTask = null;
			break;
		}
	}
}
