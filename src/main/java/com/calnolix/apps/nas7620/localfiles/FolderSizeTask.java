/*
 * Thread that sums the bytes under one local path with java.io.File and writes the total into the
 * item's lastModified. It then posts a FolderSizeUpdateRunnable to the main looper and starts the
 * next unsized folder through its FolderSizeChecker. Because that chain step sits in finally, it
 * still runs after a null item, a missing path or an exception, unless the task was cancelled.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.os.Handler;
import android.os.Looper;

import com.calnolix.apps.nas7620.files.FileInfo;
import com.calnolix.apps.nas7620.media.LogUtils;

import java.io.File;
import java.util.ArrayList;

final class FolderSizeTask extends Thread
{
  FileInfo item;
  int index;
  final FolderSizeChecker checker;
  boolean cancelled = false;
  
  public FolderSizeTask(FolderSizeChecker checker, FileInfo item, int index){
    super();
    this.checker = checker;
    this.item = item;
    this.index = index;
  }
  
  /**
   * Recursive sum in bytes. listFiles returns null on an I/O error, which adds 0. Once cancelled,
   * the loop stops at the next entry, so the total can be partial.
   */
  private long computeSize(File file){
    long total;
    File[] files;
    total = 0L;
    if(file.isDirectory()) {
	    files = file.listFiles();
	    if (files != null){
		    for(int i = 0; ((i < files.length) && (!this.cancelled)); i++){
			    if (files[i].isDirectory()){
			    	total += computeSize(files[i]);
			    } else {
			    	total += files[i].length();
			    }
		    }
	    }
    } else total += file.length();
    return total;
  }
  
  public final void cancel(){
    this.cancelled = true;
  }

  @Override
  public final void run(){
    long totalSize;
    super.run();
    try {
      if ((this.item == null) || (this.item.path == null)) return;
      File file = new File(this.item.path);
      if (!file.exists()) return;

      totalSize = computeSize(file);
      if (this.item != null){
	      this.item.lastModified = totalSize;
	      new Handler(Looper.getMainLooper()).post(new FolderSizeUpdateRunnable(this));
	    }
    }catch(Exception e){
      e.printStackTrace();
    }finally{
    	// go on with the next folder whose size is still unknown
    	if (!this.cancelled){
    		// The search starts after this task's own index so the folder just sized is not chosen
    		// again; for example, index 2 in a list of 5 checks positions 3 and 4 only.
    		int start = this.index + 1;
    		LogUtils.log("", "goonCheck");
    		ArrayList items = checker.source.getItems();
    		if((items != null) && (start >= 0) && (start < items.size())){
    			for(int i = start; i < items.size(); i++){
    				FileInfo fileinfo = (FileInfo)items.get(i);
    				if ((fileinfo.isDirectory) && (fileinfo.lastModified < 1L)) {
    					this.checker.curIndex = i;
    					LogUtils.log("", "check to get folder size: " + fileinfo.name);
    					LogUtils.log("", "mCurIndex: " + this.checker.curIndex);
    					this.checker.startSizeTask(fileinfo);
    					return;
    				}
    			}
    		}
    	}
    }
  }
}
