package com.calnolix.apps.nas7620.settings;

/**
 * Posted some seconds after a "set" request: starts the reconnection check with a fresh retry count.
 */
final class ReconnectCheckRunnable implements Runnable {
	final InternetSettingsActivity activity;

	ReconnectCheckRunnable(InternetSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.reconnectAttempts = 0;
		this.activity.refreshRunnable.run();
	}
}
