/*
 * Describes one listed file: its path, name, directory flag, modification time, size, selection
 * state and an optional thumbnail.
 */
package com.calnolix.apps.nas7620.files;

import android.graphics.Bitmap;

public final class FileInfo {
    public String path;
    public String name;
    public boolean isDirectory;
    public boolean selected;
    public Bitmap thumbnail;
    public long lastModified;
    public long size;

    /**
     * Copies everything except selected and thumbnail, so the copy starts unselected with no
     * thumbnail.
     */
    public FileInfo(FileInfo fileInfo) {
        this.isDirectory = fileInfo.isDirectory;
        this.path = new String(fileInfo.path);
        this.name = new String(fileInfo.name);
        this.lastModified = fileInfo.lastModified;
        this.size= fileInfo.size;
    }

    public FileInfo(boolean isDirectory, String path, String name, long lastModified, long fileSize) {
        this.isDirectory = isDirectory;
        this.path = new String(path);
        this.name = new String(name);
        this.lastModified = lastModified;
        this.size = fileSize;
    }
}
