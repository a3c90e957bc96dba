/*
 * Keeps the app's settings in one private SharedPreferences file, "nas7620_settings", behind a
 * per-application singleton. getInstance hands out the shared object and rebuilds it when the
 * application context changes. Each getter reads its key with a default, and each setter commits
 * at once. Unset booleans mean a first start and list mode.
 */
package com.calnolix.apps.nas7620.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: first start, list/grid mode, the safebox password last used, and the
 * static WAN address last used (shown again in the static form). Unset strings read as "".
 */
public final class SafeboxPreferences {
	/**
	 * Shared by all callers. It is only replaced inside the synchronized getInstance, so two
	 * threads cannot build two objects at once.
	 */
	private static SafeboxPreferences instance;
	private Context appContext;
	private SharedPreferences prefs;

	private SafeboxPreferences(Context context) {
		// The application context is kept, not the caller's, so the object outlives any activity
		// passed in and can be compared in getInstance.
		this.appContext = context.getApplicationContext();
		this.prefs = appContext.getSharedPreferences("nas7620_settings", Context.MODE_PRIVATE);
	}

	/**
	 * One instance per application (a new application, as in each test run, gets a new one).
	 */
	public static synchronized SafeboxPreferences getInstance(Context context) {
		// Rebuilt when the caller's application differs from the stored one, as when each test run
		// starts a new application; the old prefs object belongs to the old application.
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new SafeboxPreferences(context);
		}
		return instance;
	}

	private void putString(String key, String value) {
		// commit stores the value before returning, unlike apply.
		prefs.edit().putString(key, value).commit();
	}

	public final boolean isFirstStartup() {
		// True until markFirstStartupDone has run once; a missing key counts as a first start.
		return prefs.getBoolean("first_startup", true);
	}

	public final void markFirstStartupDone() {
		prefs.edit().putBoolean("first_startup", false).commit();
	}

	public final boolean isGridMode() {
		return prefs.getBoolean("grid_mode", false);
	}

	public final void setGridMode(boolean gridMode) {
		prefs.edit().putBoolean("grid_mode", gridMode).commit();
	}

	public final void setSafeboxPassword(String password) {
		putString("safebox_password", password);
	}

	public final String getStaticIp() {
		return prefs.getString("static_ip", "");
	}

	public final void setStaticIp(String value) {
		putString("static_ip", value);
	}

	public final String getStaticNetMask() {
		return prefs.getString("static_netmask", "");
	}

	public final void setStaticNetMask(String value) {
		putString("static_netmask", value);
	}

	public final String getStaticGateway() {
		return prefs.getString("static_gateway", "");
	}

	public final void setStaticGateway(String value) {
		putString("static_gateway", value);
	}

	public final String getStaticPriDns() {
		return prefs.getString("static_pri_dns", "");
	}

	public final void setStaticPriDns(String value) {
		putString("static_pri_dns", value);
	}

	public final String getStaticSecDns() {
		return prefs.getString("static_sec_dns", "");
	}

	public final void setStaticSecDns(String value) {
		putString("static_sec_dns", value);
	}
}
