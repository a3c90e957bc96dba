/*
 * Negative-button handler for WifiLinkView's link dialog; it does nothing, and the dialog closes
 * as usual.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
    final WifiLinkView owner;

    CancelClickListener(WifiLinkView owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        return;
    }
}
