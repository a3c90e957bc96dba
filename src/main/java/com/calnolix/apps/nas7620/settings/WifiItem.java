/*
 * Immutable holder of the device's Wi-Fi name, security mode and password. It is passed between
 * WifiSettingsActivity, its caller and WifiTask, and being Parcelable it can travel in an Intent
 * extra.
 */
package com.calnolix.apps.nas7620.settings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The device's own Wi-Fi: its SSID, its security mode (status; "Disable" = open, no password) and
 * its password.
 */
public final class WifiItem implements Parcelable {
	private String ssid;
	private String status;
	private String password;

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel in) {
			return new WifiItem(in.readString(), in.readString(), in.readString());
		}

		@Override
		public Object[] newArray(int size) {
			return new WifiItem[size];
		}
	};

	public WifiItem(String ssid, String status, String password) {
		this.ssid = ssid;
		this.status = status;
		this.password = password;
	}

	public final String getSsid() {
		return ssid;
	}

	public final String getStatus() {
		return status;
	}

	public final String getPassword() {
		return password;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// CREATOR reads back in this order (ssid, status, password), so the two must change
		// together.
		parcel.writeString(ssid);
		parcel.writeString(status);
		parcel.writeString(password);
	}
}
