/*
 * Runnable that DeleteTask posts to the main looper to show the not-linked message as a long toast
 * in the task's context.
 */
package com.calnolix.apps.nas7620.files;

import android.widget.Toast;

import com.calnolix.apps.nas7620.R;

final class NotLinkedToast implements Runnable {

    /* package */final DeleteTask task;

    NotLinkedToast(final DeleteTask task) {
        this.task = task;
    }

    public final void run() {
        Toast.makeText(task.context, R.string.not_linked, Toast.LENGTH_LONG).show();
    }
}
