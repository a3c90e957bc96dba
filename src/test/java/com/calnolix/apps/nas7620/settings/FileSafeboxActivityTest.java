/*
 * Drives FileSafeboxActivity's keypad through the entry states passed in safeboxstate, with the
 * current PIN in userpassword. State 1 sets a PIN, entered twice. State 2 opens a menu whose row 1
 * changes the PIN and row 0 removes it. State 0 unlocks browsing. Every finish that changes the
 * device is checked twice, through the result Intent and through a share-password read
 * (RouterRequestThread operation 2). closeOnDevice clears the device password with operation 1, so
 * each test starts with none.
 */
package com.calnolix.apps.nas7620.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.calnolix.apps.nas7620.DeviceHost;
import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.network.SmbConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The safebox screen's keypad against the device stand-in: open, change, close, unlock. */
@RunWith(RobolectricTestRunner.class)
public class FileSafeboxActivityTest {
	/**
	 * KEYS is indexed by digit, so pin maps the character c to KEYS[c - '0'].
	 */
	private static final int[] KEYS = { R.id.btn_keypad_0, R.id.btn_keypad_1, R.id.btn_keypad_2, R.id.btn_keypad_3,
			R.id.btn_keypad_4, R.id.btn_keypad_5, R.id.btn_keypad_6, R.id.btn_keypad_7, R.id.btn_keypad_8, R.id.btn_keypad_9 };
	private FileSafeboxActivity activity;

	@Before
	public void setUp() throws Exception {
		DeviceHost.connect();
	}

	@After
	public void closeOnDevice() throws Exception {
		DeviceHost.connect();
		Screens.reply(h -> {
			RouterRequestThread t = new RouterRequestThread("ACMENAS", "", 3, h);
			t.setOperation(1);
			return t;
		});
	}

	private void start(String password, int state) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileSafeboxActivity.class)
				.putExtra("userpassword", password).putExtra("safeboxstate", state);
		// setup() carries the activity through create, start and resume, so its views can take
		// clicks right away.
		activity = Robolectric.buildActivity(FileSafeboxActivity.class, intent).setup().get();
	}

	/** Types a PIN, then lets the screen clear the dots for the next one. */
	private void pin(String digits) {
		for (char c : digits.toCharArray()) {
			activity.findViewById(KEYS[c - '0']).performClick();
		}
	}

	private void menu(int row) {
		((ListView) activity.findViewById(R.id.safebox_menu_listview)).performItemClick(null, row, row);
	}

	private void finishedWith(int state, String password) throws InterruptedException {
		// The device write runs on a worker thread, so the test waits for the finish before
		// reading the result.
		Screens.until(() -> activity.isFinishing());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(state, result.getIntExtra("safeboxstate", -1));
		assertEquals(password, result.getStringExtra("userpassword"));
		Object onDevice = Screens.reply(h -> {
			RouterRequestThread t = new RouterRequestThread("ACMENAS", "", 3, h);
			t.setOperation(2);
			return t;
		});
		assertEquals(password, onDevice);
	}

	@Test
	public void opensChangesAndClosesTheSafeboxOnTheDevice() throws Exception {
		start("", 1);
		pin("1234");
		// Advancing the looper clock 300 ms lets the screen's delayed work after a complete entry
		// run before the next PIN is typed.
		Screens.later(300);
		pin("5678");
		// A second entry that differs from the first shows the set-password error, and the set
		// sequence starts over with 1234 typed twice.
		assertEquals(Screens.text(R.string.set_password_error), activity.showPwdInfo.getText().toString());
		Screens.later(300);
		pin("1234");
		Screens.later(300);
		pin("1234");
		finishedWith(1, "1234");

		start("1234", 2);
		menu(1);
		pin("1111");
		// A wrong current PIN shows the modify error. The test then types the right PIN and the
		// new one twice.
		assertEquals(Screens.text(R.string.modify_password_error), activity.showPwdInfo.getText().toString());
		Screens.later(300);
		pin("1234");
		Screens.later(300);
		pin("4321");
		Screens.later(300);
		pin("4321");
		finishedWith(1, "4321");

		start("4321", 2);
		menu(0);
		pin("4321");
		// Removal needs the current PIN and ends with state 0 and an empty password on the device.
		finishedWith(0, "");
	}

	@Test
	public void unlocksBrowsingWithThePin() throws Exception {
		start("2468", 0);
		pin("1111");
		assertEquals(Screens.text(R.string.password_error), activity.showPwdInfo.getText().toString());
		Screens.later(300);
		pin("2468");
		// Unlocking is checked without waiting on a device thread; the screen finishes at once
		// with isverifed set.
		assertTrue(activity.isFinishing());
		Intent result = shadowOf(activity).getResultIntent();
		assertTrue(result.getBooleanExtra("isverifed", false));
		assertEquals("2468", result.getStringExtra("userpassword"));
	}

	@Test
	public void staysWhenTheDeviceDoesNotAnswer() throws Exception {
		SmbConfig.serverAddress = "127.0.0.2";
		start("", 1);
		pin("1357");
		Screens.later(300);
		pin("1357");
		// The test waits until passwordTask is cleared, meaning the request failed, then expects
		// the connection error dialog with the screen still open.
		Screens.until(() -> activity.passwordTask == null);
		assertEquals(Screens.text(R.string.not_connect_or_net_error), Screens.dialog());
		assertFalse(activity.isFinishing());
	}
}
