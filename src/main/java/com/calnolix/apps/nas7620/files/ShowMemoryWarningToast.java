/*
 * Shows a long toast with the no_enough_memory string on owner.activity. ShowNoMemoryToast shows
 * the same string, so the user sees the same message.
 */
package com.calnolix.apps.nas7620.files;

import android.widget.Toast;

import com.calnolix.apps.nas7620.R;

final class ShowMemoryWarningToast implements Runnable {
    final FileTransferTask owner;

    ShowMemoryWarningToast(FileTransferTask fileTransferTask) {
        super();
        owner = fileTransferTask;
    }

    @Override
    public final void run() {
        Toast.makeText(owner.activity, R.string.no_enough_memory, Toast.LENGTH_LONG).show();
    }
}
