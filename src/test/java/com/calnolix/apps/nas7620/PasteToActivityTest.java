/*
 * Drives the paste-to picker end to end. setUp connects the device host, mounts external storage
 * with a media provider and free space, and seeds a share folder holding keep.txt plus a phone
 * file paste-src/notes.txt. The first test cuts notes.txt on MainActivity's local tab, hands the
 * started intent to a PasteToActivity, picks the share folder and confirms, then checks the
 * broadcast's extras and waits until both of MainActivity's lists show the move. The second test
 * confirms while unlinked and then disconnected, and expects warnings and no broadcast. tearDown
 * resets static settings and removes the share folder, so state doesn't carry into later tests.
 */
package com.calnolix.apps.nas7620;

import static com.calnolix.apps.nas7620.DeviceHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolix.apps.nas7620.localfiles.WifiLinkView;
import com.calnolix.apps.nas7620.network.SmbConfig;
import com.calnolix.stubs.MediaStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Job 12's picker: PasteToActivity → paste broadcast → MainActivity.pasteFiles → files moved, panels refreshed. */
@RunWith(RobolectricTestRunner.class)
public class PasteToActivityTest {
	/**
	 * Sits under the directory the share serves, so the app lists it as the share folder
	 * "paste-to-test"; the paste destination is asserted as serverUrl + "paste-to-test/".
	 */
	private static final File SHARE = new File("/srv/wifistorage/paste-to-test");
	/**
	 * The phone-side source of the cut; rebuilt in every setUp and expected gone once the move
	 * finishes.
	 */
	private File notes;

	@Before
	public void setUp() throws Exception {
		DeviceHost.connect();
		// Reports external storage as mounted, so the app's local-storage code has a volume to
		// list and write to.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers MediaStoreProvider under the "media" authority that MediaStore URIs use, so
		// the app's media queries and deletes reach it.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		File ext = Environment.getExternalStorageDirectory();
		// Gives the volume blocks in total, free and available, so free-space checks made before
		// the move can pass.
		ShadowStatFs.registerStats(ext, 100000, 50000, 50000);
		SHARE.mkdirs();
		// One byte is enough: keep.txt gives the folder a known row that tests wait for, which
		// shows its listing has loaded.
		Files.write(new File(SHARE, "keep.txt").toPath(), new byte[1]);
		notes = new File(ext, "paste-src/notes.txt");
		notes.getParentFile().mkdirs();
		// The "notes" content is read back from the share after the move, which proves the bytes
		// arrived.
		Files.write(notes.toPath(), "notes".getBytes());
	}

	@After
	public void tearDown() throws Exception {
		// The credentials and the linked flag are static, so they are set back here, or a change
		// made by one test would reach the next.
		SmbConfig.username = "nasuser";
		SmbConfig.password = "PASSWORD_PLACEHOLDER";
		WifiLinkView.clearLinkedFlag();
		// rm -rf removes the folder with its contents, which File.delete can't do for a non-empty
		// directory; waitFor blocks until it is gone before the next setUp.
		Runtime.getRuntime().exec(new String[] {"rm", "-rf", SHARE.getPath()}).waitFor();
	}

	/**
	 * Builds each row with a null convertView and compares its name text, so it works before the
	 * list is laid out; returns the first match's position, or -1 when absent.
	 */
	private static int find(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView text = list.getAdapter().getView(i, null, list).findViewById(R.id.wifi_files_item_name);
			if (name.equals(text.getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	private static void open(ListView list, String name) throws InterruptedException {
		// Listings load asynchronously, so the row is awaited before clicking; find is then called
		// again to get its current position.
		waitFor(() -> find(list, name) >= 0);
		list.performItemClick(null, find(list, name), 0);
		// Runs the work the click posted to the main looper, such as opening the folder.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<Intent> broadcasts() {
		// Broadcasts the application sent, in the order sent, so the last entry is the newest.
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
	}

	@Test
	public void cutOnTheLocalTabIsPastedIntoAShareFolderAndBothPanelsRefresh() throws Exception {
		// setup() runs create, start and resume, so the receivers MainActivity registers in those
		// callbacks exist before the check below.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Only the app's own senders reach the paste receiver.
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// Any receiver for the paste action must have been registered with the PASTE
			// permission.
			if (receiver.getIntentFilter().hasAction("com.calnolix.apps.nas.paste_start")) {
				assertEquals("com.calnolix.apps.nas7620.permission.PASTE", receiver.broadcastPermission);
			}
		}
		main.findViewById(R.id.wifi_link_view_btn).performClick();
		ListView wifi = main.findViewById(R.id.wifi_files_listview);
		open(wifi, "paste-to-test");
		// The click alone doesn't prove the folder has loaded; keep.txt appearing does.
		waitFor(() -> find(wifi, "keep.txt") >= 0);

		// Local tab, folder menu, then the menu's first entry: this opens the phone's first
		// volume, whose root contains paste-src.
		main.findViewById(R.id.tab_local_image).performClick();
		main.findViewById(R.id.local_files_menu_topbar_folder).performClick();
		((ListView) main.findViewById(R.id.local_files_menu_listview)).performItemClick(null, 0, 0);
		ListView local = main.findViewById(R.id.local_storage_view_listview);
		open(local, "paste-src");
		// Edit mode, so the next click on notes.txt selects it instead of opening it.
		main.findViewById(R.id.local_media_topbar_normal_editBtn).performClick();
		open(local, "notes.txt");
		ViewGroup bottom = main.findViewById(R.id.local_media_toolbar_bottom);
		// The cut action lives in the bottom toolbar's last child; clicking it starts the picker,
		// whose intent is read back below.
		bottom.getChildAt(bottom.getChildCount() - 1).findViewById(R.id.toolbar_cut_text).performClick();
		Intent cut = shadowOf(main).getNextStartedActivity();

		// Robolectric doesn't launch started activities, so the picker is built by hand from the
		// cut intent to keep its extras.
		PasteToActivity picker = Robolectric.buildActivity(PasteToActivity.class, cut).setup().get();
		ListView menu = picker.findViewById(R.id.paste_to_menu_view_listview);
		// Local storage lists the phone's volumes; back returns to Wi-Fi storage / local storage.
		menu.performItemClick(null, 1, 1);
		// Row 0 of the local-storage list must be the device's own volume, labelled this_machine.
		TextView volume = menu.getAdapter().getView(0, null, menu).findViewById(R.id.local_files_menu_item_text);
		assertEquals(picker.getString(R.string.this_machine), volume.getText().toString());
		picker.findViewById(R.id.paste_to_menu_view_back).performClick();
		// After back, position 0 is Wi-Fi storage again.
		menu.performItemClick(null, 0, 0);
		ListView target = picker.findViewById(R.id.wifi_files_listview);
		open(target, "paste-to-test");
		waitFor(() -> find(target, "keep.txt") >= 0);
		picker.findViewById(R.id.paste_to_view_confirm).performClick();

		// Confirm's broadcast is the newest one sent.
		Intent paste = broadcasts().get(broadcasts().size() - 1);
		assertEquals("com.calnolix.apps.nas.paste_start", paste.getAction());
		// The default given is the opposite of the value expected, so a missing extra fails the
		// check; the same holds for the next line.
		assertTrue(paste.getBooleanExtra("is_cut", false));
		assertFalse(paste.getBooleanExtra("is_src_wifi_folder", true));
		// The destination is the share URL of the chosen folder with a trailing slash.
		assertEquals(SmbConfig.serverUrl + "paste-to-test/", paste.getStringExtra("paste_to_dest_dir_str"));
		assertTrue(picker.isFinishing());

		// MainActivity's PasteReceiver runs the move; refreshPanels reloads both lists.
		waitFor(() -> find(wifi, "notes.txt") >= 0 && find(local, "notes.txt") < 0);
		// The share now holds the file with its bytes unchanged, and the phone copy is gone.
		assertEquals("notes", new String(Files.readAllBytes(new File(SHARE, "notes.txt").toPath())));
		assertFalse(notes.exists());
	}

	@Test
	public void offTheDevicesWifiThePickerRefusesToPaste() throws Exception {
		// Starts unlinked, so choosing Wi-Fi storage brings only the not_login warning.
		WifiLinkView.clearLinkedFlag();
		// A copy whose source is on the share; the test never gets as far as a transfer, so no
		// paths are given.
		Intent copy = new Intent(RuntimeEnvironment.getApplication(), PasteToActivity.class)
				.putExtra("is_copy", true).putExtra("is_src_wifi_folder", true);
		PasteToActivity picker = Robolectric.buildActivity(PasteToActivity.class, copy).setup().get();
		ListView menu = picker.findViewById(R.id.paste_to_menu_view_listview);
		// Not linked: Wi-Fi storage only warns.
		menu.performItemClick(null, 0, 0);
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(picker.getString(R.string.not_login), shadowOf(warning).getMessage().toString());

		// Local storage, then its first volume, which gives the picker a destination for confirm.
		menu.performItemClick(null, 1, 1);
		menu.performItemClick(null, 0, 0);
		// Counted before confirm, so the final check shows confirm sent nothing.
		int sent = broadcasts().size();
		// Disconnects after the destination is chosen: confirm itself must notice the lost link,
		// show not_linked and finish.
		DeviceHost.disconnect();
		picker.findViewById(R.id.paste_to_view_confirm).performClick();
		assertEquals(picker.getString(R.string.not_linked), ShadowToast.getTextOfLatestToast());
		assertTrue(picker.isFinishing());
		assertEquals(sent, broadcasts().size());
	}
}
