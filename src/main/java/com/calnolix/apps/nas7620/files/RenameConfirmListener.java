/*
 * Confirm handler for RenameDialog that renames an entry on the SMB share to the typed name under
 * the same parent. Checks run in order: source exists, target is free, Wi-Fi is connected; any
 * failure shows a toast and skips the callback. On success the callback gets the position, the new
 * name and the new full path.
 */
package com.calnolix.apps.nas7620.files;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.NtlmPasswordAuthentication;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.network.SmbConfig;

import java.net.MalformedURLException;

final class RenameConfirmListener implements DialogInterface.OnClickListener {

    private final EditText input;
    final RenameDialog dialog;

    RenameConfirmListener(final RenameDialog dialog, final EditText input) {
        this.dialog = dialog;
        this.input = input;
    }

    public final void onClick(final DialogInterface dialog, final int whichButton) {
        String value = input.getText().toString();
        // An empty entry does nothing at all, so neither the rename nor the dismiss in finally
        // runs.
        if (!TextUtils.isEmpty(value)) {
            String src;
            String dest;
            boolean succeed = true;
            String username = SmbConfig.username;
            String password = SmbConfig.password;
            NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication("", username, password);
            try {
                // The source is the prefix in dialog.parentUrl followed by the entry in dialog.entryName.
                src = this.dialog.parentUrl + this.dialog.entryName;
                SmbFile srcFile = new SmbFile(src, auth);
                if (srcFile.exists()) { // exist
                    // Folders keep a trailing slash, e.g. typing "photos" for folder "docs/" gives
                    // the target parentUrl + "photos/", and that slashed value also reaches the
                    // callback.
                    if (this.dialog.isDirectory && !value.endsWith("/")) {
                        value += "/";  // add '/' to the dir
                    }
                    dest = this.dialog.parentUrl + value;
                    SmbFile destFile = new SmbFile(dest, auth);
                    if (destFile.exists()) {// already exist, alert the user
                        succeed = false;
                        Toast.makeText(this.dialog.context, value + " " + this.dialog.context.getString(R.string.file_exist), Toast.LENGTH_LONG).show();
                    } else {
                        // Connectivity is checked only after both existence checks have already
                        // reached the share.
                        if (!SmbConfig.isWifiConnected(this.dialog.context)) {
                            succeed = false;
                            Toast.makeText(this.dialog.context, R.string.not_linked, Toast.LENGTH_LONG).show();
                        } else {
                            srcFile.renameTo(destFile);
                        }
                    }
                } else {
                    succeed = false;
                    Toast.makeText(this.dialog.context, this.dialog.entryName + " " + this.dialog.context.getString(R.string.file_not_exist), Toast.LENGTH_LONG).show();
                }
            } catch (SmbException ex) {
                // report the error
                FileActions.showSmbError(this.dialog.actions, this.dialog.context, ex);
                succeed = false;
            } catch (MalformedURLException ex) {
                // The exception's own message is shown as the toast.
                succeed = false;
                Toast.makeText(this.dialog.context, ex.getMessage(), Toast.LENGTH_LONG).show();
            } finally {
                // The callback fires only when it is non-null and every step succeeded.
                if (this.dialog.callback != null)
                    if (succeed)
                        this.dialog.callback.onRenamed(this.dialog.position, value, this.dialog.parentUrl + value);
                // Here dialog is the onClick parameter, which shadows the RenameDialog field, so
                // the clicked dialog is dismissed on every path once the name is non-empty.
                dialog.dismiss();
            }
        }
    }
}
