/*
 * Shows a long toast on owner.activity with the no_enough_memory string, the same message that
 * ShowMemoryWarningToast displays.
 */
package com.calnolix.apps.nas7620.files;

import android.widget.Toast;

import com.calnolix.apps.nas7620.R;

final class ShowNoMemoryToast implements Runnable {
    final FileTransferTask owner;

    ShowNoMemoryToast(FileTransferTask fileTransferTask) {
        super();
        owner = fileTransferTask;
    }

    @Override
    public final void run() {
        Toast.makeText(owner.activity, R.string.no_enough_memory, Toast.LENGTH_LONG).show();
    }
}
