/*
 * Tests copy and move over each pairing of phone storage and share, plus two edge cases, by
 * calling FileActions.runBatchOperation on a minimal host activity. transfer maps File objects to
 * the app's path strings, starts the batch, and polls the main looper until the host's
 * refreshPanels override marks it done, answering each name-exists dialog with the next scripted
 * button. route seeds a small tree, copies it and compares both trees, then edits the sources and
 * moves them onto the copies, checking which side kept which content. Cleanup deletes both roots
 * after each test.
 */
package com.calnolix.apps.nas7620.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;

import com.calnolix.apps.nas7620.BaseActivity;
import com.calnolix.apps.nas7620.DeviceHost;
import com.calnolix.apps.nas7620.R;
import com.calnolix.stubs.MediaStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.TreeMap;
import java.util.stream.Stream;

/**
 * Job 12: copy and move over the four routes, as PasteToActivity's confirm runs them
 * (FileActions.runBatchOperation → FileTransferTask), against Samba and the device's :2048 file
 * server (stubs/start.sh). Each route copies a folder and a file, then moves them again onto the
 * copies, answering the name-exists prompt with Replace for one and Skip for the other.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTaskTest {
	/**
	 * The scripted answers are dialog button ids: REPLACE is the positive button and SKIP the
	 * negative one.
	 */
	private static final int REPLACE = AlertDialog.BUTTON_POSITIVE, SKIP = AlertDialog.BUTTON_NEGATIVE;
	/**
	 * Under the directory the share serves; url() turns paths here into share URLs.
	 */
	private final File share = new File("/srv/wifistorage/transfer-test");
	private File phone;
	private Host host;

	/** The app's screen: refreshPanels is where FileTransferTask ends. */
	public static class Host extends BaseActivity {
		/**
		 * volatile, so the test thread's polling loop sees the write from whichever thread calls
		 * refreshPanels.
		 */
		volatile boolean done;

		@Override
		public void refreshPanels(boolean move, boolean local, boolean remote, ArrayList paths) {
			// Ignores its arguments: the tests only need to know the batch has finished.
			done = true;
		}
	}

	@Before
	public void setUp() throws Exception {
		DeviceHost.connect();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		File external = Environment.getExternalStorageDirectory();
		// 1 << 20 (1,048,576) blocks total, free and available: far more than the few-byte files
		// need.
		ShadowStatFs.registerStats(external, 1 << 20, 1 << 20, 1 << 20);
		phone = new File(external, "transfer-test");
		host = Robolectric.buildActivity(Host.class).setup().get();
		// runBatchOperation is called through this field, so the host gets its own FileActions.
		host.fileActions = new FileActions();
	}

	@After
	public void tearDown() throws Exception {
		delete(share);
		delete(phone);
	}

	@Test
	public void phoneToPhone() throws Exception {
		// true answers Replace for the folder and Skip for the file; the false run below swaps
		// them.
		route(new File(phone, "src"), new File(phone, "dst"), true);
		// Folders and files take separate prompt paths on this route: answer each both ways.
		route(new File(phone, "src2"), new File(phone, "dst2"), false);
	}

	@Test
	public void phoneToShare() throws Exception {
		route(new File(phone, "src"), new File(share, "dst"), false);
	}

	@Test
	public void shareToPhone() throws Exception {
		// Skip for the folder, Replace for the file: an existing local file is replaced.
		route(new File(share, "src"), new File(phone, "dst"), false);
	}

	@Test
	public void shareToShare() throws Exception {
		route(new File(share, "src"), new File(share, "dst"), true);
	}

	@Test
	public void phonePasteIntoItsOwnFolderKeepsTheFiles() throws Exception {
		File src = new File(phone, "src");
		write(new File(src, "dir/a.txt"), "A");
		write(new File(src, "c.txt"), "C");
		// Pastes dir and c.txt into src itself; even answering Replace, the contents must survive.
		transfer(false, src, new int[] {REPLACE, REPLACE}, new File(src, "dir"), new File(src, "c.txt"));
		assertEquals("A", read(new File(src, "dir/a.txt")));
		assertEquals("C", read(new File(src, "c.txt")));
	}

	@Test
	public void shareToPhoneWithoutSpaceDownloadsNothing() throws Exception {
		write(new File(share, "src/c.txt"), "C");
		// Shrinks the phone volume's reported space below what the download needs: no prompt is
		// expected, nothing is written, and the share file is untouched.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100);
		new File(phone, "dst").mkdirs();
		transfer(false, new File(phone, "dst"), new int[0], new File(share, "src/c.txt"));
		assertFalse(new File(phone, "dst/c.txt").exists());
		assertEquals("C", read(new File(share, "src/c.txt")));
	}

	/**
	 * Copies src/{dir/a.txt, dir/sub/b.txt, c.txt} into dst, then changes the sources and moves
	 * them onto the copies: the folder is replaced and the file skipped, or the other way round.
	 */
	private void route(File src, File dst, boolean replaceFolder) throws Exception {
		write(new File(src, "dir/a.txt"), "A");
		write(new File(src, "dir/sub/b.txt"), "B");
		write(new File(src, "c.txt"), "C");
		dst.mkdirs();
		File dir = new File(src, "dir"), c = new File(src, "c.txt");

		// dst is empty on the first pass, so no name-exists prompt appears.
		transfer(false, dst, new int[0], dir, c);
		// Compares relative path → content maps, so both structure and bytes must match.
		assertEquals(tree(src), tree(dst));
		assertEquals(host.getString(R.string.success), ShadowToast.getTextOfLatestToast());

		write(new File(src, "dir/a.txt"), "A2");
		write(c, "C2");
		// Prompts come in the order of the sources, folder first and then file, which is the order
		// of the answers.
		transfer(true, dst, replaceFolder ? new int[] {REPLACE, SKIP} : new int[] {SKIP, REPLACE}, dir, c);
		// With replaceFolder true, the folder is replaced, so a.txt reads "A2", and the file is
		// skipped, so c.txt stays "C"; with false, the opposite.
		assertEquals(replaceFolder ? "A2" : "A", read(new File(dst, "dir/a.txt")));
		// b.txt was never changed, so it reads "B" either way.
		assertEquals("B", read(new File(dst, "dir/sub/b.txt")));
		assertEquals(replaceFolder ? "C" : "C2", read(new File(dst, "c.txt")));
		// A move removes what it moved and leaves what was skipped.
		assertEquals(!replaceFolder, dir.exists());
		assertEquals(replaceFolder, c.exists());
	}

	/** Runs the batch as the paste confirm does and answers each name-exists prompt in turn. */
	private void transfer(boolean move, File target, int[] answers, File... sources) throws Exception {
		ArrayList<String> paths = new ArrayList<String>();
		for (File f : sources) {
			// Folders must exist before url() runs, since it checks isDirectory to add the
			// trailing slash.
			paths.add(url(f));
		}
		// Reset before starting, so a true left over from the first pass can't end this loop at
		// once.
		host.done = false;
		host.fileActions.runBatchOperation(host, move, paths, url(target));
		int answered = 0;
		// The dialog from before this batch, so an earlier prompt isn't taken for a new one.
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		// Fails the test after 60 s instead of hanging when no refreshPanels call arrives.
		long deadline = System.currentTimeMillis() + 60000;
		while (!host.done) {
			assertTrue("transfer timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog extends AlertDialog, so the transfer's own progress dialog is
			// excluded; a dialog counts only when it is new and showing.
			if (prompt != last && prompt != null && !(prompt instanceof ProgressDialog) && prompt.isShowing()) {
				last = prompt;
				// A prompt beyond the scripted answers fails the test, as does a prompt that never
				// comes: the count is checked after the loop.
				assertTrue("unexpected prompt", answered < answers.length);
				// Back leaves the prompt up: only its buttons let the transfer go on.
				prompt.onBackPressed();
				assertTrue(prompt.isShowing());
				prompt.getButton(answers[answered++]).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			}
			// Gives worker threads time between looper idles.
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(answers.length, answered);
	}

	/** A share file as the app names it (smb://…/, folders ending in '/'); a phone file by its path. */
	private String url(File f) {
		String path = f.getPath();
		if (!path.startsWith("/srv/wifistorage/")) {
			return path;
		}
		return "smb://127.0.0.1/WifiStorage/" + path.substring(17) + (f.isDirectory() ? "/" : "");
	}

	private static TreeMap<String, String> tree(File root) throws Exception {
		TreeMap<String, String> files = new TreeMap<String, String>();
		try (Stream<Path> walk = Files.walk(root.toPath())) {
			// Cast to Iterable so a for-each loop can call read(), which throws checked
			// exceptions, without a lambda.
			for (Path p : (Iterable<Path>) walk::iterator) {
				if (Files.isRegularFile(p)) {
					// Keys are relative to root, so trees under different roots compare equal.
					files.put(root.toPath().relativize(p).toString(), read(p.toFile()));
				}
			}
		}
		return files;
	}

	private static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	private static void delete(File root) throws Exception {
		if (root.exists()) {
			try (Stream<Path> walk = Files.walk(root.toPath())) {
				// Reverse path order puts children before their parents, so each directory is
				// already empty when it is deleted.
				walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}
}
