/*
 * Relays three app-specific broadcast actions to the owning MainActivity: a paste request carrying
 * a cut flag, a source-folder flag and a destination directory, and two refresh requests, one for
 * the wifi listing and one for local media. Other actions are ignored.
 */
package com.calnolix.apps.nas7620.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calnolix.apps.nas7620.MainActivity;

public class PasteReceiver extends BroadcastReceiver{
	private MainActivity activity;
	
	public PasteReceiver(MainActivity a){
		this.activity = a;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("com.calnolix.apps.nas.paste_start")){
			// Absent boolean extras read as false; an absent destination gives null.
			boolean isCut = intent.getBooleanExtra("is_cut", false);
			boolean isOnSrcWifiFolder = intent.getBooleanExtra("is_src_wifi_folder", false);
			String pasteDestDirStr = intent.getStringExtra("paste_to_dest_dir_str");
			activity.pasteFiles(isCut, isOnSrcWifiFolder, pasteDestDirStr);
		}else if(intent.getAction().equals("com.calnolix.apps.nas.update_wifi")){
			activity.refreshWifi();
		}else if(intent.getAction().equals("com.calnolix.apps.nas.update_local")){
			activity.refreshLocalMedia();
		}
		
	}

}
