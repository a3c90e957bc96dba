/*
 * Applies router query results to SettingsView on the handler's thread: it stores each result in
 * the view's fields and sets the state of the matching menu row. Message 0 feeds row 0, 3 feeds
 * row 2 and 7 feeds row 1; message 1 only stores WAN data.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calnolix.apps.nas7620.network.SmbConfig;
import com.calnolix.apps.nas7620.settings.MenuItem;
import com.calnolix.apps.nas7620.settings.WanItem;
import com.calnolix.apps.nas7620.settings.WifiItem;

final class SettingsHandler extends Handler {
	final SettingsView owner;

	SettingsHandler(final SettingsView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (msg.obj != null) {
				owner.wifiTask = null;
				this.owner.wifiItem = (WifiItem) msg.obj;
			} else {
				owner.wifiItem = null;
			}

			if (owner.wifiItem != null) {
				// Any non-empty status other than "Disable" gives state 1, and an empty status or
				// "Disable" gives 0. A null WifiItem clears the field and leaves the row alone.
				if (!(TextUtils.isEmpty(owner.wifiItem.getStatus()))
						&& !(owner.wifiItem.getStatus().equals("Disable"))) {
						((MenuItem) owner.menuItems.get(0)).setState(1);
				} else {
					((MenuItem) owner.menuItems.get(0)).setState(0);
				}
				owner.menuAdapter.notifyDataSetChanged();
			}
			break;
		case 1:
			if (msg.obj != null) {
				owner.wanTask = null;
				owner.wanItem = (WanItem) msg.obj;
			} else {
				owner.wanItem = null;
			}
			break;
		case 3:
			// A null password changes nothing, and the task field stays set.
			if (msg.obj != null) {
				owner.safeboxTask = null;
				owner.safeboxPassword = (String) msg.obj;
				((MenuItem) owner.menuItems.get(2)).setState((!(TextUtils
						.isEmpty(owner.safeboxPassword))) ? 1 : 0);
				owner.menuAdapter.notifyDataSetChanged();
			}
			break;
		case 7: {
			if (msg.obj != null) {
				owner.internetTask = null;
				owner.internetState = (Integer) msg.obj;
			}

			// Row 1 is 1 only when the state is 1 and the gateway still matches; a null result
			// reuses the last state, which starts at 0.
			if ((owner.internetState != 1)
					|| (!(owner.connectionManager
							.isGatewayMatch(SmbConfig.serverAddress)))) {
				((MenuItem) owner.menuItems.get(1)).setState(0);
			} else {
				((MenuItem) owner.menuItems.get(1)).setState(1);
			}

			owner.menuAdapter.notifyDataSetChanged();
		}
		}
		return;
	}
}
