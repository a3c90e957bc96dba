/*
 * Dialog button listener with an empty handler, so pressing the button only closes the dialog;
 * newFolder's warning uses it.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class NoOpDialogListener implements OnClickListener
{
	final WifiFilesView owner;
	
	NoOpDialogListener(WifiFilesView view)
	{
		super();
		owner = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		
	}
}
