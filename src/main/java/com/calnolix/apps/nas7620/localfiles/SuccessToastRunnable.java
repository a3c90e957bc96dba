/*
 * Shows a long success toast, and when the controller's viewType is 5 it first reloads the folder
 * view. It touches views and shows a Toast, so it must run on a thread with a looper, normally the
 * main one.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.widget.Toast;

import com.calnolix.apps.nas7620.R;

final class SuccessToastRunnable implements Runnable {

    final LocalMediaController controller;

    SuccessToastRunnable(LocalMediaController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (this.controller.viewType == 5) {
            this.controller.folderView.reload();
        }

        Toast.makeText(this.controller.activity, R.string.success, Toast.LENGTH_LONG).show();
    }
}
