/*
 * Run two seconds after scheduleRefresh on the main looper. It rereads total and free space for
 * each volume row, then refreshes the visible view even when there are no volume rows.
 */
package com.calnolix.apps.nas7620.localfiles;

import java.util.ArrayList;

final class LocalFilesRefreshRunnable implements Runnable
{
  final LocalFilesMenu owner;
  
  LocalFilesRefreshRunnable(LocalFilesMenu owner){
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    if ((this.owner.folderItems != null) && (this.owner.folderItems.size() > 0)) {
      for (LocalFilesMenuItem item : this.owner.folderItems) {
      	LocalFilesMenu.loadVolumeInfo(item);
      }
    }
    this.owner.refreshViews();
  }
}
