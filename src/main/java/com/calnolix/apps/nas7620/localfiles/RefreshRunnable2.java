package com.calnolix.apps.nas7620.localfiles;

/**
 * Posted by onImageReady so both adapters refresh on the main thread.
 */
final class RefreshRunnable2 implements Runnable
{
    final LocalFileView owner;

    RefreshRunnable2(LocalFileView localFileView)
    {
        owner = localFileView;
    }

    @Override
    public final void run()
    {
        owner.notifyChanged();
    }
}
