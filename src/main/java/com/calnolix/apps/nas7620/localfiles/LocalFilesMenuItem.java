/*
 * Row model shared by the menu's list and grid. It holds the icons, title and optional path, a
 * count and byte size set by onTransfer, and volume space set by loadVolumeInfo, which starts at
 * -1 until measured.
 */
package com.calnolix.apps.nas7620.localfiles;

final class LocalFilesMenuItem
{
  String title;
  String path;
  int iconList;
  int iconGrid;
  int fileCount;
  long fileSize;
  long totalBytes;
  long freeBytes;
  final LocalFilesMenu owner;
  
  public LocalFilesMenuItem(LocalFilesMenu owner, int iconList, int iconGrid, String title, String path)
  {
    this.owner = owner;
    this.fileCount = 0;
    this.fileSize = 0L;
    this.totalBytes = -1L;
    this.freeBytes = -1L;
    this.iconList = iconList;
    this.iconGrid = iconGrid;
    this.title = new String(title);
    if (path != null) {
      this.path = new String(path);
    }
  }
}
