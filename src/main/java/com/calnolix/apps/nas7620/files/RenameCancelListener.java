/*
 * Cancel handler for RenameDialog: it dismisses the DialogInterface passed to onClick, which
 * shadows the field of the same name holding the RenameDialog.
 */
package com.calnolix.apps.nas7620.files;

import android.content.DialogInterface;

final class RenameCancelListener implements DialogInterface.OnClickListener {

    /* package */final RenameDialog dialog;

    RenameCancelListener(final RenameDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(final DialogInterface dialog, final int whichButton) {
        dialog.dismiss();
    }
}
