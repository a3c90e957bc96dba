/*
 * Parcelable creator that rebuilds an ImageItemInfo from one string and two longs, read in that
 * order, which must match the order they were written.
 */
package com.calnolix.apps.nas7620.ImageBrowser;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageItemInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new ImageItemInfo(
                source.readString(), source.readLong(),
                source.readLong());
    }

    @Override
    public final Object[] newArray(int size) {
        return new ImageItemInfo[size];
    }
}
