/*
 * Posted to the main looper by WifiFilesView.onRenamed after a rename, showing a long success
 * toast with the owner's activity as context.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.widget.Toast;

import com.calnolix.apps.nas7620.R;

/**
 * Shows the success toast on the main looper.
 */
final class ToastSuccessNotifier implements Runnable
{
	final WifiFilesView owner;
	
	ToastSuccessNotifier(WifiFilesView view)
	{
		super();
		owner = view;
	}

	@Override
	public final void run()
	{
		Toast.makeText(owner.activity, R.string.success, Toast.LENGTH_LONG).show();
	}
}
