/*
 * Asks the user for a new folder name in an AlertDialog holding an EditText, with a confirm button
 * and a cancel button. The dialog is built and shown inside start(), so the object works as a
 * launcher even though it extends Thread. Both button listeners are given this object, which holds
 * the actions, folderPath and callback passed to the constructor.
 */
package com.calnolix.apps.nas7620.files;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.callbacks.FileOperationCallback;
import com.calnolix.apps.nas7620.model.DownloadProgressDialog;

final class NewLocalFolderDialog extends Thread {

    private DownloadProgressDialog refresher;
    Context context;
    String folderPath;
    final FileActions actions;
    FileOperationCallback callback;

    public NewLocalFolderDialog(final FileActions actions,  Context context,String folderPath, FileOperationCallback callback) {
        this.actions = actions;
        this.context = context;
        // The path is copied into a new String, so a null folderPath throws NullPointerException
        // here, before any dialog exists.
        this.folderPath = new String(folderPath);
        refresher = null;
        this.callback = callback;

    }

    /**
     * start() is overridden without calling super.start(), so no thread begins. The dialog is
     * built on the caller's thread, which must be able to show dialogs.
     */
    @Override
    public final void start() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.new_folder);
        EditText name = new EditText(context);
        builder.setView(name);
        // The confirm listener reads the typed folder name from this EditText.
        builder.setPositiveButton(R.string.confirm, new NewFolderConfirmListener(this, name));
        builder.setNegativeButton(R.string.cancel, new DismissOnClickListener(this));
        builder.create().show();
    }
}
