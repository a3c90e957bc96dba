/*
 * Carries one image's path and two long values between components as a Parcelable; writeToParcel
 * writes the path, then size, then lastModified.
 */
package com.calnolix.apps.nas7620.ImageBrowser;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image handed to ImageBrowserActivity in "files_info". As in FileInfo, size holds the
 * modification time and lastModified the byte size (callers pass (path, time, bytes)).
 */
public final class ImageItemInfo implements Parcelable {
    /**
     * Android finds the factory through this field name, and it must read the string and the two
     * longs back in the order writeToParcel writes them.
     */
    public static final Parcelable.Creator CREATOR = new ImageItemInfoCreator();
    public String path;
    public long size;
    public long lastModified;

    public ImageItemInfo(String path, long size, long lastModified) {
        this.path = path;
        this.size = size;
        this.lastModified = lastModified;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeLong(lastModified);
    }
}
