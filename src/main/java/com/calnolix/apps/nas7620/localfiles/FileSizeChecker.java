/*
 * Sizes the folders listed by a WifiFilesView over SMB, one at a time. checkFolders cancels any
 * running FileSizeTask, then picks the first directory whose lastModified is below 1. It stores
 * that index in curIndex and starts a FileSizeTask for it. The task writes the byte total into
 * lastModified and then starts the next such folder after that index.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.content.Context;

import com.calnolix.apps.nas7620.files.FileInfo;
import com.calnolix.apps.nas7620.media.LogUtils;

import java.util.ArrayList;

public final class FileSizeChecker
{
  private FileSizeTask scanTask;
  private Context context;
  WifiFilesView source;
  int curIndex;
  
  private boolean stopped;
  
  public FileSizeChecker(Context context, WifiFilesView source){
	  this.curIndex = 0;
	this.stopped = false;
    this.context = context;
    this.source = source;
  }
  
  final void startSizeTask(FileInfo item){
    scanTask = new FileSizeTask(this, item, this.curIndex);
    scanTask.start();
  }
  
  public final int checkFolders() {
    LogUtils.log("", "check");
    this.stopped = true;
    if ((this.scanTask != null) && (this.scanTask.isAlive())){
    	scanTask.cancel();
    }
    this.stopped = false;
    ArrayList items = source.getItems();
    if(items != null) {
    	for (int i = 0; i < items.size(); i++) {
    		FileInfo fileinfo = (FileInfo)items.get(i);
    		// a folder whose size has not been computed yet
    		if ((fileinfo.isDirectory) && (fileinfo.lastModified < 1L)) {
    			this.curIndex = i;
    			LogUtils.log("", "check to get folder size: " + fileinfo.name);
    			LogUtils.log("", "mCurIndex: " + this.curIndex);
    			startSizeTask(fileinfo);
    			// Returns the index of the folder just started, or -1 when none needs sizing; a
    			// folder that sums to 0 stays below 1 and is picked again on a later call.
    			return i;
    		}
    	}
    }
    return -1;
  }
}
