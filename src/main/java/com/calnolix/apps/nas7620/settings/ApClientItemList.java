/*
 * Carries a name and a list of ApClientItem objects through a Parcel; writeToParcel writes the
 * name and then the typed list, and the Parcel constructor must read them back in that same order
 * through ApClientItem.CREATOR.
 */
package com.calnolix.apps.nas7620.settings;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ApClientItemList implements Parcelable {
    private String name;
    private List items;

    public static final Creator CREATOR = new ApClientItemListCreator();

    public ApClientItemList(Parcel in) {
        name = in.readString();
        items = in.createTypedArrayList(ApClientItem.CREATOR);
    }

    public ApClientItemList() {
        items = new ArrayList();
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the held list itself, so callers add items to it directly.
     */
    public final List getItems() {
        return items;
    }

    @Override
	public int describeContents() {
        return 0;
    }

    @Override
	public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeTypedList(items);
    }
}
