/*
 * Shows a long toast with the success string on owner.activity; it reads nothing else from its
 * owner.
 */
package com.calnolix.apps.nas7620.files;

import android.widget.Toast;

import com.calnolix.apps.nas7620.R;

final class ShowSuccessToast implements Runnable {
    final FileTransferTask owner;

    ShowSuccessToast(FileTransferTask fileTransferTask) {
        super();
        owner = fileTransferTask;
    }

    @Override
    public final void run() {
        Toast.makeText(owner.activity, R.string.success, Toast.LENGTH_LONG).show();
    }
}
