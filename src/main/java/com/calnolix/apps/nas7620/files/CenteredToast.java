/*
 * Runnable that shows message as a long toast at the screen centre, with no offset, using context;
 * it can be posted to a Handler so the toast appears on that handler's thread.
 */
package com.calnolix.apps.nas7620.files;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

final class CenteredToast implements Runnable {

    final FileActions actions;
    Context context;
    String message;
    CenteredToast(FileActions actions, Context context,String message) {
        this.actions = actions;
        this.context = context;
        this.message = message;
    }
    public final void run() {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
