/*
 * Drives MainActivity's local tab under Robolectric over an external storage that setUp fills with
 * two JPEGs, a video, a song, two documents and an archive, backed by MediaStoreProvider and faked
 * StatFs figures. Counts, sizes and lists are filled asynchronously, so each test polls with
 * waitFor, which advances the main looper and sleeps between checks. Row contents are read through
 * row and text, which build views straight from the adapters. openCategory, answer and bar are
 * shared with other tests; answer is also imported by WifiFilesViewTest.
 */
package com.calnolix.apps.nas7620.localfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolix.apps.nas7620.MainActivity;
import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.config.ConfigLoader;
import com.calnolix.apps.nas7620.config.ProductConfig;
import com.calnolix.apps.nas7620.files.FileUtils;
import com.calnolix.apps.nas7620.media.FileItem;
import com.calnolix.stubs.MediaStoreProvider;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

/** The local tab from MainActivity: menu counts and volumes, category lists, opening items. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalTabTest {
	/**
	 * The DCIM photo is padded to exactly this many bytes, so the photo row's size must equal
	 * formatSize(150000) and the bare small.jpg stays under the cut.
	 */
	static final long BIG = 150000;
	File ext;
	MainActivity activity;
	ListView menu;

	@Before
	public void setUp() throws Exception {
		// Registered before the activity is built, so the app's MediaStore queries under the
		// "media" authority reach this provider from the first count.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		ext = Environment.getExternalStorageDirectory();
		// Arguments are block count, free blocks and available blocks: 1000 total and 600 free,
		// which the volume row later shows multiplied by the block size.
		ShadowStatFs.registerStats(ext, 1000, 600, 600);
		image(new File(ext, "A/small.jpg"), 0);
		image(new File(ext, "DCIM/IMG_0001.jpg"), BIG);
		write(new File(ext, "Movies/clip.mp4"), 2000);
		write(new File(ext, "Music/song.mp3"), 3000);
		// The document sizes add up to 4500, and the hidden 700-byte document added later brings
		// the total to 5200.
		write(new File(ext, "Documents/Report.pdf"), 4000);
		write(new File(ext, "Documents/notes.txt"), 500);
		write(new File(ext, "Download/pack.zip"), 5000);
		// setup() takes the activity through create, start and resume; the local tab is clicked
		// before the menu list is looked up, so the menu's views exist.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.tab_local_image).performClick();
		menu = (ListView) activity.findViewById(R.id.local_files_menu_listview);
	}

	static void write(File f, int size) throws Exception {
		// Creates the parent folders first, then writes size zero bytes.
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[size]);
		out.close();
	}

	/** A real JPEG, padded after its end to at least size bytes. */
	static void image(File f, long size) throws Exception {
		f.getParentFile().mkdirs();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		FileOutputStream out = new FileOutputStream(f);
		out.write(jpeg.toByteArray());
		// Pads with zero bytes after the encoded image; the padding is clamped at 0, so size 0
		// writes only the JPEG and size 150000 yields a file of exactly 150000 bytes whatever the
		// JPEG's own length.
		out.write(new byte[(int) Math.max(0, size - jpeg.size())]);
		out.close();
	}

	static void waitFor(BooleanSupplier done) throws Exception {
		// Wall-clock deadline of 15 s, measured across all rounds.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs the main-looper tasks due within the next 100 ms, so results that background
			// threads post are delivered before the check.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Real sleep so worker threads get time to finish between rounds.
			Thread.sleep(50);
		}
	}

	static View row(ListView list, int position) {
		// Passing no convertView builds a fresh row, so this works whether or not the ListView has
		// laid out its children.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A bottom-bar button of the toolbar LocalMediaToolbar wired (the last one in the container). */
	static View bar(Activity activity, int id) {
		ViewGroup bottom = (ViewGroup) activity.findViewById(R.id.local_media_toolbar_bottom);
		return bottom.getChildAt(bottom.getChildCount() - 1).findViewById(id);
	}

	static void answer(String input) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// With null the dialog's text is left as it is and only the positive button is pressed;
		// otherwise the dialog's view must be an EditText.
		if (input != null) {
			((EditText) shadowOf(dialog).getView()).setText(input);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	String count(int n) {
		// For example, 2 gives "2" followed by the files_unit string.
		return n + activity.getString(R.string.files_unit);
	}

	/** Opens a category row and waits for its list; returns the list view. */
	ListView openCategory(int position, int expected) throws Exception {
		// Clicks with no view, using the position as the id too.
		menu.performItemClick(null, position, position);
		final ListView list = (ListView) activity.findViewById(R.id.local_media_files_list_view);
		// Waits until the list holds exactly the expected number of items; a category that never
		// reaches it fails after 15 s.
		waitFor(() -> list.getAdapter().getCount() == expected);
		return list;
	}

	@Test
	public void menuCountsEachCategoryAndFollowsMediaStoreAndMountChanges() throws Exception {
		// Both the first and the last rows are awaited because each category is counted separately
		// and may finish at a different time.
		waitFor(() -> text(row(menu, 0), R.id.local_files_menu_item_num).equals(count(1))
				&& text(row(menu, 4), R.id.local_files_menu_item_num).equals(count(1)));
		// photos under 100 KB are left out
		assertEquals(FileUtils.formatSize((float) BIG), text(row(menu, 0), R.id.local_files_menu_item_size));
		// Rows 1 to 3 are videos, music and documents; documents count Report.pdf and notes.txt.
		assertEquals(count(1), text(row(menu, 1), R.id.local_files_menu_item_num));
		assertEquals(count(1), text(row(menu, 2), R.id.local_files_menu_item_num));
		assertEquals(count(2), text(row(menu, 3), R.id.local_files_menu_item_num));
		assertEquals(FileUtils.formatSize(5000f), text(row(menu, 4), R.id.local_files_menu_item_size));

		// The folder button switches the menu from category rows to volume rows.
		activity.findViewById(R.id.local_files_menu_topbar_folder).performClick();
		View volume = row(menu, 0);
		assertEquals(activity.getString(R.string.this_machine), text(volume, R.id.local_files_menu_item_text));
		// Sizes are block counts times the block size StatFs reports, e.g. 1000 blocks for the
		// total and 600 for the free space.
		long block = new android.os.StatFs(ext.getPath()).getBlockSize();
		assertEquals(FileUtils.formatSize((float) (1000 * block)), text(volume, R.id.local_files_menu_item_num));
		assertEquals(FileUtils.formatSize((float) (600 * block)), text(volume, R.id.local_files_menu_item_size));

		// a mount change re-reads the volumes
		ShadowStatFs.registerStats(ext, 1000, 200, 200);
		// Only this broadcast makes the menu re-read the new 200 free blocks.
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(ext)));
		waitFor(() -> text(row(menu, 0), R.id.local_files_menu_item_size)
				.equals(FileUtils.formatSize((float) (200 * block))));

		// a MediaStore change recounts; an emptied category shows 0
		activity.findViewById(R.id.local_files_menu_topbar_format).performClick();
		File photo = new File(ext, "DCIM/IMG_0001.jpg");
		assertTrue(photo.delete());
		// The scan broadcast after the delete triggers the recount that brings the photo row to 0.
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(photo)));
		waitFor(() -> text(row(menu, 0), R.id.local_files_menu_item_num).equals(count(0)));
	}

	@Test
	public void folderScanCountsAndListsDocumentsAndArchives() throws Exception {
		// the SDK <= 10 path: LocalFileLister -> FileScanner -> MediaProvider walk -> onTransfer
		final LocalFilesMenu page = ((MenuListAdapter) menu.getAdapter()).page;
		waitFor(() -> text(row(menu, 3), R.id.local_files_menu_item_num).equals(count(2)));
		// in a hidden folder, which the MediaStore stand-in skips: only the scan counts it
		write(new File(ext, "Documents/.deep/a/b/old.doc"), 700);
		// The documents count goes from 2 to 3, and the size from 4500 to 4000 + 500 + 700 = 5200.
		page.scanner.startDocumentScan(Arrays.asList(ext.getPath()));
		waitFor(() -> text(row(menu, 3), R.id.local_files_menu_item_num).equals(count(3)));
		assertEquals(FileUtils.formatSize(5200f), text(row(menu, 3), R.id.local_files_menu_item_size));
		page.scanner.startArchiveScan(Arrays.asList(ext.getPath()));
		// The archive list stays null until the archive scan has delivered its result.
		waitFor(() -> LocalFileLister.getArchiveFiles() != null);
		List names = new ArrayList();
		for (Object item : LocalFileLister.getDocumentFiles()) {
			names.add(((FileItem) item).displayName);
		}
		assertTrue(names.containsAll(Arrays.asList("Report.pdf", "notes.txt", "old.doc")));
		assertEquals("pack.zip", ((FileItem) LocalFileLister.getArchiveFiles().get(0)).displayName);
	}

	@Test
	public void eachCategoryListsItsOwnFilesAndOpensThem() throws Exception {
		// Expected names per category in list order; documents list notes.txt before Report.pdf.
		String[][] expected = { { "IMG_0001.jpg" }, { "clip.mp4" }, { "song.mp3" }, { "notes.txt", "Report.pdf" },
				{ "pack.zip" } };
		waitFor(() -> text(row(menu, 4), R.id.local_files_menu_item_num).equals(count(1)));
		for (int type = 0; type < 5; type++) {
			ListView list = openCategory(type, expected[type].length);
			for (int i = 0; i < expected[type].length; i++) {
				assertEquals(expected[type][i], text(row(list, i), R.id.wifi_files_item_name));
			}
			// Back leaves the category list, and the menu must be visible again before the next
			// category is opened.
			activity.onBackPressed();
			assertEquals(View.VISIBLE, menu.getVisibility());
		}

		// photo thumbnails come by cursor position (the small photo sorts first in the cursor), in
		// place of the 48-px type icon
		final ListView photos = openCategory(0, 1);
		// the photo grid hides the name bar of each cell
		GridView grid = (GridView) activity.findViewById(R.id.local_media_files_grid_view);
		// A cell is built straight from the grid's adapter, as row does for lists.
		assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid)
				.findViewById(R.id.wifi_files_grid_item_name).getVisibility());
		// The icon is considered replaced once its bitmap width is no longer 48.
		waitFor(() -> ((BitmapDrawable) ((ImageView) row(photos, 0).findViewById(R.id.wifi_files_item_icon))
				.getDrawable()).getBitmap().getWidth() != 48);
		photos.performItemClick(null, 0, 0);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		// Compares only the simple class name, with everything up to the last dot removed.
		assertEquals("ImageBrowserActivity", browser.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		// Only the large photo is listed, so the browser gets a one-item list opened at index 0.
		assertEquals(0, browser.getIntExtra("current_index", -1));
		assertEquals(1, browser.getParcelableArrayListExtra("files_info").size());
		activity.onBackPressed();

		final ListView videos = openCategory(1, 1);
		videos.performItemClick(null, 0, 0);
		// Videos open through a chooser that wraps a view intent carrying the MIME type and the
		// file path.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("video/mp4", view.getType());
		assertEquals(new File(ext, "Movies/clip.mp4").getPath(), view.getData().getPath());

		// deleting the category's last item empties its list
		activity.findViewById(R.id.local_media_topbar_normal_editBtn).performClick();
		videos.performItemClick(null, 0, 0);
		bar(activity, R.id.toolbar_delete_text).performClick();
		// The delete confirmation has no text field, so null presses only the positive button.
		answer(null);
		waitFor(() -> videos.getAdapter().getCount() == 0);
		assertFalse(new File(ext, "Movies/clip.mp4").exists());
	}

	@Test
	public void searchInTheListFindsByFileName() throws Exception {
		waitFor(() -> text(row(menu, 3), R.id.local_files_menu_item_num).equals(count(2)));
		openCategory(3, 2);
		activity.findViewById(R.id.local_media_searchbar).performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		// The documents list starts the search with mode 7.
		assertEquals(7, search.getIntExtra("search_mode", 0));
		// Built from the started intent so the search screen gets the same extras.
		final com.calnolix.apps.nas7620.SearchMediasActivity screen = Robolectric
				.buildActivity(com.calnolix.apps.nas7620.SearchMediasActivity.class, search).setup().get();
		android.widget.EditText edit = (android.widget.EditText) screen.findViewById(R.id.search_files_edittext);
		// Upper-case "REP" still finds Report.pdf, so matching ignores case.
		edit.setText("REP");
		shadowOf(screen).setCurrentFocus(edit);
		edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		final ListView hits = (ListView) screen.findViewById(R.id.local_storage_view_listview);
		waitFor(() -> hits.getAdapter().getCount() == 1);
		assertEquals("Report.pdf", text(row(hits, 0), R.id.wifi_files_item_name));
		// The hit's size column must be filled, not left empty.
		assertFalse(text(row(hits, 0), R.id.wifi_files_item_size).isEmpty());
	}

	@Test
	public void productConfigNamesTheSdCard() throws Exception {
		File xml = File.createTempFile("product-config", ".xml");
		// The bool is written as 1, which ConfigLoader must read as true.
		Files.write(xml.toPath(), ("<config><bool name=\"config_external_sd\">1</bool>"
				+ "<string name=\"config_external_sd_name\">/mnt/extsd</string></config>").getBytes());
		ProductConfig config = new ConfigLoader(xml.getPath()).load();
		assertTrue(config.hasExternalSdcard);
		assertEquals("/mnt/extsd", config.externalSdcardPath);
	}
}
