/*
 * Makes the owner's progress bar visible; postShowProgress posts it to the main looper each time a
 * folder load starts.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.view.View;

final class ShowProgressRunnable implements Runnable
{
	final WifiFilesView owner;
	
	ShowProgressRunnable(WifiFilesView view)
	{
		super();
		owner = view;
	}

	@Override
	public final void run()
	{
		owner.progressBar.setVisibility(View.VISIBLE);
	}
}
