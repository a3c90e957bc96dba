/*
 * Lists a folder of a running share with SearchTask and checks what its SearchCallback receives.
 * setUp builds three folders and two files on disk under the shared path. Each test starts a task
 * through run, which pumps the main looper until the callback sets done. onResults clears
 * searchedPath while onResultsForPath records it, so the field shows which callback fired.
 * tearDown restores the SmbConfig credentials the error test overwrites and deletes the folder.
 */
package com.calnolix.apps.nas7620.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import com.calnolix.apps.nas7620.DeviceHost;
import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.files.FileInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** Job: list a folder of the device's share (Samba on 127.0.0.1, started by stubs/start.sh). */
@RunWith(RobolectricTestRunner.class)
public class SearchTaskTest {
	private final File dir = new File("/srv/wifistorage/searchtask-test");
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * setUp keeps the SmbConfig credentials here so tearDown can put them back after
	 * failuresTakeTheAppsErrorPath changes the password.
	 */
	private String user, password, searchedPath;
	private ArrayList<FileInfo> results;
	/**
	 * The callback writes done and run polls it; run resets it before every task so a second run
	 * in the same test cannot pass on the first result.
	 */
	private boolean done;

	private final SearchCallback callback = new SearchCallback() {
		public void onResults(ArrayList<FileInfo> list) {
			results = list;
			searchedPath = null;
			done = true;
		}

		public void onResultsForPath(ArrayList<FileInfo> list, String path) {
			results = list;
			searchedPath = path;
			done = true;
		}
	};

	@Before
	public void setUp() throws Exception {
		DeviceHost.connect();
		user = SmbConfig.username;
		password = SmbConfig.password;
		// Mixed-case names separate case-insensitive order from a plain String sort, which would
		// give Alpha, Gamma, beta instead of the Alpha, beta, Gamma the test expects.
		new File(dir, "beta").mkdirs();
		new File(dir, "Alpha").mkdirs();
		new File(dir, "Gamma").mkdirs();
		Files.write(new File(dir, "zeta.txt").toPath(), new byte[3]);
		Files.write(new File(dir, "Delta.bin").toPath(), new byte[1234]);
		// A fixed modification time lets the test assert the exact value reported for zeta.txt.
		new File(dir, "zeta.txt").setLastModified(1600000000000L);
	}

	@After
	public void tearDown() throws Exception {
		SmbConfig.username = user;
		SmbConfig.password = password;
		// The test waits for rm -rf so the next setUp never sees leftovers from this run.
		Runtime.getRuntime().exec(new String[] {"rm", "-rf", dir.getPath()}).waitFor();
	}

	private void run(SearchTask task, String path) throws InterruptedException {
		done = false;
		task.execute(path);
		// The loop polls for up to 30 s, sleeping 50 ms so the task's worker can progress, then
		// idles the main looper so callbacks posted there run. The idle after the assertion
		// flushes anything posted with the result, such as the dialog or toast the error test
		// reads.
		long deadline = System.currentTimeMillis() + 30000;
		while (!done && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("search finished", done);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsFoldersFirstThenFilesEachByName() throws Exception {
		String url = SmbConfig.serverUrl + "searchtask-test/";
		run(new SearchTask(context, callback), url);
		assertEquals(url, searchedPath);

		// Folders carry a trailing slash and come before files, and each group is ordered by name.
		// The first three entries are directories and every path is the searched URL plus the
		// name.
		String[] names = {"Alpha/", "beta/", "Gamma/", "Delta.bin", "zeta.txt"};
		assertEquals(names.length, results.size());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], results.get(i).name);
			assertEquals(url + names[i], results.get(i).path);
			assertEquals(i < 3, results.get(i).isDirectory);
		}
		// FileInfo: lastModified carries the size and size the time (PLAN.md).
		assertEquals(1234L, results.get(3).lastModified);
		assertEquals(3L, results.get(4).lastModified);
		assertEquals(1600000000000L, results.get(4).size);
	}

	@Test
	public void failuresTakeTheAppsErrorPath() throws Exception {
		// Wrong password: ErrorDialog with NtStatus's message, null results.
		SmbConfig.password = "wrong";
		// With a bad password the callback still fires, but with a null list, so run returns
		// instead of timing out.
		run(new SearchTask(context, callback), SmbConfig.serverUrl);
		assertNull(results);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.logon_failure),
				shadowOf(dialog).getMessage().toString());

		// Missing folder with toastErrors set: the update_error toast.
		SmbConfig.password = password;
		run(new SearchTask(context, callback, (byte) 0), SmbConfig.serverUrl + "no-such-folder/");
		assertNull(results);
		// A null path shows that the failure arrived without a path attached.
		assertNull(searchedPath);
		assertEquals(context.getString(R.string.update_error), ShadowToast.getTextOfLatestToast());
	}
}
