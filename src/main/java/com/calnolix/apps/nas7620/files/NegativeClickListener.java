package com.calnolix.apps.nas7620.files;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {
    final FileTransferTask owner;

    NegativeClickListener(FileTransferTask fileTransferTask) {
        super();
        owner = fileTransferTask;
    }

    /**
     * A negative answer records cancelled as false, after signalAnswer, then closes the dialog.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FileTransferTask.signalAnswer(owner);
        owner.cancelled = false;
        dialogInterface.dismiss();
    }
}
