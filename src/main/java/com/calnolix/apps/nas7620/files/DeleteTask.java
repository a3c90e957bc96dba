/*
 * Background thread that deletes a list of FileEntry items on an SMB share, using credentials from
 * SmbConfig and recursing into folders, then dismisses the progress dialog and reports to the
 * callback. It stops at once when Wi-Fi is not connected, posting a toast to the main looper.
 * Success passes the deleted top-level paths; any failure passes only the number of items removed
 * so far.
 */
package com.calnolix.apps.nas7620.files;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.NtlmPasswordAuthentication;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calnolix.apps.nas7620.callbacks.FileOperationCallback;
import com.calnolix.apps.nas7620.network.SmbConfig;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

final class DeleteTask extends Thread {

    private ArrayList files;  // FileEntry list to delete
    Context context;
    final FileActions actions;
    private Dialog progressDialog;
    private FileOperationCallback callback;

    public DeleteTask(FileActions actions, ArrayList files, Context context, FileOperationCallback callback, Dialog progressDialog) {
        this.actions = actions;
        this.files = files;
        this.context = context;
        this.progressDialog = progressDialog;
        this.callback = callback;
    }

    // delete files and folder on NAS recursively
    private int deleteFiles(SmbFile[] files) throws SmbException {
        int count = 0;
        if (files == null || files.length == 0) {
            return 0;
        }
        for (SmbFile file : files) {
            if (file.exists()) {
                if (file.isDirectory()) { // isDirectory
                    count += deleteFiles(file.listFiles());
                }
                file.delete();     // delete this file or folder
                count++;
            }
        }
        return count;
    }

    @Override
    public final void run() {
        super.run();
        // deletedCount counts every removed file and folder at any depth, while result collects
        // only the top-level paths.
        int deletedCount = 0, n = files.size();
        boolean succeed = true;
        String username = SmbConfig.username;
        String password = SmbConfig.password;
        NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication("", username, password);
        List result = new ArrayList();
        try {
            // Considering the connection
            if (!SmbConfig.isWifiConnected(context)) {
                succeed = false;
                new Handler(Looper.getMainLooper()).post(new NotLinkedToast(this));
                return;
            }
            for (int i = 0; i < n; i++) {
                FileEntry entry = (FileEntry) files.get(i);
                SmbFile smbfile = new SmbFile(entry.path, auth);
                // Entries that are already gone are skipped without error and are not added to
                // result.
                if (smbfile.exists()) { // exist
                    // The top level trusts the entry's own isDirectory flag, whereas nested items
                    // ask the share.
                    if (entry.isDirectory) {   // isDirectory
                        deletedCount += deleteFiles(smbfile.listFiles());
                    }
                    smbfile.delete();     // delete this file or folder
                    result.add(entry.path);
                    deletedCount++;
                }
            }
        } catch (SmbException err) {
            // report the error
            FileActions.showSmbError(actions, context, err);
            err.printStackTrace();
            succeed = false;
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            succeed = false;
        } finally {
            // finally runs on every path, including the early return and both catches. The dialog
            // is always dismissed, and exactly one of onFilesDeleted or setCount is called.
            progressDialog.dismiss();
            if (succeed) {
                callback.onFilesDeleted(result);
            } else {
                callback.setCount(deletedCount);
            }
        }
    }
}
