package com.calnolix.apps.nas7620.files;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {
    final FileTransferTask owner;

    PositiveClickListener(FileTransferTask fileTransferTask) {
        super();
        owner = fileTransferTask;
    }

    /**
     * A positive answer records cancelled as true, after signalAnswer, then closes the dialog.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FileTransferTask.signalAnswer(owner);
        owner.cancelled = true;
        dialogInterface.dismiss();
    }
}
