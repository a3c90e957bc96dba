/*
 * Forwards every broadcast it gets to MainActivity.refreshLocalMenu, passing true only when the
 * action is ACTION_MEDIA_MOUNTED and false for any other action, eject and removal included.
 */
package com.calnolix.apps.nas7620.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calnolix.apps.nas7620.MainActivity;

/**
 * A storage mount, eject or removal makes the local menu re-read its volumes.
 */
public class MountReceiver extends BroadcastReceiver{
	private MainActivity activity;
	
	public MountReceiver(MainActivity a){
		this.activity = a;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.refreshLocalMenu(Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction()));
	}

}
