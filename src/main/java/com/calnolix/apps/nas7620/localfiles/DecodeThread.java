/*
 * Background loop that drains ImageDecodeController's pending positions one at a time while
 * owner.running is true. Under owner.lock it asks the LocalMediaController for the head position's
 * thumbnail, pairs it with the DATA column at the cursor's current row, caches the pair and drops
 * the head. It sleeps 50 ms after a decode and 1000 ms when paused or idle.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.graphics.Bitmap;
import android.provider.MediaStore;

final class DecodeThread extends Thread
{
    final ImageDecodeController owner;

    DecodeThread(ImageDecodeController owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        super.run();

        while (owner.running)
        {
            long sleepTime = 50;

            // decode the target files and put the result in the cache
            synchronized (owner.lock)
            {
                if (owner.paused)
                {
                    sleepTime = 1000L;
                }
                else if (owner.pendingList != null && owner.pendingList.size() > 0)
                {
                    // decode the first pending position
                    Bitmap result = owner.listener.getPhotoThumbnail((Integer)owner.pendingList.get(0));
                    String path;
                    try {
                        path = owner.cursor.getString(owner.cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    } catch (Exception e) {
                        e.printStackTrace();
                        path = null;
                    }
                    if (result != null && path != null && owner.running)
                    {
                        owner.listener.cacheBitmap(path, result);
                    }
                    // The head is dropped even when nothing was cached, so a failing position is
                    // not retried forever.
                    owner.pendingList.remove(0);
                }
                else
                {
                    sleepTime = 1000L;
                }
            }

            try
            {
                sleep(sleepTime);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
