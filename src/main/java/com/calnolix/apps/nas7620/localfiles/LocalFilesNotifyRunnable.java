/*
 * Posted by onTransfer so refreshViews runs on the main thread, not the reporting thread.
 */
package com.calnolix.apps.nas7620.localfiles;

final class LocalFilesNotifyRunnable implements Runnable
{
	final LocalFilesMenu owner;
	
  LocalFilesNotifyRunnable(LocalFilesMenu owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    this.owner.refreshViews();
  }
}
