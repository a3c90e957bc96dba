package com.calnolix.apps.nas7620.files;

import a.d.bc;
import a.d.bd;
import a.d.t;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.network.SmbConfig;

import java.net.MalformedURLException;

/**
 * Performs the rename on the share when the user confirms; the work runs inside the click handler.
 */
final class RenameConfirmListener implements DialogInterface.OnClickListener {

    private final EditText input;
    final RenameDialog dialog;

    RenameConfirmListener(final RenameDialog dialog, final EditText input) {
        this.dialog = dialog;
        this.input = input;
    }

    public final void onClick(final DialogInterface dialog, final int whichButton) {
        String value = input.getText().toString();
        if (!TextUtils.isEmpty(value)) {
            String src;
            String dest;
            boolean succeed = true;
            String username = SmbConfig.username;
            String password = SmbConfig.password;
            t auth = new t("", username, password);
            try {
                // The source is the prefix in dialog.name followed by the entry in dialog.path.
                src = this.dialog.name + this.dialog.path;
                bd srcFile = new bd(src, auth);
                if (srcFile.f()) { // exist
                    // Folders keep the trailing '/': typing "notes" for folder "docs/" gives value
                    // "notes/" and dest name + "notes/".
                    if (this.dialog.isDirectory && !value.endsWith("/")) {
                        value += "/";  // add '/' to the dir
                    }
                    dest = this.dialog.name + value;
                    bd destFile = new bd(dest, auth);
                    // An existing target is not overwritten; a toast is shown instead.
                    if (destFile.f()) {// already exist, alert the user
                        Toast.makeText(this.dialog.context, value + " " + this.dialog.context.getString(R.string.file_not_exist), 1).show();
                    } else {
                        // The connection check comes after both lookups and guards only the rename
                        // itself.
                        if (!SmbConfig.isWifiConnected(this.dialog.context)) {
                            succeed = false;
                            Toast.makeText(this.dialog.context, R.string.not_linked, 1).show();
                        } else {
                            srcFile.a(destFile);
                        }
                    }
                }
            } catch (bc ex) {
                String s = "SmbError: id--" + ex.a();
                s = "SmbError: message--" + ex.getMessage();
                // report the error
                FileActions.handleSmbError(this.dialog.activity, this.dialog.context, ex);
                succeed = false;
            } catch (MalformedURLException ex) {
                String s = "SmbError: mal message--" + ex.getMessage();
                succeed = false;
                Toast.makeText(this.dialog.context, ex.getMessage(), 1).show();
            } finally {
                // callback gets value after the slash was added, so folder names arrive ending in
                // '/'. It fires only while succeed is true.
                if (this.dialog.callback != null)
                    if (succeed)
                        this.dialog.callback.showDialog(this.dialog.position, value, this.dialog.name + value);
                // Once the input is non-empty, finally dismisses the dialog on every path.
                dialog.dismiss();
            }
        }
    }
}
