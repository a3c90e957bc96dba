/*
 * Queues image file names and decodes them on DecodeTask threads. enqueue adds a name and starts a
 * task for the head of the queue when none is running. The task reports back through the
 * ThumbnailCache callbacks, which remove the name, pass a decoded bitmap to the listener and,
 * while autoStart is set, start a task for the new head. Every access to pending is guarded by
 * lock.
 */
package com.calnolix.apps.nas7620.ImageBrowser;

import android.content.Context;
import android.graphics.Bitmap;

import com.calnolix.apps.nas7620.callbacks.ThumbnailCache;
import com.calnolix.apps.nas7620.localfiles.ImageDecodeListener;

import java.util.ArrayList;
import java.util.HashMap;

public final class ImageDecodeController implements ThumbnailCache {
    private final int maxThreads = 1;
    Object lock = new Object();
    Context context;
    ImageDecodeListener listener;
    ArrayList pending;
    HashMap cache;
    boolean autoStart = true;
    private DecodeTask decodeThread;


    public ImageDecodeController(Context context, ImageDecodeListener listener, HashMap cache) {
        this.context = context;
        this.listener = listener;
        synchronized (lock) {
            this.pending = new ArrayList();
        }
        this.cache = cache;
    }

    /**
     * Called from the callbacks once their task has reported; starts a task for the new head, or
     * nothing if the queue is empty.
     */
    final void startDecoding() {
        synchronized (lock) {
            if (pending.size() > 0) {
                this.decodeThread = new DecodeTask(this, (String) pending.get(0));
                this.decodeThread.start();
            }
        }
    }

    /**
     * 是否在队列中
     */
    private boolean isQueued(String fileName) {
        synchronized (lock) {
            if (pending.contains(fileName)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 把文件加入解码队列，队列中只保留最后一个旧文件，没有解码线程在运行时启动一个
     */
    public final void enqueue(String fileName) {

        synchronized (lock) {

            // A name already queued is ignored. Otherwise all but the newest pending entry are
            // dropped first: [a, b, c] plus d leaves [c, d], and [a] plus d gives [a, d].
            if (!isQueued(fileName)) {
                if (pending.size() > 1) {
                    int i = pending.size() - 1;

                    for (int j = 0; j < i; j++) {

                        pending.remove(0);

                    }
                }
                pending.add(fileName);
                if (autoStart) {
                    synchronized (lock) {
                        if (pending != null && pending.size() > 0) {
                            // A task is started for the head only when there is none or the last
                            // one has stopped running.
                            if (decodeThread == null) {
                                decodeThread = new DecodeTask(this, (String) pending.get(0));
                                decodeThread.start();
                            } else if (!decodeThread.isRunning()) {
                                decodeThread = new DecodeTask(this, (String) pending.get(0));
                                decodeThread.start();
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * 解码完成成功后被调用
     */
    @Override
    public final void putThumbnail(String fileName, Bitmap bitmap) {
        synchronized (lock) {

            // Removal by name does nothing if enqueue already trimmed the name from the queue.
            pending.remove(fileName);
        }

        // The listener runs outside the lock, on the thread that delivered the result.
        if (listener != null) {
            listener.onImageReady(fileName, bitmap);
        }

        if (autoStart) {
            startDecoding();
        }

    }

    @Override
    public final void onDecodeFailed(String fileName) {
        synchronized (lock) {

            pending.remove(fileName);
        }
        if (autoStart) {
            startDecoding();
        }

    }

}
