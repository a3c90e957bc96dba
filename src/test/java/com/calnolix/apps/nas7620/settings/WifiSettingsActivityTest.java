/*
 * Before each test the device's current Wi-Fi settings are read with a WifiTask, and after the
 * test they are written back, so the SSID and password the test sets don't outlast it. The test
 * edits the form, confirms, then checks both the activity's result intent and a fresh read from
 * the device.
 */
package com.calnolix.apps.nas7620.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;

import com.calnolix.apps.nas7620.DeviceHost;
import com.calnolix.apps.nas7620.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device's Wi-Fi screen against the device stand-in: shown as read, changed, read back. */
@RunWith(RobolectricTestRunner.class)
public class WifiSettingsActivityTest {
	private WifiItem before;

	/**
	 * As used here, action 1 with a null item reads the settings, and action 0 writes the given
	 * item.
	 */
	private static WifiTask task(WifiItem item, int action, Handler h) {
		WifiTask t = new WifiTask(item, h);
		t.setAction(action);
		return t;
	}

	@Before
	public void setUp() throws Exception {
		DeviceHost.connect();
		// Kept so restore() can put the device back as it was.
		before = (WifiItem) Screens.reply(h -> task(null, 1, h));
	}

	@After
	public void restore() {
		Screens.reply(h -> task(before, 0, h));
	}

	@Test
	public void writesTheDeviceWifiAndReturnsIt() throws Exception {
		WifiSettingsActivity activity = Robolectric.buildActivity(WifiSettingsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WifiSettingsActivity.class)).setup().get();
		Screens.until(() -> activity.wifiTask == null);
		// The form opens filled with the SSID the device reported in setUp.
		assertEquals(before.getSsid(), activity.ssidInput.getText().toString());

		activity.ssidInput.setText("WifiStorage-2");
		// The switch is clicked only when security is off, so the password set next takes effect
		// rather than being switched away.
		if (!activity.secured) {
			activity.findViewById(R.id.wifi_settings_security_switch).performClick();
		}
		activity.passwordInput.setText("pass1234");
		activity.findViewById(R.id.wifi_settings_confirm).performClick();
		// Confirming writes to the device and then finishes the activity, so the result intent can
		// be read only after this.
		Screens.until(() -> activity.isFinishing());
		WifiItem result = (WifiItem) shadowOf(activity).getResultIntent().getParcelableExtra("wifiitem");
		assertEquals("WifiStorage-2", result.getSsid());
		WifiItem read = (WifiItem) Screens.reply(h -> task(null, 1, h));
		assertEquals("WifiStorage-2", read.getSsid());
		assertEquals("pass1234", read.getPassword());
		// Status is compared with the value read back, not with a fixed value, since it comes from
		// the device.
		assertEquals(result.getStatus(), read.getStatus());
	}
}
