/*
 * Runs each settings request thread the way the app does and checks the Message it posts. Each
 * thread is built with a Handler on the main looper, configured through a setter, started, and
 * awaited until its reply arrives. In the reply, what identifies the request and obj carries the
 * result: 200 for an accepted write, an item or value for a read. Tests that change the device
 * write a setting, read it back with a second thread, and then restore the earlier state, so later
 * tests start alike.
 */
package com.calnolix.apps.nas7620.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calnolix.apps.nas7620.network.SmbConfig;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The device requests, each run as the app runs it, against stubs/device/device.py (stubs/start.sh). */
@RunWith(RobolectricTestRunner.class)
public class DeviceRequestsTest {
	/**
	 * Only the latest reply is kept, and await clears it before each thread starts.
	 */
	private Message reply;

	/** The caller's Handler, on the main looper. */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The looper recycles a delivered Message after handleMessage returns, so the handler
			// keeps a copy; keeping msg itself could later show cleared fields.
			reply = Message.obtain(msg);
		}
	};

	@Before
	public void setUp() {
		// SmbConfig.serverAddress is static, so setUp puts it back after deviceNotAnswering has
		// pointed it where nothing answers.
		SmbConfig.serverAddress = "127.0.0.1";
	}

	/** Starts the thread and waits until its message reaches the handler. */
	private Message await(Thread task) throws InterruptedException {
		reply = null;
		task.start();
		// The worker runs on its own thread while the test sleeps 20 ms. Idling the main looper
		// then delivers any posted reply, and a 10 s deadline ends in the assertion below.
		long deadline = System.currentTimeMillis() + 10000;
		while (reply == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("no reply", reply);
		return reply;
	}

	/**
	 * As these tests use them, action 0 writes the item, 1 reads (item null) and, for AP client, 2
	 * runs the site survey.
	 */
	private WanTask wan(WanItem item, int action) {
		WanTask task = new WanTask(item, handler);
		task.setAction(action);
		return task;
	}

	private ApClientFetchThread apClient(ApClientItem item, int action) {
		ApClientFetchThread task = new ApClientFetchThread(item, handler);
		task.setAction(action);
		return task;
	}

	/**
	 * As used here, operation 0 sets the share password, 1 clears it and 2 reads it. The name and
	 * the 3 are the values the safebox tests pass too.
	 */
	private RouterRequestThread share(String password, int op) {
		RouterRequestThread task = new RouterRequestThread("ACMENAS", password, 3, handler);
		task.setOperation(op);
		return task;
	}

	@Test
	public void wanWrittenIsReadBack() throws Exception {
		Message msg = await(wan(new WanItem("STATIC", "", "", "192.168.5.9", "255.255.255.0", "192.168.5.1", "8.8.8.8", "8.8.4.4"), 0));
		// A WAN write replies with what 1 and obj 200.
		assertEquals(1, msg.what);
		assertEquals(200, msg.obj);
		WanItem read = (WanItem) await(wan(null, 1)).obj;
		assertEquals("STATIC", read.protocol);
		assertEquals("255.255.255.0", read.getNetmask());
		assertEquals("8.8.4.4", read.getSecondaryDns());
		// The test writes DHCP back so the device leaves this test in its usual mode.
		await(wan(new WanItem("DHCP", "", "", "", "", "", "", ""), 0));
		assertEquals("DHCP", ((WanItem) await(wan(null, 1)).obj).protocol);
	}

	@Test
	public void wifiWrittenIsReadBack() throws Exception {
		WifiTask write = new WifiTask(new WifiItem("Storage 2", "WPA2PSK", "secret99"), handler);
		write.setAction(0);
		// A Wi-Fi write replies with the item it wrote.
		assertEquals("Storage 2", ((WifiItem) await(write).obj).getSsid());
		WifiTask read = new WifiTask(null, handler);
		read.setAction(1);
		Message msg = await(read);
		assertEquals(0, msg.what);
		assertEquals("WPA2PSK", ((WifiItem) msg.obj).getStatus());
		assertEquals("secret99", ((WifiItem) msg.obj).getPassword());
		// The test writes the disabled-security settings back to restore the device.
		write = new WifiTask(new WifiItem("WifiStorage", "Disable", ""), handler);
		write.setAction(0);
		await(write);
	}

	/** Site survey, join an access point and read it back (the device is then an AP client), back to gateway mode. */
	@Test
	public void apClientJoinedIsReadBackAndOpModeFollows() throws Exception {
		Message msg = await(apClient(null, 2));
		// The survey replies with what 10 and an ApClientItemList; the test joins its first entry.
		assertEquals(10, msg.what);
		List items = ((ApClientItemList) msg.obj).getItems();
		ApClientItem home = (ApClientItem) items.get(0);
		assertEquals("HomeNet", home.getSsid());
		assertEquals("WPA2PSK", home.getAuthMode());
		home.setPassword("wifi-pass");
		assertEquals(200, await(apClient(home, 0)).obj);
		ApClientItem joined = (ApClientItem) await(apClient(null, 1)).obj;
		assertEquals("HomeNet", joined.getSsid());
		assertEquals("wifi-pass", joined.getPassword());
		// After the join, the survey list's name reports the joined SSID.
		assertEquals("HomeNet", ((ApClientItemList) await(apClient(null, 2)).obj).getName());
		OpModeThread query = new OpModeThread(-1, handler);
		query.setOperation(1);
		// With the device joined as a client, the op mode query answers 3; after the switch to
		// gateway below it answers 1.
		assertEquals(3, await(query).obj);

		assertEquals(1, await(new InternetCheckTask(handler)).obj);
		// Writing an empty ApClientItem leaves the network, and the Internet check then drops from
		// 1 to 0.
		await(apClient(new ApClientItem(), 0));
		assertEquals(0, await(new InternetCheckTask(handler)).obj);
		OpModeThread gateway = new OpModeThread(1, handler);
		gateway.setOperation(0);
		msg = await(gateway);
		assertEquals(9, msg.what);
		assertEquals(200, msg.obj);
		query = new OpModeThread(-1, handler);
		query.setOperation(1);
		assertEquals(1, await(query).obj);
		// Once back in gateway mode, reading the AP client returns no item.
		assertNull(await(apClient(null, 1)).obj);
	}

	/** Set, read back, log on to the share with it (Samba follows), clear. */
	@Test
	public void sharePasswordSetReadAndCleared() throws Exception {
		// A read replies with what 3 and the current password in obj. The SmbFile logon with the
		// new password shows the share follows the setting.
		assertEquals(200, await(share("2468", 0)).obj);
		Message msg = await(share("", 2));
		assertEquals(3, msg.what);
		assertEquals("2468", msg.obj);
		assertTrue(new SmbFile("smb://127.0.0.1/WifiStorage/", new NtlmPasswordAuthentication("", "ACMENAS", "2468")).exists());
		// Clearing takes operation 1, and the read then returns an empty string. The share accepts
		// its earlier logon again.
		assertEquals(200, await(share("2468", 1)).obj);
		assertEquals("", await(share("", 2)).obj);
		assertTrue(new SmbFile("smb://127.0.0.1/WifiStorage/", new NtlmPasswordAuthentication("", "ACMENAS", "SMB_PASSWORD_PLACEHOLDER")).exists());
	}

	@Test
	public void statusPagesAnswer() throws Exception {
		Message msg = await(new InternetCheckTask(handler));
		assertEquals(7, msg.what);
		assertEquals(1, msg.obj);
		// ServerNameThread replies with the what it was given, here 100.
		msg = await(new ServerNameThread(100, handler));
		assertEquals(100, msg.what);
		assertEquals("ACMENAS", msg.obj);
		msg = await(new LanStatusThread(handler));
		assertEquals(11, msg.what);
		assertEquals(0, msg.obj);
	}

	@Test
	public void storageAndBattery() throws Exception {
		StorageStatusThread storage = new StorageStatusThread(handler);
		storage.setRequestType(0);
		Message msg = await(storage);
		assertEquals(0, msg.what);
		int[] usedTotal = (int[]) msg.obj;
		// Storage replies with int[]{used, total}, and the check requires 0 < used < total.
		assertTrue(usedTotal[0] > 0 && usedTotal[0] < usedTotal[1]);
		StorageStatusThread battery = new StorageStatusThread(handler);
		battery.setRequestType(1);
		msg = await(battery);
		assertEquals(1, msg.what);
		assertEquals(80, msg.obj);
	}

	/** The device's clock follows the phone's. */
	@Test
	public void timeSentIsReadBack() throws Exception {
		Message msg = await(new NtpSyncThread(handler));
		assertEquals(5, msg.what);
		assertEquals("200", msg.obj.toString());
		// The device's time field is read straight from time.asp in seconds, so the phone clock is
		// divided by 1000 and a 5 s gap is allowed.
		long deviceTime = Long.parseLong(SettingsUtils.valueOf(SettingsUtils.getPage("time.asp"), "time"));
		assertTrue(Math.abs(deviceTime - System.currentTimeMillis() / 1000) < 5);
	}

	/** No device at the address: reads reply null or -1; WAN/time writes -1 (non-null, the callers go on to their checks), the share password and Wi-Fi writes null. */
	@Test
	public void deviceNotAnswering() throws Exception {
		// With nothing answering, each thread still posts a reply, which keeps await from timing
		// out. Reads give null or -1, and writes give -1 or null as the method comment lists.
		SmbConfig.serverAddress = "127.0.0.2";
		assertNull(await(wan(null, 1)).obj);
		assertEquals(-1, await(wan(new WanItem("DHCP", "", "", "", "", "", "", ""), 0)).obj);
		assertNull(await(share("", 2)).obj);
		assertNull(await(share("1357", 0)).obj);
		assertNull(await(apClient(null, 2)).obj);
		WifiTask wifi = new WifiTask(new WifiItem("WifiStorage", "Disable", ""), handler);
		wifi.setAction(0);
		assertNull(await(wifi).obj);
		assertEquals(-1, await(new InternetCheckTask(handler)).obj);
		// The test compares through toString so it holds whatever type NtpSyncThread puts in obj.
		assertEquals("-1", await(new NtpSyncThread(handler)).obj.toString());
		assertEquals(-1, await(new LanStatusThread(handler)).obj);
		OpModeThread query = new OpModeThread(-1, handler);
		query.setOperation(1);
		assertEquals(-1, await(query).obj);
	}
}
