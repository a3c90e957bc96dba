/*
 * Handles WifiLinkView's messages on the handler's looper. what 3 carries the password result of
 * the link request, 100 is the poll tick from PollThread, and 5 carries the status code that ends
 * the timeSyncTask run. Clearing linkTask and timeSyncTask when their results arrive lets
 * WifiLinkView start them again.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.network.SmbConfig;
import com.calnolix.apps.nas7620.settings.FileSafeboxActivity;

final class LinkMessageHandler extends Handler
{
    final WifiLinkView owner;

    LinkMessageHandler(WifiLinkView owner)
    {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch(msg.what)
        {
        case 3: // safebox password result
            // Cleared first so the next button click can start a new request whatever the outcome.
            owner.linkTask = null;
            if(msg.obj != null) // check returned password
            {
                String pwd = (String) msg.obj;
                if(pwd != null)
                {
                    // An empty password links at once: fixed SMB credentials are set here, and
                    // onPasswordReceived(null) keeps them.
                    if("".equals(pwd)) // empty passwd
                    {
                        SmbConfig.username = "ACMENAS";
                        SmbConfig.password = "SMB_PASSWORD_PLACEHOLDER";
                        if(owner.settingsManager != null)
                        {
                            owner.settingsManager.setSafeboxPassword(pwd);
                        }
                        owner.onPasswordReceived(null);
                    }
                    else
                    {
                        // ask for the safebox password before linking
                        Intent intent = new Intent();
                        intent.setClass(owner.activity, FileSafeboxActivity.class);
                        intent.putExtra("userpassword", pwd);
                        intent.putExtra("safeboxstate", 0);
                        // The password screen's result comes back to the activity's
                        // onActivityResult under request code 1.
                        owner.activity.startActivityForResult(intent, 1);
                    }
                }
            }
            else
            {
                Toast.makeText(owner.activity, R.string.network_error, Toast.LENGTH_LONG).show();
            }
            // The progress bar shown by WifiLinkView.onClick is hidden in every branch.
            owner.progressBar.setVisibility(View.GONE);
            break;

        case 100:  // periodic wifi state refresh
            owner.refreshWifiName();
            break;

        case 5: // recv nas linked status
            if(msg.obj != null)
            {
                // msg.obj's text must parse as an int; only 200 marks the NAS as linked, and
                // nothing here resets linkedStatic to false.
                int val = Integer.parseInt(msg.obj.toString());
                if(val == 200)
                {
                    WifiLinkView.linkedStatic = true;
                }
            }
            owner.timeSyncTask = null;
            break;

        default:
            break;
        }
    }
}
