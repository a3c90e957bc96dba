/*
 * Hosts the local SMB streaming proxy. onCreate starts an SmbProxyThread and registers a
 * ConnectivityReceiver for connectivity changes. onDestroy closes, stops and clears the proxy's
 * HTTP server pool, sets the thread's stop flag and unregisters the receiver. onBind returns null,
 * so the service can only be started, not bound.
 */
package com.calnolix.apps.nas7620.player;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import org.cybergarage.http.HTTPServerList;

public class PlayFileService extends Service {
	
	SmbProxyThread server = null;
	private ConnectivityReceiver receiver;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		server = new SmbProxyThread(this);
 	    server.start();
 	    
 	    receiver = new ConnectivityReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The pool is closed here because shutdown() only sets a flag and does not touch the pool.
		HTTPServerList pool = server.getPool();
		pool.close();
    	pool.stop();
    	pool.clear();
    	
        server.shutdown();
        server = null;
        
        unregisterReceiver(receiver);
	}

}
