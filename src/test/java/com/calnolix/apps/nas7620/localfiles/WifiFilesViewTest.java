/*
 * Runs the Wi-Fi storage tab of MainActivity against a device reached over the network, with the
 * share's files created in DIR on the local disk. setUp builds a folder with one subfolder and
 * three files of known sizes, mounts external storage and starts the activity; tearDown destroys
 * the activity and deletes DIR. Tests link to the share, open the test folder, then browse, open,
 * edit and search, polling with DeviceHost.waitFor for background results. Share-password tests
 * change the device's settings through raw form posts and always clear the password again in
 * finally, so later tests link without a PIN.
 */
package com.calnolix.apps.nas7620.localfiles;

import static com.calnolix.apps.nas7620.DeviceHost.waitFor;
import static com.calnolix.apps.nas7620.localfiles.LocalTabTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolix.apps.nas7620.DeviceHost;
import com.calnolix.apps.nas7620.ImageBrowser.ImageBrowserActivity;
import com.calnolix.apps.nas7620.MainActivity;
import com.calnolix.apps.nas7620.PasteToActivity;
import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.SearchFilesActivity;
import com.calnolix.apps.nas7620.files.FileInfo;
import com.calnolix.apps.nas7620.files.FileUtils;
import com.calnolix.apps.nas7620.network.SmbConfig;
import com.calnolix.apps.nas7620.settings.FileSafeboxActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.file.Files;

/** Jobs 3-7 of the Wi-Fi storage tab, from MainActivity against the stand-ins (stubs/start.sh). */
@RunWith(RobolectricTestRunner.class)
public class WifiFilesViewTest {
	/**
	 * Files written here appear on the share as the folder "wifi-view-test/".
	 */
	private static final File DIR = new File("/srv/wifistorage/wifi-view-test");
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		DeviceHost.connect();
		new File(DIR, "sub").mkdirs();
		// sub holds one 10-byte file, which the folder-size check later expects.
		Files.write(new File(DIR, "sub/inner.txt").toPath(), new byte[10]);
		Files.write(new File(DIR, "song.mp3").toPath(), new byte[100]);
		Files.write(new File(DIR, "pic.jpg").toPath(), new byte[300]);
		Files.write(new File(DIR, "doc.txt").toPath(), "hello".getBytes());
		// A fixed modification time, so the row's date text can be checked.
		new File(DIR, "doc.txt").setLastModified(1600000000000L);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// External storage is mounted with StatFs figures before the activity starts.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		start();
	}

	@After
	public void tearDown() throws Exception {
		// The activity is destroyed before DIR is removed.
		controller.pause().stop().destroy();
		// Removed with rm -rf because the folder tree is not empty.
		Runtime.getRuntime().exec(new String[] {"rm", "-rf", DIR.getPath()}).waitFor();
	}

	private void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		list = activity.findViewById(R.id.wifi_files_listview);
	}

	private int indexOf(String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Folders are listed with a trailing slash, e.g. "sub/"; returns -1 when no item has
			// the name.
			if (name.equals(((FileInfo) list.getAdapter().getItem(i)).name)) {
				return i;
			}
		}
		return -1;
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Idled so the click's posted work has run before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String title() {
		return ((TextView) activity.findViewById(R.id.wifi_files_topbar_normal_contentText)).getText().toString();
	}

	/** Link button on the device's Wi-Fi with no share password set: the share root is listed. */
	private void link() throws InterruptedException {
		click(R.id.wifi_link_view_btn);
		waitFor(() -> indexOf("wifi-view-test/") >= 0);
	}

	private void openTestFolder() throws InterruptedException {
		link();
		// Clicks the folder by its list position, with id 0.
		list.performItemClick(null, indexOf("wifi-view-test/"), 0);
		waitFor(() -> indexOf("doc.txt") >= 0);
	}

	private Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A form posted to the device stand-in's admin pages (java.net.URL's http is jcifs's here). */
	private static int post(String action, String body) throws Exception {
		try (Socket socket = new Socket("127.0.0.1", 80)) {
			// Content-Length uses the body's character count, which equals its byte count for
			// these ASCII forms.
			socket.getOutputStream().write(("POST /goform/" + action + " HTTP/1.0\r\nContent-Length: " + body.length()
					+ "\r\nContent-Type: application/x-www-form-urlencoded\r\n\r\n" + body).getBytes());
			// Returns the status code, the second word of the status line: "HTTP/1.0 200 OK" gives
			// 200.
			return Integer.parseInt(new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine().split(" ")[1]);
		}
	}

	@Test
	public void linkListsTheShareRootUnderTheDeviceName() throws Exception {
		// Static link state is reset, since it would otherwise carry over from an earlier test.
		WifiLinkView.linkedStatic = false;
		DeviceInfo.deviceName = null; // asked of the device again, not kept from an earlier test
		link();
		assertEquals("ACMENAS", SmbConfig.username);
		assertTrue(WifiLinkView.isLinked());
		// Linking removes the link button from the layout.
		assertNull(activity.findViewById(R.id.wifi_link_view_btn));
		waitFor(() -> "ACMENAS".equals(title()));
		// NtpSyncThread set the device clock after linking.
		waitFor(() -> WifiLinkView.linkedStatic);
	}

	@Test
	public void offTheDevicesWifiTheLinkButtonLeadsToWifiSettings() {
		DeviceHost.disconnect();
		click(R.id.wifi_link_view_btn);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.link_nas_query), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted().getAction());
		assertEquals(0, list.getAdapter().getCount());
	}

	/** The device has a share password: the link button asks FileSafeboxActivity (mode 0) to check the PIN. */
	private Intent pinScreen(String sharePassword) throws Exception {
		// The device must accept the new share password with status 200 before linking starts.
		assertEquals(200, post("setSharePassword", "user=ACMENAS&sharePassword=" + sharePassword));
		click(R.id.wifi_link_view_btn);
		// Peeks without consuming, so the next line can still take the intent.
		waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent pin = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(FileSafeboxActivity.class.getName(), pin.getComponent().getClassName());
		assertEquals(sharePassword, pin.getStringExtra("userpassword"));
		assertEquals(0, pin.getIntExtra("safeboxstate", -1));
		return pin;
	}

	/** The PIN typed on FileSafeboxActivity's keypad; its result goes back to MainActivity. */
	private void enterPin(Intent pin, String digits) {
		FileSafeboxActivity box = Robolectric.buildActivity(FileSafeboxActivity.class, pin).setup().get();
		int[] keys = {R.id.btn_keypad_0, R.id.btn_keypad_1, R.id.btn_keypad_2, R.id.btn_keypad_3, R.id.btn_keypad_4,
				R.id.btn_keypad_5, R.id.btn_keypad_6, R.id.btn_keypad_7, R.id.btn_keypad_8, R.id.btn_keypad_9};
		for (char digit : digits.toCharArray()) {
			// digit - '0' picks the keypad button, e.g. '4' gives keys[4].
			box.findViewById(keys[digit - '0']).performClick();
		}
		// The PIN screen must finish after the last matching digit.
		assertTrue(box.isFinishing());
		// The original request intent is passed back with the screen's result code and data, as
		// the system would.
		shadowOf(activity).receiveResult(pin, shadowOf(box).getResultCode(), shadowOf(box).getResultIntent());
	}

	@Test
	public void aSharePasswordIsCheckedByThePinScreenThenUsed() throws Exception {
		try {
			enterPin(pinScreen("4321"), "4321");
			waitFor(() -> indexOf("wifi-view-test/") >= 0);
			assertEquals("4321", SmbConfig.password);
		} finally {
			// The share password is cleared even when the test fails.
			post("setSharePassword", "user=ACMENAS&sharePassword=");
		}
	}

	@Test
	public void aWrongSharePasswordShowsTheLogonFailureText() throws Exception {
		try {
			Intent pin = pinScreen("8765");
			// The share password changes on the device before the checked one is used.
			post("setSharePassword", "user=ACMENAS&sharePassword=5555");
			enterPin(pin, "8765");
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals(activity.getString(R.string.logon_failure),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// A failed logon lists nothing.
			assertEquals(0, list.getAdapter().getCount());
		} finally {
			post("setSharePassword", "user=ACMENAS&sharePassword=");
		}
	}

	@Test
	public void aPasswordThatCannotBeReadShowsTheNetworkError() throws Exception {
		// A device address where nothing answers (the stand-ins listen on 127.0.0.1 only).
		SmbConfig.serverAddress = "127.0.0.2";
		try {
			DhcpInfo dhcp = new DhcpInfo();
			dhcp.gateway = 0x0200007f;
			// The shadow WifiManager reports this DhcpInfo to the activity.
			shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
			click(R.id.wifi_link_view_btn);
			waitFor(() -> activity.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(WifiLinkView.isLinked());
		} finally {
			// Reconnecting afterwards puts the device host back in its connected state for later
			// tests.
			DeviceHost.connect();
		}
	}

	@Test
	public void browseOpenBackReloadAndListOrGridKeptAcrossRuns() throws Exception {
		openTestFolder();
		assertEquals("wifi-view-test", title());
		View item = list.getAdapter().getView(indexOf("doc.txt"), null, list);
		// doc.txt holds the 5 bytes of "hello".
		assertEquals(FileUtils.formatSize(5f), ((TextView) item.findViewById(R.id.wifi_files_item_size)).getText().toString());
		assertTrue(((TextView) item.findViewById(R.id.wifi_files_item_modifytime)).getText().toString().startsWith("2020.09."));
		// Folder sizes are filled in the background.
		waitFor(() -> ((FileInfo) list.getAdapter().getItem(indexOf("sub/"))).lastModified == 10);

		// Reload after a change on the share.
		Files.write(new File(DIR, "new.txt").toPath(), new byte[1]);
		// The app reloads the current folder on this broadcast.
		activity.sendBroadcast(new Intent("com.calnolix.apps.nas.update_wifi"));
		waitFor(() -> indexOf("new.txt") >= 0);

		list.performItemClick(null, indexOf("sub/"), 0);
		waitFor(() -> indexOf("inner.txt") >= 0);
		// Both the top-bar back button and the system back go up one folder.
		click(R.id.wifi_files_topbar_normal_back);
		assertTrue(indexOf("doc.txt") >= 0);
		activity.onBackPressed();
		assertTrue(indexOf("wifi-view-test/") >= 0);

		click(R.id.wifi_files_topbar_normal_grid);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.wifi_files_gridview).getVisibility());
		// Grid mode is kept across a destroyed and rebuilt activity.
		controller.pause().stop().destroy();
		start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.wifi_files_gridview).getVisibility());
		click(R.id.wifi_files_topbar_normal_list);
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void openMediaImagesAndOtherFiles() throws Exception {
		openTestFolder();
		list.performItemClick(null, indexOf("song.mp3"), 0);
		Intent play = nextStarted();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		// Media opens by a URL on the share's HTTP port and the sda1 path, with the MIME type set.
		assertEquals("http://127.0.0.1:2048/sda1/wifi-view-test/song.mp3", play.getDataString());
		assertEquals("audio/mpeg", play.getType());

		list.performItemClick(null, indexOf("pic.jpg"), 0);
		Intent view = nextStarted();
		assertEquals(ImageBrowserActivity.class.getName(), view.getComponent().getClassName());
		assertEquals(0, view.getIntExtra("current_index", -1));
		assertEquals(1, view.getParcelableArrayListExtra("files_info").size());

		// Other files: downloaded with a progress dialog, then offered in a chooser.
		File copy = new File(FileUtils.getCategoryDirectory("text/plain"), "doc.txt");
		// Deleted first so the first open must download.
		copy.delete();
		list.performItemClick(null, indexOf("doc.txt"), 0);
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("doc.txt", ((TextView) progress.findViewById(R.id.download_progress_dialog_message)).getText().toString());
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
		waitFor(() -> !progress.isShowing());
		// The downloaded copy holds the 5 bytes of doc.txt.
		assertEquals(5, copy.length());
		// An unchanged cached copy opens at once, without a download.
		list.performItemClick(null, indexOf("doc.txt"), 0);
		assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
		// Changed on the share (same size): downloaded again.
		Files.write(new File(DIR, "doc.txt").toPath(), "HELLO".getBytes());
		activity.sendBroadcast(new Intent("com.calnolix.apps.nas.update_wifi"));
		// Waits until the reloaded item's size field no longer holds the value passed to
		// setLastModified in setUp.
		waitFor(() -> ((FileInfo) list.getAdapter().getItem(indexOf("doc.txt"))).size != 1600000000000L);
		list.performItemClick(null, indexOf("doc.txt"), 0);
		// Nothing starts at once, because the changed file must be downloaded before the chooser
		// is offered.
		assertNull(nextStarted());
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals("HELLO", new String(Files.readAllBytes(copy.toPath())));
	}

	@Test
	public void imagesArePreDownloadedForThumbnails() throws Exception {
		File copy = new File(FileUtils.getCategoryDirectory("image/"), "pic.jpg");
		copy.delete();
		openTestFolder();
		// Opening the folder alone downloads pic.jpg's 300 bytes into the image folder.
		waitFor(() -> copy.length() == 300);
	}

	@Test
	public void selectModeRenameDeleteNewFolderCopyAndCut() throws Exception {
		openTestFolder();
		// Edit mode makes item clicks select instead of open.
		click(R.id.wifi_files_topbar_normal_editBtn);
		list.performItemClick(null, indexOf("doc.txt"), 0);

		// A name that exists: the app's text, the item stays as it was.
		click(R.id.toolbar_rename_text);
		// song.mp3 already exists in the folder.
		answer("song.mp3");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("song.mp3 " + activity.getString(R.string.file_exist), ShadowToast.getTextOfLatestToast());
		assertTrue(indexOf("doc.txt") >= 0);

		// The entry left the share meanwhile: the app's text, the item stays as it was.
		byte[] doc = Files.readAllBytes(new File(DIR, "doc.txt").toPath());
		new File(DIR, "doc.txt").delete();
		click(R.id.toolbar_rename_text);
		answer("renamed.txt");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("doc.txt " + activity.getString(R.string.file_not_exist), ShadowToast.getTextOfLatestToast());
		assertTrue(indexOf("doc.txt") >= 0);
		// doc.txt is written back so the next rename can succeed.
		Files.write(new File(DIR, "doc.txt").toPath(), doc);

		click(R.id.toolbar_rename_text);
		answer("renamed.txt");
		waitFor(() -> indexOf("renamed.txt") >= 0);
		assertTrue(new File(DIR, "renamed.txt").exists());
		assertEquals(activity.getString(R.string.success), ShadowToast.getTextOfLatestToast());

		list.performItemClick(null, indexOf("song.mp3"), 0);
		click(R.id.toolbar_delete_text);
		// Cleared before confirming, so the success toast checked below comes from this delete.
		ShadowToast.reset();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> indexOf("song.mp3") < 0);
		assertFalse(new File(DIR, "song.mp3").exists());
		// the worker drops the item, then posts the toast to the main looper
		waitFor(() -> activity.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));

		click(R.id.wifi_files_topbar_edit_newFolder);
		answer("made");
		waitFor(() -> indexOf("made/") >= 0);
		assertTrue(new File(DIR, "made").isDirectory());

		// A name that exists: the app's text, nothing made.
		click(R.id.wifi_files_topbar_edit_newFolder);
		answer("sub");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("sub " + activity.getString(R.string.file_exist), ShadowToast.getTextOfLatestToast());

		list.performItemClick(null, indexOf("pic.jpg"), 0);
		click(R.id.toolbar_copy_text);
		Intent copy = nextStarted();
		assertEquals(PasteToActivity.class.getName(), copy.getComponent().getClassName());
		assertTrue(copy.getBooleanExtra("is_copy", false));
		// The paste picker's Wi-Fi storage row shows the share's capacity and free space.
		ListView menu = Robolectric.buildActivity(PasteToActivity.class, copy).setup().get().findViewById(R.id.paste_to_menu_view_listview);
		// The share's row reads the device name, a slash and the folder's formatted total space.
		String capacity = "ACMENAS/" + FileUtils.formatSize((float) DIR.getTotalSpace());
		waitFor(() -> capacity.equals(((TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.local_files_menu_item_num)).getText().toString()));
		String free = ((TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.local_files_menu_item_size)).getText().toString();
		// Only the units are compared, with digits and dots stripped, since free space may change
		// between the two reads.
		assertEquals(FileUtils.formatSize((float) DIR.getUsableSpace()).replaceAll("[0-9.]", ""), free.replaceAll("[0-9.]", ""));
		click(R.id.toolbar_cut_text);
		// Cut starts the same picker with is_copy false.
		assertFalse(nextStarted().getBooleanExtra("is_copy", true));

		// Off the device's Wi-Fi: not_linked, nothing made.
		DeviceHost.disconnect();
		click(R.id.wifi_files_topbar_edit_newFolder);
		answer("later");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.not_linked), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(DIR, "later").exists());
	}

	@Test
	public void theSearchBarOpensTheSearchOnTheCurrentFolder() throws Exception {
		openTestFolder();
		click(R.id.wifi_files_searchbar);
		Intent search = nextStarted();
		assertEquals(SearchFilesActivity.class.getName(), search.getComponent().getClassName());
		// The search folder is the server URL followed by the open folder's path.
		assertEquals(SmbConfig.serverUrl + "wifi-view-test/", search.getStringExtra("search_folder"));
	}
}
