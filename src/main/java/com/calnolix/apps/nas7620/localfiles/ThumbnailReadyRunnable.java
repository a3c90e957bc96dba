/*
 * Holds a LocalFileView and calls its notifyChanged when run, so the refresh can be queued from
 * another thread.
 */
package com.calnolix.apps.nas7620.localfiles;

/**
 * Posted by onImageReady so both adapters refresh on the main thread.
 */
final class ThumbnailReadyRunnable implements Runnable
{
    final LocalFileView owner;

    ThumbnailReadyRunnable(LocalFileView localFileView)
    {
        owner = localFileView;
    }

    @Override
    public final void run()
    {
        owner.notifyChanged();
    }
}
