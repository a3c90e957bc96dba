package com.calnolix.apps.nas7620.files;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {
    final FileTransferTask owner;

    NegativeClickListener(FileTransferTask fileTransferTask) {
        super();
        owner = fileTransferTask;
    }

    /**
     * A negative answer records cancelled as false, then stopWaiting releases the worker, then closes the dialog.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        owner.cancelled = false;
        FileTransferTask.stopWaiting(owner);
        dialogInterface.dismiss();
    }
}
