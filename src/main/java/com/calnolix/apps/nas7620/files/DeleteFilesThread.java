package com.calnolix.apps.nas7620.files;

import android.app.Dialog;
import android.content.Context;

import com.calnolix.apps.nas7620.callbacks.FileOperationCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the given paths on its own thread, then dismisses the dialog and hands the deleted paths
 * to the listener, or the number of paths left in place when any was.
 */
final class DeleteFilesThread extends Thread {
    final FileActions owner;
    private Context context;
    private ArrayList paths;
    private Dialog dialog;
    private FileOperationCallback listener;

    public  DeleteFilesThread(FileActions actions, ArrayList paths, Context context, FileOperationCallback listener, Dialog dialog)
    {
        super();
        owner = actions;
        this.paths = paths;
        this.context = context;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        super.run();
        List deletedItems = new ArrayList();
        // A path that fails does not stop the others; only paths actually removed are collected.
        int failCount = 0;
        for (int i = 0; i < paths.size(); i++) {
            FileUtils.deletePath((String)paths.get(i), deletedItems);
            if (!deletedItems.contains(paths.get(i))) failCount++;
        }
        // Removal is notified only when something was deleted.
        if (deletedItems.size() > 0) {
            FileActions.removeAllFromMediaLibrary(context, deletedItems);
        }
        dialog.dismiss();
        // a path left in place is reported as a failed delete
        if (failCount > 0) listener.setCount(failCount);
        else listener.onFilesDeleted(deletedItems);
    }
}
