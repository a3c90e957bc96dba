/*
 * Runs on the main looper after FolderSizeTask stores a total; skips the refresh when the task was
 * cancelled or the checker has no source view.
 */
package com.calnolix.apps.nas7620.localfiles;

final class FolderSizeUpdateRunnable implements Runnable
{
  final FolderSizeTask task;
  
  FolderSizeUpdateRunnable(FolderSizeTask task)
  {
    this.task = task;
  }
  
  @Override
  public final void run()
  {
    if ((this.task.checker.source == null) || (this.task.cancelled)) {
      return;
    }
      this.task.checker.source.notifyChanged();
  }
}
