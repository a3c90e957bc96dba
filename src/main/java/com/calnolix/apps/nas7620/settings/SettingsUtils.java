/*
 * Static helpers for the settings screens: IPv4 and netmask checks built on one parser, toInt,
 * plus locale and version lookups and the HTTP calls to the device. getPage and postForm address
 * SmbConfig.serverAddress as it stands at call time and send a Basic Authorization header. valueOf
 * pulls single values out of the pages that getPage returns, and the worker threads chain these
 * three calls.
 */
package com.calnolix.apps.nas7620.settings;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.calnolix.apps.nas7620.model.WarningDialog;
import com.calnolix.apps.nas7620.network.SmbConfig;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Helpers of the settings screens, and the device requests the settings threads share (the same
 * client and header as OpModeThread and LanStatusThread).
 */
public final class SettingsUtils {
	/** Copyright text size in px (AboutActivity). */
	public static final float LARGE_TEXT_SIZE = 18.0f;

	public static void showMessageDialog(Activity activity, int messageResId) {
		new WarningDialog(activity, messageResId);
	}

	/** A dotted quad of four numbers 0-255. */
	public static boolean isValidIpAddress(String s) {
		return toInt(s) != null;
	}

	/**
	 * False when the address is in the device's own LAN (the /24 of SmbConfig.serverAddress), which
	 * a WAN address or gateway must not be.
	 */
	public static boolean isNotInDefaultSubnet(String ip) {
		Integer addr = toInt(ip);
		Integer lan = toInt(SmbConfig.serverAddress);
		return addr != null && (lan == null || (addr & 0xFFFFFF00) != (lan & 0xFFFFFF00));
	}

	/** A netmask: ones from the left, then zeros, not all zeros. */
	public static boolean isValidNetmask(String netmask) {
		Integer mask = toInt(netmask);
		// Zero is rejected here because the check below would accept it: ~0 is -1, and -1 & 0 is
		// 0.
		if (mask == null || mask == 0) {
			return false;
		}
		int inverted = ~mask;
		return (inverted & (inverted + 1)) == 0;
	}

	public static boolean isChineseLocale() {
		// Only the language code is compared, so every Chinese region variant matches.
		return Locale.getDefault().getLanguage().equals("zh");
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	private static Integer toInt(String s) {
		// matches requires the whole string to fit, so spaces or extra dots fail; the 0-255 range
		// is checked in the loop below.
		if (s == null || !s.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
			return null;
		}
		int value = 0;
		for (String part : s.split("\\.")) {
			int n = Integer.parseInt(part);
			if (n > 255) {
				return null;
			}
			value = (value << 8) | n;
		}
		return value;
	}

	/**
	 * GET http://<serverAddress>/<page>; the body, or null when the device does not answer 200.
	 */
	static String getPage(String page) {
		try {
			HttpGet httpRequest = new HttpGet("http://" + SmbConfig.serverAddress + "/" + page);
			String loginInfo = "BASE64_CREDENTIALS_PLACEHOLDER";
			httpRequest.addHeader("Authorization", "Basic " + loginInfo);
			// A new client is made for each request; an IOException, such as no route to the
			// device, ends in null below.
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			// Any other status, such as 401, also gives null.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * POST http://<serverAddress>/goform/<action>, form-urlencoded; the HTTP status, -1 when the
	 * device does not answer.
	 */
	static int postForm(String action, List<NameValuePair> params) {
		try {
			HttpPost httpRequest = new HttpPost("http://" + SmbConfig.serverAddress + "/goform/" + action);
			String loginInfo = "BASE64_CREDENTIALS_PLACEHOLDER";
			httpRequest.addHeader("Authorization", "Basic " + loginInfo);
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			// Every status is returned unchanged, so callers compare it themselves; WifiTask
			// accepts only 200.
			return httpResponse.getStatusLine().getStatusCode();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * The value of a `name = "value";` line of a page body, or null when the page has no such line.
	 */
	static String valueOf(String content, String name) {
		if (content == null) {
			return null;
		}
		String startString = name + " = \"";
		String endString = "\";";
		// Prefixing "\n" to both strings lets a match at the very start count and stops the name
		// matching the tail of a longer name. The index found in the prefixed text is where the
		// line starts in content. For "deviceName = \"NAS\";", startIx is 0, the value starts at
		// 14, endIx is 17 and the result is "NAS".
		int startIx = ("\n" + content).indexOf("\n" + startString);
		if (startIx == -1) {
			return null;
		}
		// The search starts only after the opening quote, so an empty value finds endIx right
		// there and returns "".
		int endIx = content.indexOf(endString, startIx + startString.length());
		if (endIx == -1) {
			return null;
		}
		return content.substring(startIx + startString.length(), endIx);
	}
}
