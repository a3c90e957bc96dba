/*
 * Cancel handler for the same link dialog; it takes no action when the dialog is cancelled.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnCancelListener
{
    final WifiLinkView owner;

    CancelDialogListener(WifiLinkView owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface arg0)
    {
        return;
    }
}
