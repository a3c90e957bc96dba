/*
 * Watches CONNECTIVITY_ACTION broadcasts for PlayFileService and calls reset on its SmbProxyThread
 * in a new background thread; any other action, or a null server, does nothing.
 */
package com.calnolix.apps.nas7620.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * On a connectivity change the local server is bound again to the new address (SmbProxyThread.reset),
 * off the main thread.
 */
final class ConnectivityReceiver extends BroadcastReceiver {
	final PlayFileService service;

	ConnectivityReceiver(PlayFileService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && service.server != null) {
			// The server is read once into a local, so the thread resets the instance seen now
			// even if service.server changes or becomes null later.
			final SmbProxyThread server = service.server;
			new Thread() {
				@Override
				public void run() {
					server.reset();
				}
			}.start();
		}
	}
}
