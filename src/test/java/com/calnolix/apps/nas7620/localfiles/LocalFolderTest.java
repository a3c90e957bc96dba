/*
 * Tests MainActivity's local-tab folder browser against real files in Robolectric's external
 * storage. setUp writes Documents with two files and Music with one, opens the first volume on the
 * local tab and enters Documents. Its helpers find rows by displayed name, click and then idle the
 * looper, select rows in edit mode, and look for the MediaStore deletes and media-scanner
 * broadcasts the app sent. Later tests also drive the search screen, SearchThread and
 * FileThumbnailDecoder directly.
 */
package com.calnolix.apps.nas7620.localfiles;

import static com.calnolix.apps.nas7620.localfiles.LocalTabTest.answer;
import static com.calnolix.apps.nas7620.localfiles.LocalTabTest.bar;
import static com.calnolix.apps.nas7620.localfiles.LocalTabTest.row;
import static com.calnolix.apps.nas7620.localfiles.LocalTabTest.text;
import static com.calnolix.apps.nas7620.localfiles.LocalTabTest.waitFor;
import static com.calnolix.apps.nas7620.localfiles.LocalTabTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Environment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.calnolix.apps.nas7620.MainActivity;
import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.SearchFilesActivity;
import com.calnolix.apps.nas7620.callbacks.MediaItemCallback;
import com.calnolix.apps.nas7620.files.FileInfo;
import com.calnolix.stubs.MediaStoreProvider;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** The local tab's folder browser from MainActivity: browse, back, search, copy/cut, rename, delete, new folder. */
@RunWith(RobolectricTestRunner.class)
public class LocalFolderTest {
	File ext;
	File docs;
	MainActivity activity;
	ListView list;

	@Before
	public void setUp() throws Exception {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		ext = Environment.getExternalStorageDirectory();
		docs = new File(ext, "Documents");
		// notes.txt is written with a length of 500, which is checked after a refused rename to
		// show it wasn't overwritten.
		write(new File(docs, "Report.pdf"), 4000);
		write(new File(docs, "notes.txt"), 500);
		write(new File(ext, "Music/song.mp3"), 3000);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.tab_local_image).performClick();
		activity.findViewById(R.id.local_files_menu_topbar_folder).performClick();
		((ListView) activity.findViewById(R.id.local_files_menu_listview)).performItemClick(null, 0, 0);
		list = (ListView) activity.findViewById(R.id.local_storage_view_listview);
		// Enters Documents, so the list shows only Report.pdf and notes.txt.
		click(find("Documents"));
	}

	/**
	 * Compares each row's displayed name; returns -1 when absent, so callers test for >= 0 or < 0.
	 */
	int find(String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text(row(list, i), R.id.wifi_files_item_name).equals(name)) {
				return i;
			}
		}
		return -1;
	}

	void click(int position) {
		// Passes the position as the id as well; the idle runs whatever the click posted.
		list.performItemClick(null, position, position);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	void select(String name) {
		// Enters edit mode first, so the click selects the row rather than opening it.
		activity.findViewById(R.id.local_media_topbar_normal_editBtn).performClick();
		click(find(name));
	}

	/** The app asked MediaStore to drop f's row (the stand-in walks the files before each query, so its rows can't tell). */
	boolean mediaDeleted(File f) {
		for (ShadowContentResolver.DeleteStatement d : shadowOf(activity.getContentResolver()).getDeleteStatements()) {
			// sqlEscapeString quotes the path as a SQL literal, so only a where clause naming
			// exactly that path matches.
			if (d.getWhere().contains(DatabaseUtils.sqlEscapeString(f.getPath()))) {
				return true;
			}
		}
		return false;
	}

	/** The app asked the media scanner to add f. */
	boolean scanned(File f) {
		for (Intent i : shadowOf(activity.getApplication()).getBroadcastIntents()) {
			// Needs both the scan action and the file's URI, so a scan of another file doesn't
			// count.
			if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(f).equals(i.getData())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void browseBackSearchAndCopyCut() throws Exception {
		// Two rows: Documents' own files, with no parent entry.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Report.pdf", text(row(list, find("Report.pdf")), R.id.wifi_files_item_name));
		activity.findViewById(R.id.local_media_searchbar).performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		// A local search passes the folder as a plain path, not a share URL.
		assertEquals(docs.getPath(), search.getStringExtra("search_folder"));

		select("notes.txt");
		bar(activity, R.id.toolbar_copy_text).performClick();
		Intent copy = shadowOf(activity).getNextStartedActivity();
		// Copy and cut differ only in is_copy; each default is the opposite of the value expected,
		// so a missing extra fails.
		assertTrue(copy.getBooleanExtra("is_copy", false));
		assertFalse(copy.getBooleanExtra("is_src_wifi_folder", true));
		bar(activity, R.id.toolbar_cut_text).performClick();
		assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("is_copy", true));

		// Leaves edit mode before using the normal top bar's back button.
		activity.findViewById(R.id.local_media_topbar_edit_back).performClick();
		// the top bar's back button goes up a folder (no delete prompt)
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		activity.findViewById(R.id.local_media_topbar_normal_back).performClick();
		// Music appears only at the volume root, so seeing it shows the browser went up a folder.
		assertTrue(find("Music") >= 0);
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void folderSearchListsHitsAndDeletedHitsLeaveTheResults() throws Exception {
		// A search for "OLD" matches the folder old and older.txt; x.txt inside old doesn't match,
		// which gives two hits.
		write(new File(docs, "old/x.txt"), 10);
		write(new File(docs, "older.txt"), 10);
		activity.findViewById(R.id.local_media_searchbar).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		SearchFilesActivity screen = Robolectric.buildActivity(SearchFilesActivity.class, intent).setup().get();
		EditText edit = (EditText) screen.findViewById(R.id.search_files_edittext);
		edit.setText("OLD");
		// Gives the screen a focused view, as when typing with the keyboard.
		shadowOf(screen).setCurrentFocus(edit);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final ListView hits = (ListView) screen.findViewById(R.id.local_storage_view_listview);
		waitFor(() -> hits.getAdapter().getCount() == 2);
		// a non-empty folder and a file deleted from the results leave them
		screen.findViewById(R.id.local_media_topbar_normal_editBtn).performClick();
		// Both hits are selected in edit mode, so one delete covers them.
		hits.performItemClick(null, 0, 0);
		hits.performItemClick(null, 1, 1);
		screen.findViewById(R.id.toolbar_delete_text).performClick();
		// Confirms the delete prompt with no text entered.
		answer(null);
		waitFor(() -> hits.getAdapter().getCount() == 0);
		// The folder old still held x.txt, so the delete removed it with its contents.
		assertFalse(new File(docs, "old").exists());
	}

	@Test
	public void renameKeepsMediaStoreInStepAndRefusesAnExistingName() throws Exception {
		File report = new File(docs, "Report.pdf");
		File summary = new File(docs, "Summary.pdf");
		select("Report.pdf");
		bar(activity, R.id.toolbar_rename_text).performClick();
		// Enters the new name in the rename prompt and confirms it.
		answer("Summary.pdf");
		waitFor(() -> find("Summary.pdf") >= 0);
		assertEquals(activity.getString(R.string.success), ShadowToast.getTextOfLatestToast());
		assertTrue(summary.exists() && !report.exists());
		// The media-scanner broadcast and the MediaStore delete arrive asynchronously, so both are
		// awaited.
		waitFor(() -> scanned(summary) && mediaDeleted(report));

		// a name that exists: nothing is renamed
		ShadowToast.reset();
		bar(activity, R.id.toolbar_rename_text).performClick();
		// notes.txt already exists: the rename must change nothing, show no toast, and leave
		// notes.txt at 500 bytes.
		answer("notes.txt");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(summary.exists());
		assertEquals(500, new File(docs, "notes.txt").length());
		assertTrue(find("Summary.pdf") >= 0);
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void renameOfAFileThatIsGoneSaysSo() throws Exception {
		select("notes.txt");
		// Deleted after selection, so the rename action finds the selected file gone.
		assertTrue(new File(docs, "notes.txt").delete());
		bar(activity, R.id.toolbar_rename_text).performClick();
		assertEquals(activity.getString(R.string.file_not_exist), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteAfterConfirmAndNewFolder() throws Exception {
		File report = new File(docs, "Report.pdf");
		select("Report.pdf");
		bar(activity, R.id.toolbar_delete_text).performClick();
		answer(null);
		waitFor(() -> find("Report.pdf") < 0);
		assertFalse(report.exists());
		// the worker drops the item, then posts the toast to the main looper
		waitFor(() -> activity.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> mediaDeleted(report));

		activity.findViewById(R.id.local_media_topbar_edit_newFolder).performClick();
		// The first "Work" creates the folder; the second, given the same name, only toasts that
		// it exists.
		answer("Work");
		waitFor(() -> find("Work") >= 0);
		assertTrue(new File(docs, "Work").isDirectory());
		activity.findViewById(R.id.local_media_topbar_edit_newFolder).performClick();
		answer("Work");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Work exists!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedDeleteLeavesTheFileListed() throws Exception {
		File notes = new File(docs, "notes.txt");
		// chattr +i makes the file immutable, so even root can't delete it; requiring exit code 0
		// makes the test fail loudly where chattr can't be used.
		assertEquals(0, Runtime.getRuntime().exec(new String[] { "chattr", "+i", notes.getPath() }).waitFor());
		try {
			select("notes.txt");
			bar(activity, R.id.toolbar_delete_text).performClick();
			answer(null);
			// Waits for whatever toast the delete's worker posts, and then checks it is
			// delete_error.
			waitFor(() -> ShadowToast.shownToastCount() > 0);
			assertEquals(activity.getString(R.string.delete_error), ShadowToast.getTextOfLatestToast());
			assertTrue(notes.exists());
			assertTrue(find("notes.txt") >= 0);
		} finally {
			// Clears the flag in finally, so the file can be removed later even when an assertion
			// fails.
			Runtime.getRuntime().exec(new String[] { "chattr", "-i", notes.getPath() }).waitFor();
		}
	}

	@Test
	public void resumeWhileAThumbnailDecodesStartsNoSecondDecode() throws Exception {
		File a = new File(docs, "a.jpg"), b = new File(docs, "b.jpg");
		LocalTabTest.image(a, 0);
		LocalTabTest.image(b, 0);
		CountDownLatch release = new CountDownLatch(1);
		List<String> ready = new CopyOnWriteArrayList<String>();
		// The callback records a path, then blocks until release, so the decoder stays busy inside
		// a's callback.
		FileThumbnailDecoder loader = new FileThumbnailDecoder(activity, (path, bitmap) -> {
			ready.add(path);
			try {
				release.await();
			} catch (InterruptedException e) {
			}
		});
		loader.addFile(a.getPath());
		loader.addFile(b.getPath());
		// a's callback is now running and held, while b is still queued.
		waitFor(() -> ready.contains(a.getPath()));
		// Pausing and resuming during that decode must not start b; after 300 ms only a has been
		// reported.
		loader.pause();
		loader.resume();
		Thread.sleep(300);
		assertEquals(Arrays.asList(a.getPath()), ready);
		// Releasing the held callback lets the decoder move on to b.
		release.countDown();
		waitFor(() -> ready.contains(b.getPath()));
	}

	@Test
	public void searchFromAPlainFileEndsWithNoHits() throws Exception {
		List<String> events = new CopyOnWriteArrayList<String>();
		// Starts a search on a file rather than a folder; the test expects onItemsEnd alone, with
		// no item and no onSearchStopped.
		new SearchThread(new File(docs, "notes.txt").getPath(), "notes", new MediaItemCallback() {
			public void onSearchStopped() {
				events.add("start");
			}

			public void onItem(FileInfo item) {
				events.add(item.name);
			}

			public void onItemsEnd() {
				events.add("end");
			}
		}).start();
		// Waits for the first event; the list must then be exactly ["end"].
		waitFor(() -> !events.isEmpty());
		assertEquals(Arrays.asList("end"), events);
	}
}
