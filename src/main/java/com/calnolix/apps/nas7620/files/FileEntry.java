/*
 * Pairs a path with a directory flag; the constructor stores its own copy of the given path
 * string.
 */
package com.calnolix.apps.nas7620.files;

public final class FileEntry {
    public String path;
    public boolean isDirectory;

    public FileEntry(String pathname, boolean isDirectory) {
        path = new String(pathname);
        this.isDirectory = isDirectory;
    }
}
