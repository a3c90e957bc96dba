/*
 * Sizes the folders of a LocalFileView list on local storage, one at a time. checkFolders stops
 * any running FolderSizeTask and finds the first directory whose lastModified is below 1. It
 * starts a FolderSizeTask on it with that index. The task stores the folder's byte total in
 * lastModified and then starts the next unsized folder after the index, so one call walks the rest
 * of the list unless stopped.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.content.Context;

import com.calnolix.apps.nas7620.files.FileInfo;
import com.calnolix.apps.nas7620.media.LogUtils;

import java.util.ArrayList;

public final class FolderSizeChecker
{
  private FolderSizeTask scanTask;
  private Context context;
  LocalFileView source;
  int curIndex;
  
  private boolean stopped;
  public FolderSizeChecker(Context context, LocalFileView source){curIndex = 0;
    this.stopped = false;
    this.context = context;
    this.source = source;
  }
  
  final void startSizeTask(FileInfo item){
    scanTask = new FolderSizeTask(this, item, curIndex);
    scanTask.start();
  }
  
  public final int checkFolders() {
    LogUtils.log("", "check");
    stop();
    this.stopped = false;
    ArrayList items = this.source.getItems();
    if (items != null) {
    	for(int i = 0; i < items.size(); i++){
	      FileInfo fileinfo = (FileInfo)items.get(i);
	      // a folder whose size has not been computed yet
	      if ((fileinfo.isDirectory) && (fileinfo.lastModified < 1L)) {
	        curIndex = i;
	        LogUtils.log("", "check to get folder size: " + fileinfo.name);
	        LogUtils.log("", "mCurIndex: " + curIndex);
	        startSizeTask(fileinfo);
	        return i;
	      }
    	}
    }
    return -1;
  }
  /**
   * Only sets the running task's cancel flag, so the thread ends at its next directory entry
   * rather than at once, and it then starts no further folder.
   */
  public final void stop(){
    this.stopped = true;
    if ((this.scanTask == null) || (!this.scanTask.isAlive())) {
      return;
    }
      this.scanTask.cancel();
  }
}
