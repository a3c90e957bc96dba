/*
 * Button handler for a FileTransferTask's exist dialog that clears the task's cancelled flag, so
 * the current item is replaced.
 */
package com.calnolix.apps.nas7620.files;

import android.content.DialogInterface;

final class ReplaceClickListener implements DialogInterface.OnClickListener {
    final FileTransferTask owner;

    ReplaceClickListener(FileTransferTask fileTransferTask) {
        super();
        owner = fileTransferTask;
    }

    /**
     * Replace records cancelled as false, then stopWaiting releases the worker, then closes the dialog.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The flag is set before stopWaiting, so the released worker already sees the choice when
        // it resumes.
        owner.cancelled = false;
        FileTransferTask.stopWaiting(owner);
        dialogInterface.dismiss();
    }
}
