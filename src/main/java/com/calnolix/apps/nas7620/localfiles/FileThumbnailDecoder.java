/*
 * Decodes 64x64 thumbnails for image paths one at a time, each on its own ImageDecodeTask, and
 * hands every bitmap to an ImageDecodeListener. addFile queues a path and calls decodeNext. The
 * task reports back through putThumbnail or onDecodeFailed, which remove the path and chain the
 * next decode through decodeNextIfActive. pending is guarded by lock and paused by pauseLock.
 * pause only blocks that chaining step and resume restarts it, while clearQueue interrupts the
 * running task and empties the queue.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.content.Context;
import android.graphics.Bitmap;

import com.calnolix.apps.nas7620.callbacks.ThumbnailCache;

import java.util.ArrayList;

/**
 * Queues image paths and decodes them one ImageDecodeTask at a time at 64x64, always taking the
 * head of the queue. Results come back through the ThumbnailCache callbacks, which drop the path
 * and start the next decode.
 */
public final class FileThumbnailDecoder
  implements ThumbnailCache
{
  private com.calnolix.apps.nas7620.ImageBrowser.ImageDecodeTask decodeTask;
  private Context context;
  /**
   * Paths waiting to be decoded, with the oldest at index 0.
   */
  private ArrayList pending;
  /**
   * Set when a task starts and cleared when the queue is found empty or clearQueue runs; a result
   * arriving while this is false starts nothing.
   */
  private boolean decoding;
  private ImageDecodeListener listener;
  private int thumbWidth;
  private int thumbHeight;
  private final int maxQueue;
  private boolean paused;
  private Object lock;
  private Object pauseLock;
  
  public FileThumbnailDecoder(Context context, ImageDecodeListener listener)
  {
    this.maxQueue = 10;
    this.paused = false;
    this.decoding = false;
    this.lock = new Object();
    this.pauseLock = new Object();
    this.context = context;
    this.listener = listener;
    this.thumbWidth = 64;
    this.thumbHeight = 64;
    synchronized (this.lock)
    {
      this.pending = new ArrayList();
      return;
    }
  }
  
  /**
   * The decoding flag stops a second task from starting while one is running. An empty queue
   * clears the flag again.
   */
  private void decodeNext() {
    if (this.decoding) {
      return;
    }
    this.decoding = true;
    synchronized (this.lock)
    {
      if ((this.pending == null) || 
        (this.pending.size() <= 0)) {
        this.decoding = false;
        return;
      }
      // The head is decoded but left in the list; putThumbnail or onDecodeFailed removes it later
      // by path.
      this.decodeTask = new com.calnolix.apps.nas7620.ImageBrowser.ImageDecodeTask((String)this.pending.get(0), this.thumbWidth, this.thumbHeight, this);
      this.decodeTask.start();
      
      return;
    }
  }
  
  /**
   * Called after a result arrives. While paused it returns and leaves decoding true, so resume()
   * has to clear the flag before decodeNext can run.
   */
  private void decodeNextIfActive()
  {
    synchronized (this.pauseLock)
    {
      if (this.paused) {
        return;
      }
    }
    synchronized (this.lock)
    {
      if (this.pending.size() > 0)
      {
        this.decoding = true;
        this.decodeTask = new com.calnolix.apps.nas7620.ImageBrowser.ImageDecodeTask((String)this.pending.get(0), this.thumbWidth, this.thumbHeight, this);
        this.decodeTask.start();
      }
      else
      {
        this.decoding = false;
      }
      return;
    }
  }
  
  public final void pause() {
    synchronized (this.pauseLock) {
      this.paused = true;
    }
  }
  
  /**
   * Duplicate paths are ignored. New paths go to the tail, so trimming removes the oldest ones
   * first.
   */
  public final void addFile(String path){
    synchronized (this.lock)
    {
      if(!this.pending.contains(path)){
        // drop the oldest entries so the queue keeps at most 10 files
        if(this.pending.size() > 10){
          // Example: with 11 paths queued, excess is 1, so the oldest path is removed and the new
          // one appended, which leaves 11; a queue of 10 is not trimmed and grows to 11.
          int excess = this.pending.size() - 10;
          for (int i = 0; i < excess; i++) {
            this.pending.remove(0);
          }
        }
        this.pending.add(path);
      } 
    }
    // This is called even for a duplicate path, and it returns at once while a task is running.
    decodeNext();
  }
  
  @Override
  public final void putThumbnail(String path, Bitmap bitmap)
  {
    synchronized (this.lock) {
      // The path is removed before the listener runs, so a listener that adds it again queues it
      // afresh.
      this.pending.remove(path);
    }
    if (listener != null ) {
      listener.onImageReady(path, bitmap);
    }
    // When decoding is false, clearQueue has run since this task started, so no next task is
    // chained.
    if (this.decoding) {
      decodeNextIfActive();
    }
  }
  /**
   * Clears decoding before decodeNext, because a result that arrived while paused left the flag
   * set, unless a task is still running.
   */
  public final void resume()
  {
	synchronized(this.pauseLock)
	{
		this.paused = false;
	}
	// A task still running keeps the flag; its result starts the next decode.
	this.decoding = this.decodeTask != null && this.decodeTask.isAlive();
    decodeNext();
  }
  
  @Override
  public final void onDecodeFailed(String path)
  {
    synchronized (this.lock) {
      this.pending.remove(path);
    }
    if (this.decoding) {
      decodeNextIfActive();
    }
  }
  
  /**
   * Clears decoding first, so a late result from the interrupted task finds its path gone and
   * starts nothing new.
   */
  public final void clearQueue()
  {
    this.decoding = false;
    if (this.decodeTask != null) {
      // interrupt only asks the task to stop, so it may still report a result, which then finds an
      // empty queue.
      this.decodeTask.interrupt();
    }
    synchronized (this.lock) {
      this.pending.clear();
    }
  }
}
