/*
 * Posted to the main looper after FileSizeTask stores a sum; asks the WifiFilesView to refresh its
 * adapters.
 */
package com.calnolix.apps.nas7620.localfiles;

final class FileSizeUpdateRunnable
  implements Runnable
{
  final FileSizeTask task;
  
  FileSizeUpdateRunnable(FileSizeTask task)
  {
    this.task = task;
  }
  
  @Override
  public final void run()
  {
    this.task.checker.source.notifyAdapters();
  }
}
