/*
 * Tests the share search screen as the share page's search bar opens it. setUp fills a share
 * folder with names that contain "notes" at several depths, plus two that don't, and opens the
 * screen with that folder's share URL. search types a keyword and fires the keyboard's search
 * action; tests then wait for the wait dialog to close and read the hits as FileInfo names from
 * the list adapter. The tests cover listing the hits, opening a hit folder and going back, the
 * nothing-found dialog, and stopping a long search from the wait dialog.
 */
package com.calnolix.apps.nas7620;

import static com.calnolix.apps.nas7620.DeviceHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolix.apps.nas7620.files.FileInfo;
import com.calnolix.apps.nas7620.network.SmbConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Job 7: search by name inside a share folder (the folder the share page's search bar hands over). */
@RunWith(RobolectricTestRunner.class)
public class SearchFilesActivityTest {
	/**
	 * Under the directory the share serves; open() uses only its name to build the share URL.
	 */
	private static final File DIR = new File("/srv/wifistorage/search-files-test");
	private SearchFilesActivity screen;
	private ListView hits;

	@Before
	public void setUp() throws Exception {
		DeviceHost.connect();
		new File(DIR, "Notes").mkdirs();
		new File(DIR, "deep/more").mkdirs();
		// Matches for "notes": Notes/, notes-inner.txt, MyNotes.doc and old-notes.txt; a.txt and
		// other.txt aren't hits, although a.txt appears once Notes/ is opened.
		for (String name : new String[] {"Notes/a.txt", "Notes/notes-inner.txt", "deep/more/MyNotes.doc", "old-notes.txt", "other.txt"}) {
			Files.write(new File(DIR, name).toPath(), new byte[3]);
		}
		open();
	}

	/** The search screen on the share folder, as the share page's search bar starts it. */
	private void open() {
		// The folder URL ends in "/", the form the app uses for share folders.
		Intent intent = new Intent().putExtra("search_folder", SmbConfig.serverUrl + DIR.getName() + "/");
		// Sets the fields anew each time, so a test can reopen the screen after the first one has
		// finished.
		screen = Robolectric.buildActivity(SearchFilesActivity.class, intent).setup().get();
		hits = (ListView) screen.findViewById(R.id.wifi_files_listview);
	}

	@After
	public void tearDown() throws Exception {
		// rm -rf also removes the "many" files the second test adds.
		Runtime.getRuntime().exec(new String[] {"rm", "-rf", DIR.getPath()}).waitFor();
	}

	/** Types the keyword and presses the keyboard's search action. */
	private void search(String keyword) {
		EditText edit = (EditText) screen.findViewById(R.id.search_files_edittext);
		edit.setText(keyword);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The wait dialog must already be showing right after the action, before the search has
		// finished.
		assertTrue(screen.waitDialog.isShowing());
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < hits.getAdapter().getCount(); i++) {
			// Folder hits carry a trailing slash in their name, for example "Notes/".
			names.add(((FileInfo) hits.getAdapter().getItem(i)).name);
		}
		// Sorts a copy, so the assertions don't depend on the order in which the search walks the
		// tree; adapter positions stay unsorted.
		Collections.sort(names);
		return names;
	}

	@Test
	public void hitsAreListedAndAnOpenedHitFolderLeadsBackToThem() throws Exception {
		// Typed in upper case, but the title shows "notes": the keyword is lowercased and matching
		// ignores case.
		search("NOTES");
		assertEquals(screen.getString(R.string.search) + "notes",
				((TextView) screen.findViewById(R.id.wifi_files_topbar_normal_contentText)).getText().toString());
		waitFor(() -> !screen.waitDialog.isShowing());
		// Each match once, at any depth, case-insensitively; the folder too.
		assertEquals("[MyNotes.doc, Notes/, notes-inner.txt, old-notes.txt]", names().toString());

		// Searches the unsorted adapter for the folder's real position, since names() sorts only
		// its copy.
		int folder = 0;
		while (!"Notes/".equals(((FileInfo) hits.getAdapter().getItem(folder)).name)) {
			folder++;
		}
		hits.performItemClick(null, folder, 0);
		// Opening the hit folder lists its own contents, a.txt included, in place of the hits.
		waitFor(() -> names().toString().equals("[a.txt, notes-inner.txt]"));
		// The first back returns to the hits without finishing; only the second back closes the
		// screen.
		screen.onBackPressed();
		assertEquals("[MyNotes.doc, Notes/, notes-inner.txt, old-notes.txt]", names().toString());
		assertFalse(screen.isFinishing());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void nothingFoundAndCancelLeaveTheSearch() throws Exception {
		// "zzz" matches none of the seeded names.
		search("zzz");
		waitFor(() -> !screen.waitDialog.isShowing());
		AlertDialog nothing = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.search_nothing), shadowOf(nothing).getMessage().toString());
		// Confirming the nothing-found dialog finishes the screen; idling runs the posted work.
		nothing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());

		// Enough hits (50 ms each) that the search still runs when back is pressed on the wait dialog.
		for (int i = 0; i < 60; i++) {
			// Added after the first screen has finished; open() then builds a new screen over the
			// bigger folder.
			Files.write(new File(DIR, "many" + i + ".txt").toPath(), new byte[1]);
		}
		open();
		search("many");
		// A back key on the wait dialog asks whether to stop, rather than dismissing the dialog.
		screen.waitDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog stop = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.stop_search), shadowOf(stop).getTitle().toString());
		// Confirming the stop closes the wait dialog and finishes the screen; fewer than 60 hits
		// shows the search stopped early.
		stop.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(screen.waitDialog.isShowing());
		waitFor(() -> screen.isFinishing());
		assertTrue(hits.getAdapter().getCount() < 60);
	}
}
