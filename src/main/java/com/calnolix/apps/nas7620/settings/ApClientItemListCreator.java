/*
 * Parcelable factory for ApClientItemList that rebuilds a list through the list's Parcel
 * constructor and makes typed arrays.
 */
package com.calnolix.apps.nas7620.settings;

import android.os.Parcel;
import android.os.Parcelable;

final class ApClientItemListCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new ApClientItemList(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new ApClientItemList[size];
	}
}
