/*
 * Redraws both adapters of a LocalFileView when run; removeItems posts it to the main looper.
 */
package com.calnolix.apps.nas7620.localfiles;

final class ListRefreshRunnable
implements Runnable
{
    final LocalFileView owner;

    ListRefreshRunnable(LocalFileView localFileView)
    {
        owner = localFileView;
    }

    @Override
    public final void run()
    {
        owner.notifyChanged();
    }
}
