/*
 * Runnable that creates an ErrorDialog, always titled with the load_error string, for
 * ErrorDialog.showError to post onto the main thread.
 */
package com.calnolix.apps.nas7620.model;

import jcifs.smb.SmbException;

import android.content.Context;

import com.calnolix.apps.nas7620.R;

final class ErrorDialogTask implements Runnable {
    Context context;
    int titleId;
    SmbException error;
    
    ErrorDialogTask(Context context, SmbException error) {
        this.context = context;
        this.titleId = R.string.load_error;
        this.error = error;
    }

	@Override
	public final void run() {
		new ErrorDialog(this.context, this.titleId, error);
	}
}
