/*
 * Collects document (type 3) and archive (type 4) file paths and reports their count and total
 * byte size to a TransferProgressListener. startDocumentScan and startArchiveScan start a
 * FileScanner on the first given path, unless that type already has results, in which case the
 * stored totals are reported at once. onNameIndex adds each non-null path to the PathCollector for
 * its type. For a null path, it reports that collector's totals instead. getDocumentFiles and
 * getArchiveFiles turn the collected paths into FileItem entries.
 */
package com.calnolix.apps.nas7620.localfiles;

import com.calnolix.apps.nas7620.FileTypes;
import com.calnolix.apps.nas7620.callbacks.NameIndexListener;
import com.calnolix.apps.nas7620.callbacks.TransferProgressListener;
import com.calnolix.apps.nas7620.media.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class LocalFileLister implements NameIndexListener
{
  private TransferProgressListener listener;
  /**
   * Static, so results are shared by every instance and by the static getters; each constructor
   * replaces both with empty collectors, and the getters need one to have been built first.
   */
  private static PathCollector archivePaths;
  private static PathCollector documentPaths;
  private FileScanner task;
  private List pendingPaths;
  
  public LocalFileLister(TransferProgressListener listener){
    this.listener = listener;
    documentPaths = new PathCollector(this);
    archivePaths = new PathCollector(this);
  }
  
  /**
   * Returns null rather than an empty list when nothing was collected. Paths whose file no longer
   * exists are dropped, and modifiedSeconds is the millisecond time divided by 1000, so 1500 ms
   * gives 1.
   */
  public static List getDocumentFiles(){
    if (documentPaths.count > 0) {
      List files = new ArrayList();
      for (String path : (ArrayList<String>) documentPaths.paths){
        if (path != null) {
          File file = new File(path);
          if (file.exists()){
            FileItem fileitem = new FileItem();
            fileitem.path = path;
            fileitem.displayName = file.getName();
            fileitem.modifiedSeconds = file.lastModified() / 1000;
            fileitem.sizeBytes = file.length();
            files.add(fileitem);
          }
        }
      }
      return files;
    }
    return null;
  }
  
  public static List getArchiveFiles(){
    if (archivePaths.count > 0) {
      List files = new ArrayList();
      for (String path : (ArrayList<String>) archivePaths.paths){
        if (path != null) {
          File file = new File(path);
          if (file.exists()){
            FileItem fileitem = new FileItem();
            fileitem.path = path;
            fileitem.displayName = file.getName();
            fileitem.modifiedSeconds = file.lastModified() / 1000;
            fileitem.sizeBytes = file.length();
            files.add(fileitem);
          }
        }
      }
      return files;
    }
    return null;
  }
  
  
  @Override
  public final void onNameIndex(String path, int type){ 
    // Types other than 3 and 4 are ignored.
    if (type == 3) {
      if (path == null) {
        if (this.listener != null) {
						this.listener.onTransfer(3, documentPaths.count, documentPaths.totalSize);
        }
      } else {
    	  documentPaths.addPath(path);
      }
    } else if (type == 4) {
      if (path == null) {
        if (listener != null) {
        	this.listener.onTransfer(4, archivePaths.count, archivePaths.totalSize);
        }
      } else {
    	  archivePaths.addPath(path);
      }
    }
  }
  public final void startDocumentScan(List paths)
  {
    // Once a document scan has collected anything, later calls only report the stored totals
    // again; a type that collected nothing is scanned afresh.
    if (documentPaths.count > 0) {
      if (listener != null) {
    	listener.onTransfer(3, documentPaths.count, documentPaths.totalSize);
      }
    } else {
    	pendingPaths = paths;
    	task = new FileScanner(3, FileTypes.getDocumentExtensions(), this);
    	// Only the first entry is scanned, so paths must hold at least one entry.
    	task.startScan((String)paths.get(0));
    }
  }
  
  /**
   * Same as startDocumentScan, for archive extensions and type 4.
   */
  public final void startArchiveScan(List paths){
    if (archivePaths.count > 0) {
      if (listener != null) {
					listener.onTransfer(4, archivePaths.count, archivePaths.totalSize);
      }
    } else {
    	pendingPaths = paths;
    	task = new FileScanner(4, FileTypes.getArchiveExtensions(), this);
    	task.startScan((String)paths.get(0));
    }
  }
}
