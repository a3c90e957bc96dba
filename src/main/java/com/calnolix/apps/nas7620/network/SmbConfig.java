/*
 * Holds static, mutable connection settings shared by SearchTask and WifiAdmin: the server address
 * and URL, root share name, default path and credentials. Loading the class also tries to load a
 * native library and prints a warning instead of failing.
 */
package com.calnolix.apps.nas7620.network;

import android.content.Context;

public final class SmbConfig {
	/*
	 * Load the native library; if it can't be found, print a warning.
	 */
	static {
		try {
			System.loadLibrary("SmbPwJni");
		} catch (UnsatisfiedLinkError e) {
			System.err.println("WARNING: Could not load SmbPwJni.so");
		}
	}

	public static String serverAddress = "10.10.10.254";
	/**
	 * Built once when the class loads, so a later change to serverAddress does not update
	 * serverUrl.
	 */
	public static String serverUrl = "smb://" + serverAddress + "/WifiStorage/";
	public static String rootShareName = "";
	public static String defaultPath = "";
	public static String username = "nasuser";
	public static String password = "PASSWORD_PLACEHOLDER";

	/**
	 * Creates a fresh WifiAdmin on each call; true only when connected over Wi-Fi with
	 * serverAddress as the DHCP gateway.
	 */
	public static boolean isWifiConnected(Context context) {
		WifiAdmin wifiAdmin = new WifiAdmin(context);
		return wifiAdmin.isConnectedToServer();
	}

}
