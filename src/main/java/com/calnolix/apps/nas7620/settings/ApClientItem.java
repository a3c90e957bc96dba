/*
 * Holds the strings that describe one access point and passes them between activities as a
 * Parcelable. Every field starts as "", so the getters return non-null until a setter or a parcel
 * puts null in. copyFrom copies all six fields into this object and keeps its identity, which
 * matters because ApClientAdapter matches the current item with ==.
 */
package com.calnolix.apps.nas7620.settings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One access point seen by the device's site survey, or the one it is set to join. authMode is
 * "OPEN" when no password is asked; encryption "" or "NONE" likewise. internetState is "" or "1".
 */
public final class ApClientItem implements Parcelable {
	private String ssid = "";
	private String authMode = "";
	private String encryption = "";
	private String signal = "";
	private String password = "";
	private String internetState = "";

	/**
	 * This is a raw Creator, so callers cast the result to ApClientItem, and newArray gives a
	 * typed array for Parcel array reads.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel in) {
			// Read in the order writeToParcel writes.
			ApClientItem item = new ApClientItem();
			item.ssid = in.readString();
			item.authMode = in.readString();
			item.encryption = in.readString();
			item.signal = in.readString();
			item.password = in.readString();
			item.internetState = in.readString();
			return item;
		}

		@Override
		public Object[] newArray(int size) {
			return new ApClientItem[size];
		}
	};

	/**
	 * Copies the six string references; a null other throws NullPointerException.
	 */
	public final void copyFrom(ApClientItem other) {
		this.ssid = other.ssid;
		this.authMode = other.authMode;
		this.encryption = other.encryption;
		this.signal = other.signal;
		this.password = other.password;
		this.internetState = other.internetState;
	}

	public final String getSsid() {
		return ssid;
	}

	/**
	 * The name of an access point is its SSID.
	 */
	public final void setName(String ssid) {
		this.ssid = ssid;
	}

	public final String getAuthMode() {
		return authMode;
	}

	public final void setAuthMode(String authMode) {
		this.authMode = authMode;
	}

	public final String getEncryption() {
		return encryption;
	}

	public final void setEncryption(String encryption) {
		this.encryption = encryption;
	}

	/**
	 * Signal strength in percent, as the site survey reports it.
	 */
	public final String getSignal() {
		return signal;
	}

	public final void setSignal(String signal) {
		this.signal = signal;
	}

	public final String getPassword() {
		return password;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final String getInternetState() {
		return internetState;
	}

	public final void setInternetState(String internetState) {
		this.internetState = internetState;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// All six fields are written, password included, so a new field must be written here and
		// read in CREATOR at the same position.
		parcel.writeString(ssid);
		parcel.writeString(authMode);
		parcel.writeString(encryption);
		parcel.writeString(signal);
		parcel.writeString(password);
		parcel.writeString(internetState);
	}
}
