/*
 * Calls MainActivity.refreshSettings on every broadcast it gets without looking at the intent's
 * action, so the filter it is registered with decides which events cause a refresh.
 */
package com.calnolix.apps.nas7620.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calnolix.apps.nas7620.MainActivity;

/**
 * A connectivity change refreshes the settings page, whose rows depend on the device's Wi-Fi.
 */
public class WifiReceiver extends BroadcastReceiver{
	private MainActivity activity;
	
	public WifiReceiver(MainActivity a){
		this.activity = a;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.refreshSettings();
	}

}
