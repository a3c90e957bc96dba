package com.calnolix.apps.nas7620;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.calnolix.apps.nas7620.network.SmbConfig;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's part: the device's stand-ins running (stubs/start.sh), the phone on the device's Wi-Fi
 * (DHCP gateway 127.0.0.1), the app pointed at this machine with its default share account.
 */
public final class DeviceHost {
	public static final String ADDRESS = "127.0.0.1";
	private static boolean started;

	private DeviceHost() {
	}

	public static void connect() throws Exception {
		if (!started) {
			// started becomes true only when the script exits with 0, so a failed start is tried
			// again on the next connect.
			started = new ProcessBuilder("bash", "stubs/start.sh").inheritIO().start().waitFor() == 0;
		}
		// Reassigned on every call, so a test that changed these statics does not affect the next
		// one.
		SmbConfig.serverAddress = ADDRESS;
		SmbConfig.serverUrl = "smb://" + ADDRESS + "/WifiStorage/";
		SmbConfig.username = "nasuser";
		SmbConfig.password = "PASSWORD_PLACEHOLDER";
		Context context = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		DhcpInfo dhcp = new DhcpInfo();
		// DhcpInfo keeps addresses low byte first: 0x7f, 0x00, 0x00, 0x01 reads as 127.0.0.1.
		dhcp.gateway = 0x0100007f;
		shadowOf(wifi).setDhcpInfo(dhcp);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Runs the main looper until the condition holds (30 s at most), as the app's threads answer. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
			// Idling the main looper delivers the messages that background threads have posted in
			// the meantime.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checked once more after the loop, so a timeout fails the test instead of returning
		// quietly.
		assertTrue(condition.getAsBoolean());
	}

	/** Off the device's Wi-Fi: no Wi-Fi connection. */
	public static void disconnect() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
	}
}
