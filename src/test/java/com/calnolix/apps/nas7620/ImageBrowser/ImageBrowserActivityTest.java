/*
 * Robolectric tests for the image viewer. The first runs the whole path from a share file to the
 * local cache and the local HTTP server. The second checks DImageView's fit-and-centre matrix and
 * that ImageGallery accepts a touch. The first test writes two files into a folder the share is
 * expected to expose as WifiStorage/imagebrowser-test, starts PlayFileService, opens the browser
 * on the first file and waits for the background downloads before each check.
 */
package com.calnolix.apps.nas7620.ImageBrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import app.netaddr.NetworkAddresses;
import com.calnolix.apps.nas7620.DeviceHost;
import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.files.FileUtils;
import com.calnolix.apps.nas7620.player.PlayFileService;
import com.calnolix.apps.nas7620.player.ServerConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;

/**
 * Job 5, an image on the share: ImageBrowserActivity downloads it into the photos cache and shows
 * its name; "open in another app" hands a viewer the URL of the local SMB→HTTP server
 * (PlayFileService), which serves the file's bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageBrowserActivityTest {
	/**
	 * Written by the test and removed in tearDown; the SMB URLs below name the same folder through
	 * the share.
	 */
	private final File dir = new File("/srv/wifistorage/imagebrowser-test");
	private ServiceController<PlayFileService> service;

	@After
	public void tearDown() {
		// A static flag, reset so it does not carry over into other tests.
		NetworkAddresses.includeLoopback = false;
		if (service != null) {
			service.destroy();
		}
		new File(dir, "a.jpg").delete();
		new File(dir, "b.jpg").delete();
		// Succeeds only once both files are gone. The cached copies in FileUtils.photosDirectory
		// are not removed here.
		dir.delete();
	}

	@Test
	public void downloadsShareImageAndOpensItThroughTheLocalServer() throws Exception {
		DeviceHost.connect();
		byte[] bytes = new byte[50000];
		// The fixed seed makes every run write the same 50000 bytes to both files.
		new Random(1).nextBytes(bytes);
		dir.mkdirs();
		Files.write(new File(dir, "a.jpg").toPath(), bytes);
		Files.write(new File(dir, "b.jpg").toPath(), bytes);
		long mtime = new File(dir, "a.jpg").lastModified();
		// Set before PlayFileService is created.
		NetworkAddresses.includeLoopback = true;
		service = Robolectric.buildService(PlayFileService.class).create();

		ArrayList<ImageItemInfo> items = new ArrayList<ImageItemInfo>();
		// The modification time and size passed here match the file just written.
		items.add(new ImageItemInfo("smb://127.0.0.1/WifiStorage/imagebrowser-test/a.jpg", mtime, bytes.length));
		items.add(new ImageItemInfo("smb://127.0.0.1/WifiStorage/imagebrowser-test/b.jpg", new File(dir, "b.jpg").lastModified(), bytes.length));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowserActivity.class)
				.putExtra("current_index", 0).putParcelableArrayListExtra("files_info", items);
		ImageBrowserActivity activity = Robolectric.buildActivity(ImageBrowserActivity.class, intent).setup().get();

		File cached = new File(FileUtils.photosDirectory, "a.jpg");
		// Waits for both the full download and a non-zero server port, since the click below needs
		// the port.
		DeviceHost.waitFor(() -> cached.length() == bytes.length && ServerConfig.port != 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(bytes, Files.readAllBytes(cached.toPath()));
		TextView title = activity.findViewById(R.id.image_browser_title);
		assertEquals("a.jpg", title.getText().toString());

		activity.findViewById(R.id.image_browser_callThirdApk).performClick();
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("image/*", viewer.getType());
		// Only the port and path come from the viewer URL; the host is fixed to 127.0.0.1.
		try (InputStream in = new URL("http", "127.0.0.1", viewer.getData().getPort(), viewer.getData().getEncodedPath()).openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}

		// Job 6: paging to the next image downloads it too and names it in the title.
		((ImageGallery) activity.findViewById(R.id.gallery)).setSelection(1);
		File next = new File(FileUtils.photosDirectory, "b.jpg");
		// Waits for both the file and the title, since the title changes only after the new
		// selection is handled.
		DeviceHost.waitFor(() -> next.length() == bytes.length && title.getText().toString().equals("b.jpg"));
		assertArrayEquals(bytes, Files.readAllBytes(next.toPath()));
	}

	@Test
	public void imageIsFittedAndCentredAndTheGalleryTakesTouches() {
		ImageBrowserActivity.screenWidth = 320;
		ImageBrowserActivity.screenHeight = 400;
		DImageView view = new DImageView(RuntimeEnvironment.getApplication(), null);
		view.layout(0, 0, 320, 400);
		view.setImageBitmap(Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888));
		float[] m = new float[9];
		view.getImageMatrix().getValues(m);
		// Worked numbers: the 640x400 bitmap in a 320x400 view is expected at scale 0.5 (320/640,
		// with 400/400 = 1 being larger). That makes it 320x200, so the x offset is 0 and the y
		// offset is (400 - 200) / 2 = 100.
		assertEquals(0.5f, view.getFitScale(), 0.001f);
		assertEquals(0.5f, m[Matrix.MSCALE_X], 0.001f);
		assertEquals(0f, m[Matrix.MTRANS_X], 0.5f);
		assertEquals(100f, m[Matrix.MTRANS_Y], 0.5f);
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ImageGallery gallery = new ImageGallery(screen);
		screen.setContentView(gallery);
		// Only checks that a down event is handled without an exception; the return value is not
		// asserted.
		gallery.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}
}
