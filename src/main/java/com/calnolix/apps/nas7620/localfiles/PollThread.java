/*
 * Posts message 100 to WifiLinkView's handler every 2.5 seconds while a WifiAdmin exists, driving
 * refreshWifiName, until requestStop is called.
 */
package com.calnolix.apps.nas7620.localfiles;

final class PollThread extends Thread
{
    final WifiLinkView owner;
    boolean stopped = false;

    PollThread(WifiLinkView owner)
    {
        super();
        this.owner = owner;
    }

    private synchronized boolean isStopped()
    {
        return stopped;
    }

    final synchronized void requestStop()
    {
        stopped = true;
    }

    @Override
    public final void run()
    {
        super.run();

        try
        {
            // The flag is checked before each sleep, so a stop requested during a sleep still lets
            // one tick through.
            while(!isStopped())
            {
                sleep(2500);
                if (owner.wifiInfo != null)
                {
                    owner.handler.sendMessage(owner.handler.obtainMessage(100));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
