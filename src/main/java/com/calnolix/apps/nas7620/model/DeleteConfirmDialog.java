/*
 * Builds and shows a delete confirmation as soon as it is constructed. Only the positive button
 * runs the supplied Runnable, while the cancel button and cancelling the dialog just close it.
 */
package com.calnolix.apps.nas7620.model;

import android.app.Activity;
import android.app.AlertDialog;

import com.calnolix.apps.nas7620.R;

/**
 * DeleteConfirmDialog用于确认删除操作，确认后执行传入的Runnable
 */
public final class DeleteConfirmDialog {
    private Activity activity;

    public DeleteConfirmDialog(Activity activity, Runnable confirmRunnable) {
		this.activity = activity;

		new AlertDialog.Builder(this.activity)
				.setTitle(R.string.delete)
				.setMessage(R.string.delete_query)
				.setPositiveButton(R.string.confirm,
						new DeleteConfirmListener(this, confirmRunnable))
				.setNegativeButton(R.string.cancel, new DeleteCancelListener(this))
				.setOnCancelListener(new DeleteDismissListener(this)).show();
	}
}
