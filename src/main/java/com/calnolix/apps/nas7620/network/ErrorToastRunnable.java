/*
 * Shows a long update_error toast with the owning SearchTask's context; SearchTask posts it to the
 * main looper because a toast needs a Looper thread.
 */
package com.calnolix.apps.nas7620.network;

import android.widget.Toast;

import com.calnolix.apps.nas7620.R;

final class ErrorToastRunnable implements Runnable {
    final SearchTask task;

    ErrorToastRunnable(SearchTask searchtask)
    {
        super();
        task = searchtask;
    }

    @Override
    public final void run()
    {
        Toast.makeText(task.context, R.string.update_error, Toast.LENGTH_LONG).show();
    }
}
