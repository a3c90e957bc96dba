/*
 * Plain holder of one WAN configuration, which WanTask builds from /wan.asp or posts to the device
 * and which travels between screens as a Parcelable. Fields are public and may be null when the
 * page lacked a line. writeToParcel and CREATOR must keep the same field order.
 */
package com.calnolix.apps.nas7620.settings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The device's WAN settings. protocol is "DHCP", "PPPOE" or "STATIC"; username and password are
 * the PPPoE account, the other fields the static address.
 */
public final class WanItem implements Parcelable {
	/**
	 * The only field without a getter, so it is read directly, as WanTask does.
	 */
	public String protocol;
	public String username;
	public String password;
	public String ipAddress;
	public String netmask;
	public String gateway;
	public String primaryDns;
	public String secondaryDns;

	/**
	 * The Creator has a raw type, so createFromParcel returns Object and callers cast it.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel in) {
			// Read in the order writeToParcel writes.
			return new WanItem(in.readString(), in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString(), in.readString(), in.readString());
		}

		@Override
		public Object[] newArray(int size) {
			return new WanItem[size];
		}
	};

	public WanItem(String protocol, String username, String password, String ipAddress,
			String netmask, String gateway, String primaryDns, String secondaryDns) {
		this.protocol = protocol;
		this.username = username;
		this.password = password;
		this.ipAddress = ipAddress;
		this.netmask = netmask;
		this.gateway = gateway;
		this.primaryDns = primaryDns;
		this.secondaryDns = secondaryDns;
	}

	public final String getUsername() {
		return username;
	}

	public final String getPassword() {
		return password;
	}

	public final String getIpAddress() {
		return ipAddress;
	}

	public final String getNetmask() {
		return netmask;
	}

	public final String getGateway() {
		return gateway;
	}

	public final String getPrimaryDns() {
		return primaryDns;
	}

	public final String getSecondaryDns() {
		return secondaryDns;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The order must match CREATOR's reads: protocol, username, password, ipAddress, netmask,
		// gateway, primaryDns, secondaryDns. writeString accepts null, which reads back as null.
		parcel.writeString(protocol);
		parcel.writeString(username);
		parcel.writeString(password);
		parcel.writeString(ipAddress);
		parcel.writeString(netmask);
		parcel.writeString(gateway);
		parcel.writeString(primaryDns);
		parcel.writeString(secondaryDns);
	}
}
