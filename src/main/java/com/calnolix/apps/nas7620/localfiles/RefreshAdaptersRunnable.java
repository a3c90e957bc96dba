/*
 * Main-looper task that refreshes both adapters of its owner view; removeItems posts it after
 * dropping items.
 */
package com.calnolix.apps.nas7620.localfiles;

final class RefreshAdaptersRunnable implements Runnable
{
	final WifiFilesView owner;
	
	RefreshAdaptersRunnable(WifiFilesView view)
	{
		super();
		owner = view;
	}

	@Override
	public final void run()
	{
        owner.notifyAdapters();
	}
}
