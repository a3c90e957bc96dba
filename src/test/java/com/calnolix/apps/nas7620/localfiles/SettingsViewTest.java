/*
 * Checks the settings page's rows in MainActivity against DeviceHost. setUp connects and reads the
 * device's current Wi-Fi and WAN settings through Screens.reply with action 1, and restore writes
 * them back with action 0 and resets the SmbConfig credentials, so the tests leave the device as
 * they found it. openSettings takes the private settingsPage field by reflection so answered can
 * poll the page's task fields until every device thread has reported. rows reads the state texts
 * of the Wi-Fi, Internet and safebox rows as a comma-joined string.
 */
package com.calnolix.apps.nas7620.localfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolix.apps.nas7620.DeviceHost;
import com.calnolix.apps.nas7620.MainActivity;
import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.network.SmbConfig;
import com.calnolix.apps.nas7620.settings.Screens;
import com.calnolix.apps.nas7620.settings.WanItem;
import com.calnolix.apps.nas7620.settings.WanTask;
import com.calnolix.apps.nas7620.settings.WifiItem;
import com.calnolix.apps.nas7620.settings.WifiTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/** Job 13: the settings page's rows against the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsViewTest {
	/**
	 * Device settings read in setUp and written back in restore.
	 */
	private WifiItem wifi;
	private WanItem wan;
	private MainActivity main;
	private SettingsView page;

	private static Object writeWifi(WifiItem item) {
		// Screens.reply hands a handler to the lambda, which builds a task on it; action 0 writes
		// the given item, and the reply object is returned.
		return Screens.reply(h -> { WifiTask t = new WifiTask(item, h); t.setAction(0); return t; });
	}

	private static Object writeWan(WanItem item) {
		return Screens.reply(h -> { WanTask t = new WanTask(item, h); t.setAction(0); return t; });
	}

	@Before
	public void setUp() throws Exception {
		DeviceHost.connect();
		// Action 1 with a null item reads the current setting; the reply is cast to WifiItem.
		wifi = (WifiItem) Screens.reply(h -> { WifiTask t = new WifiTask(null, h); t.setAction(1); return t; });
		wan = (WanItem) Screens.reply(h -> { WanTask t = new WanTask(null, h); t.setAction(1); return t; });
	}

	@After
	public void restore() {
		writeWifi(wifi);
		writeWan(wan);
		SmbConfig.username = "nasuser";
		SmbConfig.password = "PASSWORD_PLACEHOLDER";
	}

	private void openSettings() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// settingsPage is private, so reflection is needed to reach the task fields that answered
		// polls.
		Field field = MainActivity.class.getDeclaredField("settingsPage");
		field.setAccessible(true);
		page = (SettingsView) field.get(main);
		main.findViewById(R.id.tab_settings_image).performClick();
		// Runs the work posted by the tab switch, which starts the device threads.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The state texts of rows 0-2 as shown. */
	private String rows() {
		ListView list = (ListView) main.findViewById(R.id.settings_menu_listview);
		StringBuilder s = new StringBuilder();
		for (int row = 0; row < 3; row++) {
			// Uses the laid-out children, so it checks what is actually shown rather than a
			// freshly built row.
			TextView state = (TextView) list.getChildAt(row).findViewById(R.id.settings_menu_item_state);
			s.append(row == 0 ? "" : ",").append(state.getText());
		}
		return s.toString();
	}

	/** Runs the main looper until the page's device threads have all answered, at most 10 s. */
	private void answered() throws InterruptedException {
		// Checks at least once, and asserts the deadline before each round rather than after.
		long deadline = System.currentTimeMillis() + 10000;
		do {
			assertTrue("device threads timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		} while (page.safeboxTask != null || page.wanTask != null || page.internetTask != null
				|| page.wifiTask != null);
	}

	private void connectivityChanges() {
		// Idled at once so the page's receiver has run before the rows are read.
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void rowsShowTheDeviceStatesAndFollowConnectivity() throws Exception {
		// A WPA2PSK item makes row 0 read Encrypted; the SSID is kept from the saved setting.
		writeWifi(new WifiItem(wifi.getSsid(), "WPA2PSK", "pass1234"));
		openSettings();
		answered();
		assertEquals("Encrypted,Connected,Off", rows());

		// The rows are read right after the broadcast without answered, so the page must update on
		// the broadcast alone.
		DeviceHost.disconnect();
		connectivityChanges();
		assertEquals("Open,Disconnected,Off", rows());

		DeviceHost.connect();
		connectivityChanges();
		answered();
		assertEquals("Encrypted,Connected,Off", rows());
	}

	@Test
	public void offTheDeviceWifiRowsZeroToThreeShowTheMessage() throws Exception {
		DeviceHost.disconnect();
		openSettings();
		ListView list = (ListView) main.findViewById(R.id.settings_menu_listview);
		// Drains any activity started during setup, so the null checks below concern only the row
		// clicks.
		shadowOf(main).getNextStartedActivity();
		for (int row = 0; row < 4; row++) {
			// Cleared each round so the dialog checked belongs to this click.
			ShadowAlertDialog.reset();
			list.performItemClick(null, row, row);
			assertNull(shadowOf(main).getNextStartedActivity());
			assertEquals(main.getString(R.string.not_connect_or_net_error),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
	}

	@Test
	public void resultsFromTheScreensUpdateTheirRows() throws Exception {
		openSettings();
		answered();
		assertEquals("Open,Connected,Off", rows());
		ListView list = (ListView) main.findViewById(R.id.settings_menu_listview);

		// The Internet screen left the device on PPPoE without an account: the row is asked again.
		WanItem pppoe = new WanItem("PPPOE", "", "", "", "", "", "", "");
		writeWan(pppoe);
		list.performItemClick(null, 1, 1);
		// Hands the started screen's intent back to the page with RESULT_OK and the item as the
		// screen's result.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("wanitem", pppoe));
		answered();
		assertEquals("Open,Disconnected,Off", rows());

		list.performItemClick(null, 0, 0);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("wifiitem", new WifiItem(wifi.getSsid(), "WPA2PSK", "pass1234")));
		list.performItemClick(null, 2, 2);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("safeboxstate", 1).putExtra("userpassword", "1234"));
		// Only the looper is idled here, so the Wi-Fi and safebox results must update their rows
		// without waiting on device threads.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Encrypted,Disconnected,On", rows());
		// The safebox result's user password is also stored in SmbConfig.password.
		assertEquals("1234", SmbConfig.password);
	}
}
