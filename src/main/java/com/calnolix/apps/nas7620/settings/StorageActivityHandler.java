/*
 * Main-thread receiver of StorageStatusThread's answers for StorageActivity. It writes the storage
 * figures into the activity and then asks for the battery, so every storage answer leads to one
 * battery request.
 */
package com.calnolix.apps.nas7620.settings;

import android.os.Handler;
import android.os.Message;

import com.calnolix.apps.nas7620.R;

/**
 * StorageStatusThread answers by request type: 0 storage {used KiB, total KiB}, then the battery is
 * asked for (1, a percentage). A null answer leaves the screen as it is.
 */
final class StorageActivityHandler extends Handler {
	final StorageActivity activity;

	StorageActivityHandler(StorageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Runs for every answer, before the type is looked at.
		StorageActivity.clearStatusTask(this.activity);
		if (msg.what == 0) {
			if (msg.obj != null) {
				int[] storage = (int[]) msg.obj;
				this.activity.storageUsed = storage[0];
				this.activity.storageTotal = storage[1];
				StorageActivity.showStorageCapacity(this.activity);
			}
			// Outside the null check, so the battery is still asked for when storage could not be
			// read.
			this.activity.startStatusTask(1);
		} else if (msg.what == 1 && msg.obj != null) {
			int percent = ((Integer) msg.obj).intValue();
			this.activity.batterySizeText.setText(this.activity.getString(R.string.battery_capacity_size, String.valueOf(percent)));
			this.activity.showBatteryLevel(StorageActivity.toBatteryCells(percent));
		}
	}
}
