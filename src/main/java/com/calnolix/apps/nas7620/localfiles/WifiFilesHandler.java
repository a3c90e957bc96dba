/*
 * Handler bound to the creating thread's looper, which WifiFilesView hands to DeviceInfo when
 * fetching the device name. Message 100 sets the title to msg.obj, but only outside search mode
 * and while the current path is still the server root.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.os.Handler;
import android.os.Message;

import com.calnolix.apps.nas7620.network.SmbConfig;

final class WifiFilesHandler extends Handler
{
	final WifiFilesView owner;
	
	WifiFilesHandler(WifiFilesView view)
	{
		super();
		owner = view;
	}
	
	@Override
	public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if(msg.what == 100 && !owner.searchMode && 
        		SmbConfig.serverUrl.equals(owner.pathStack.peekPath()))
        {
        	owner.setCurrentPath((String) msg.obj);
        }
    }
}
