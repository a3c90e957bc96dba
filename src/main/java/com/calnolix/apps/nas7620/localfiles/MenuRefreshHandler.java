/*
 * A Handler that redraws the paste-to menu's list on message code 100; other codes get only the
 * base Handler behaviour.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.os.Handler;
import android.os.Message;

final class MenuRefreshHandler extends Handler
{
	final PasteToMenuView owner;
	
	MenuRefreshHandler(PasteToMenuView newView)
	{
		owner = newView;
	}

    @Override
	public final void handleMessage(Message paramMessage)
	{
		super.handleMessage(paramMessage);
		if (paramMessage.what == 100 && owner.adapter != null)
			owner.adapter.notifyDataSetChanged();
	}
}
