package com.calnolix.apps.nas7620.localfiles;

import com.calnolix.apps.nas7620.network.SmbConfig;

/**
 * Posted to the main looper by onPasswordReceived because it changes the view hierarchy.
 */
final class RemoveViewTask implements Runnable
{
    final WifiLinkView owner;

    RemoveViewTask(WifiLinkView owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        // switch to normal files view connected to NAS
        owner.host.openRemoteTask(SmbConfig.serverUrl);
        owner.rootView.removeAllViews();
        owner.container.removeView(owner.rootView);

        // stop polling the wifi state
        if(owner.pollThread != null && owner.pollThread.isAlive())
        {
            // requestStop only sets a flag, so one more refresh message can still arrive after the
            // view is removed.
            owner.pollThread.requestStop();
        }
    }
}
