/*
 * Button handler for the same exist dialog as ReplaceClickListener; it sets the task's cancelled
 * flag, so the current item is skipped.
 */
package com.calnolix.apps.nas7620.files;

import android.content.DialogInterface;

final class SkipClickListener implements DialogInterface.OnClickListener {
    final FileTransferTask owner;

    SkipClickListener(FileTransferTask fileTransferTask) {
        super();
        owner = fileTransferTask;
    }

    /**
     * Skip records cancelled as true, then stopWaiting releases the worker, then closes the dialog.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The flag is written before stopWaiting, so the worker reads the skip choice as soon as
        // it is released.
        owner.cancelled = true;
        FileTransferTask.stopWaiting(owner);
        dialogInterface.dismiss();
    }
}
