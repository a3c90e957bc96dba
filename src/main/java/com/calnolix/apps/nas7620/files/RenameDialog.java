package com.calnolix.apps.nas7620.files;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.callbacks.FileOperationCallback;
import com.calnolix.apps.nas7620.model.DownloadProgressDialog;

/**
 * Rename prompt for an entry on the share. parentUrl + entryName is the full source location, and
 * the confirm listener builds the target as parentUrl plus the typed value.
 */
final class RenameDialog {

    private DownloadProgressDialog refresher;
    String parentUrl;
    String entryName;  // folders end with '/'
    boolean isDirectory;  // is dir
    int position;  // item position
    Context context;
    final FileActions actions;
    FileOperationCallback callback;

    public RenameDialog(final FileActions actions,   String entryName,  String parentUrl, int position, Context context, FileOperationCallback callback) {
        this.actions = actions;
        this.entryName = new String(entryName);
        // A trailing '/' marks a folder, e.g. entryName "docs/" gives true. The listener relies on this
        // to keep the slash on the new name.
        this.isDirectory = entryName.endsWith("/");
        this.parentUrl = new String(parentUrl);
        this.position = position;
        this.context = context;
        refresher = null;
        this.callback = callback;

    }

    /**
     * Shows the rename dialog
     */
    public final void showRenameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.rename);
        EditText name = new EditText(context);
        // The box shows the name without its trailing slash; the listener adds it back for
        // folders.
        String fileName = FileUtils.stripTrailingSlash(entryName);
        name.setText(fileName);
        builder.setView(name);
        builder.setPositiveButton(R.string.confirm, new RenameConfirmListener(this, name));
        builder.setNegativeButton(R.string.cancel, new RenameCancelListener(this));
        builder.create().show();
    }
}
