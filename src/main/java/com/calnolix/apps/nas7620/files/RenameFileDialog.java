/*
 * Rename prompt for a local file: showRenameDialog builds an AlertDialog whose text field starts
 * with the file's current name, with a confirm listener that renames it and a cancel listener that
 * dismisses it. The confirm listener reads position, context and callback to report the result.
 */
package com.calnolix.apps.nas7620.files;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.callbacks.FileOperationCallback;
import com.calnolix.apps.nas7620.model.DownloadProgressDialog;

import java.io.File;

final class RenameFileDialog {

    private DownloadProgressDialog refresher;
    private File file;
    int position;
    Context context;
    final FileActions actions;
    FileOperationCallback callback;

    public RenameFileDialog(final FileActions actions,  File file, int position, 
                  Context context, FileOperationCallback callback) {
        this.actions = actions;
        this.file = file;
        this.position = position;
        this.context = context;
        refresher = null;
        this.callback = callback;
    }

    /**
     * Shows the rename dialog
     */
    public final void showRenameDialog() {
        File file = this.file;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.rename);
        EditText name = new EditText(context);

        // Only the last path segment is prefilled, e.g. /music/a.mp3 shows a.mp3, matching the
        // bare name the confirm listener expects.
        name.setText(file.getName());
        builder.setView(name);
        builder.setPositiveButton(R.string.confirm, new RenameFileConfirmListener(this, name, file));
        builder.setNegativeButton(R.string.cancel, new RenameFileCancelListener(this));
        builder.create().show();
    }
}
