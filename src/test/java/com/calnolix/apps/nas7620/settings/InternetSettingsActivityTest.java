/*
 * Drives InternetSettingsActivity as a user would against a running device. setUp opens it with a
 * DHCP WanItem and waits for its op mode query. Tests click sublayouts and switches, fill forms
 * and confirm, then follow the screen's timed flow by advancing the main looper clock. That flow
 * is the write, the scheduled reconnection check and the re-read. The activity's busy flag and
 * task fields show when each request is done. tearDown writes gateway mode and DHCP through
 * OpModeThread and WanTask directly, so every test starts from the same device state.
 */
package com.calnolix.apps.nas7620.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.calnolix.apps.nas7620.DeviceHost;
import com.calnolix.apps.nas7620.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The Internet settings screen against the device stand-in: WAN forms and switches, access points, mode. */
@RunWith(RobolectricTestRunner.class)
public class InternetSettingsActivityTest {
	private InternetSettingsActivity activity;

	@Before
	public void setUp() throws Exception {
		DeviceHost.connect();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InternetSettingsActivity.class)
				.putExtra("wanitem", new WanItem("DHCP", "", "", "", "", "", "", ""));
		activity = Robolectric.buildActivity(InternetSettingsActivity.class, intent).setup().get();
		// opModeTask is cleared once the op mode query has answered, and tests click only after
		// that.
		Screens.until(() -> activity.opModeTask == null);
	}

	@After
	public void gatewayAndDhcpOnDevice() throws Exception {
		DeviceHost.connect();
		Screens.reply(h -> {
			OpModeThread t = new OpModeThread(1, h);
			t.setOperation(0);
			return t;
		});
		Screens.reply(h -> {
			WanTask t = new WanTask(new WanItem("DHCP", "", "", "", "", "", "", ""), h);
			t.setAction(0);
			return t;
		});
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private void staticForm(String ip, String netmask, String gateway) {
		type(R.id.internet_settings_static_ip_txt, ip);
		type(R.id.internet_settings_static_netmask_txt, netmask);
		type(R.id.internet_settings_static_gateway_txt, gateway);
		type(R.id.internet_settings_static_pridns_txt, "8.8.8.8");
		type(R.id.internet_settings_static_secdns_txt, "8.8.4.4");
		click(R.id.internet_settings_confirm);
	}

	/** The device took the change (the reconnection check is due); after the screen's wait it reads it back. */
	private void applied(long wait) throws InterruptedException {
		// A posted reconnectCheckRunnable shows the write was answered. later(wait) moves the
		// virtual clock past the screen's wait so the check and re-read are due, and until then
		// polls for busy to drop as the re-read answers.
		Screens.until(() -> activity.handler.hasCallbacks(activity.reconnectCheckRunnable));
		Screens.later(wait);
		Screens.until(() -> !activity.busy);
	}

	@Test
	public void staticAddressAndPppoeAreWrittenAndReadBackThenDhcp() throws Exception {
		// The screen opens in gateway mode, which the switch drawable shows.
		assertEquals(R.drawable.switch_btn_on, Screens.res(activity.gatewaySwitch.getDrawable()));
		click(R.id.opmode_settings_item_gateway_sublayout);
		click(R.id.internet_settings_item_static_sublayout);
		staticForm("127.0.0.9", "255.255.255.0", "192.168.5.1");
		// Each of the first two forms is refused with its own dialog; only the third one goes
		// through to applied.
		assertEquals(Screens.text(R.string.ip_address_invalid), Screens.dialog());
		staticForm("192.168.5.20", "255.0.255.0", "192.168.5.1");
		assertEquals(Screens.text(R.string.subnet_mask_invalid), Screens.dialog());
		staticForm("192.168.5.20", "255.255.255.0", "192.168.5.1");
		applied(20000);
		assertEquals(Screens.text(R.string.static_setting_success), Screens.dialog());
		assertEquals(R.drawable.switch_btn_on, Screens.res(activity.staticSwitch.getDrawable()));
		// wanItem holds what was read back after the write, so the new address shows the device
		// kept it.
		assertEquals("192.168.5.20", activity.wanItem.ipAddress);

		click(R.id.internet_settings_item_pppoe_sublayout);
		type(R.id.internet_settings_pppoe_name_txt, "user1");
		type(R.id.internet_settings_pppoe_pwd_txt, "pass1");
		click(R.id.internet_settings_confirm);
		applied(20000);
		assertEquals(Screens.text(R.string.pppoe_setting_success), Screens.dialog());
		assertEquals("user1", activity.wanItem.username);

		// Turning on the DHCP switch applies at once, without a form or confirm.
		click(R.id.internet_settings_item_dhcp_switch);
		applied(20000);
		assertEquals(Screens.text(R.string.dhcp_mode_success), Screens.dialog());
		activity.onBackPressed();
		activity.onBackPressed();
		// After backing out, the result Intent carries the screen's current WanItem, here DHCP.
		WanItem result = (WanItem) shadowOf(activity).getResultIntent().getParcelableExtra("wanitem");
		assertEquals("DHCP", result.protocol);
	}

	@Test
	public void joinsAnAccessPointThenSwitchesBackToGateway() throws Exception {
		click(R.id.opmode_settings_item_apclient_sublayout);
		Screens.until(() -> !activity.busy);
		Collections.reverse(activity.apClientList); // HomeNet not first, so the join must move it there
		int home = 0;
		while (!((ApClientItem) activity.apClientList.get(home)).getSsid().equals("HomeNet")) {
			home++;
		}
		activity.apClientListView.performItemClick(null, home, home);
		click(R.id.internet_settings_confirm);
		// The password-empty dialog is expected only once the LAN status request started by
		// confirm has finished.
		Screens.until(() -> activity.lanStatusTask == null);
		assertEquals(Screens.text(R.string.apclient_passwd_empty), Screens.dialog());
		type(R.id.opmode_settings_apclient_passwd_txt, "secret123");
		click(R.id.internet_settings_confirm);
		applied(60000);
		assertEquals(Screens.text(R.string.apclient_set_parameters_succeded), Screens.dialog());
		// After the join, the joined network sits at index 0 with the password typed, which is why
		// the list was reversed first.
		ApClientItem joined = (ApClientItem) activity.apClientList.get(0);
		assertEquals("secret123", joined.getPassword());
		Screens.until(() -> activity.internetCheckTask == null);
		// The Internet check runs after the join, and the test waits for it before reading the
		// state it set.
		assertEquals("1", joined.getInternetState());

		activity.onBackPressed();
		assertEquals(R.drawable.switch_btn_on, Screens.res(activity.apClientSwitch.getDrawable()));
		click(R.id.opmode_settings_item_gateway_switch);
		applied(30000);
		assertEquals(Screens.text(R.string.opmode_gateway_succeded), Screens.dialog());
		// opMode 1 is gateway, the same value the query thread returns.
		assertEquals(1, activity.opMode);
	}

	@Test
	public void inputWaitsWhileTheModeIsQueried() throws Exception {
		// create() alone leaves the op mode query running. The assertion accepts either a busy
		// screen or a query that has already answered, and then waits for input to be allowed.
		InternetSettingsActivity opening = Robolectric.buildActivity(InternetSettingsActivity.class,
				activity.getIntent()).create().get();
		assertTrue(opening.busy || opening.opModeTask == null);
		Screens.until(() -> !opening.busy);
	}

	@Test
	public void givesUpWhenThePhoneIsNotBackOnTheDevice() throws Exception {
		click(R.id.opmode_settings_item_gateway_sublayout);
		click(R.id.internet_settings_item_pppoe_sublayout);
		type(R.id.internet_settings_pppoe_name_txt, "user1");
		type(R.id.internet_settings_pppoe_pwd_txt, "pass1");
		click(R.id.internet_settings_confirm);
		Screens.until(() -> activity.wanTask == null);
		// The PPPoE write has been answered; the device then goes away before the check. The clock
		// is advanced 20000 + 7 × 5000 = 55000 ms so every scheduled check runs and fails, leaving
		// the failure dialog and busy cleared.
		DeviceHost.disconnect();
		Screens.later(20000 + 7 * 5000);
		assertEquals(Screens.text(R.string.pppoe_setting_failure), Screens.dialog());
		assertFalse(activity.busy);
	}
}
