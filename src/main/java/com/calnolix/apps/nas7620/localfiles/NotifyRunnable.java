/*
 * Redraws the paste-to menu's list when run; onBytes posts it to the main looper.
 */
package com.calnolix.apps.nas7620.localfiles;

final class NotifyRunnable implements Runnable
{
	final PasteToMenuView owner;

	NotifyRunnable(PasteToMenuView newView)
	{
		owner = newView;
	}
	
	@Override
	public final void run()
	{
		if (owner.adapter != null)
			owner.adapter.notifyDataSetChanged();
	}
}
