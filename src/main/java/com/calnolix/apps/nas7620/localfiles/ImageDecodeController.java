/*
 * Keeps a queue of list positions whose thumbnails still need decoding and feeds it to a
 * DecodeThread that caches results through the LocalMediaController. The queue is a raw list of
 * Integer positions guarded by lock; DecodeThread reads it along with running, paused and cursor.
 * As a ThumbnailCache, putThumbnail and onDecodeFailed drop the queue head and start a fresh
 * DecodeThread while running. stopDecoding ends the loop and empties the queue.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.calnolix.apps.nas7620.ImageBrowser.ImageDecodeTask;
import com.calnolix.apps.nas7620.callbacks.ThumbnailCache;

import java.util.ArrayList;

public final class ImageDecodeController implements ThumbnailCache
{
    private Context context;
    boolean running = true;
    boolean paused = false;

    LocalMediaController listener;
    private DecodeThread decodeThread;
    /**
     * Guards pendingList; every access in this class and in DecodeThread holds it.
     */
    Object lock = new Object();
    ArrayList pendingList;
    Cursor cursor;

    private int thumbWidth;
    private int thumbHeight;

    private ImageDecodeTask browserTask;

    // maximum number of pending positions kept before new ones are added
    private final int cacheLimit = 10;

    public ImageDecodeController(Context context, LocalMediaController listener, Cursor cursor)
    {
        this.context = context;
        this.listener = listener;
        this.cursor = cursor;

        this.thumbWidth = 128;
        this.thumbHeight = 128;

        synchronized (lock)
        {
            pendingList = new ArrayList();
        }
        // Decoding starts right away; positions may be queued at any time after construction.
        decodeThread = new DecodeThread(this);
        decodeThread.start();
    }

    private void startDecodeThread()
    {
        decodeThread = new DecodeThread(this);
        decodeThread.start();
    }

    public final void clearPending()
    {
        synchronized (lock)
        {
            pendingList.clear();
        }
    }

    public final void addPending(int position)
    {
        synchronized (lock)
        {
            // positions already pending are not added again
            if(!pendingList.contains(position))
            {
                // E.g. with 12 queued, the 2 oldest are removed, leaving 10, and the add makes 11;
                // the oldest requests are the ones given up.
                if (pendingList.size() > cacheLimit)
                // remove requests from the head until only cacheLimit remain
                {
                    int count = pendingList.size() - cacheLimit;

                    for (int i = 0; i < count; i++)
                    {
                        pendingList.remove(0);
                    }
                }

                pendingList.add(position);
            }
        }
    }

    @Override
    public final void putThumbnail(String path, Bitmap bitmap)
    {
        synchronized (lock)
        {
            // Treats the head as the finished request; a list cleared meanwhile has none.
            if (!pendingList.isEmpty()) {
                pendingList.remove(0);
            }
        }
        if(listener != null)
        {
            listener.cacheBitmap(path, bitmap);
        }
        if(running)
        {
            startDecodeThread();
        }
    }

    public final void stopDecoding()
    {
        // DecodeThread checks running on each pass and before caching, so it caches nothing
        // further and exits after its current pass.
        running = false;
        if(browserTask != null)
        {
            browserTask.interrupt();
        }

        synchronized (lock)
        {
            pendingList.clear();
        }
    }

    @Override
    public final void onDecodeFailed(String path)
    {
        synchronized (lock)
        {
            if (!pendingList.isEmpty()) {
                pendingList.remove(0);
            }
        }
        if(running)
        {
            startDecodeThread();
        }
    }

    public final void pause()
    {
        paused = true;
    }

    public final void resume()
    {
        paused = false;
    }
}
