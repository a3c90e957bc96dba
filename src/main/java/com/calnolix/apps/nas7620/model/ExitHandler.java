/*
 * Handler for ExitConfirmDialog that, on message 1, closes the owner's progress dialog if it is
 * shown and finishes the activity; it ignores other messages.
 */
package com.calnolix.apps.nas7620.model;

import android.os.Handler;
import android.os.Message;

final class ExitHandler extends Handler {
	final ExitConfirmDialog owner;
	
	ExitHandler(ExitConfirmDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public final void handleMessage(Message msg) {
	    if (msg.what == 1) {
	        if (this.owner.progressDialog != null && this.owner.progressDialog.isShowing()) {
	        	this.owner.progressDialog.dismiss();
	        }
	        this.owner.activity.finish();
	    }
	}
}
