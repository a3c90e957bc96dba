/*
 * Positive-button handler of WifiLinkView's link dialog: opens the system Wi-Fi settings screen
 * from the owner's activity, leaving the link page in place.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.content.DialogInterface;
import android.content.Intent;

final class WifiSettingsClickListener implements DialogInterface.OnClickListener
{
    final WifiLinkView owner;

    WifiSettingsClickListener(WifiLinkView owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        owner.activity.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
        return;
    }
}
