/*
 * Runnable that, when posted, connects the activity to its currently selected AP client and does
 * nothing while none is selected.
 */
package com.calnolix.apps.nas7620.settings;

final class ApClientUpdateTask implements Runnable {
	final InternetSettingsActivity activity;

	ApClientUpdateTask(InternetSettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		if (this.activity.selectedApClient != null) {
			InternetSettingsActivity.connectToApClient(this.activity, this.activity.selectedApClient);
		}
	}

}
