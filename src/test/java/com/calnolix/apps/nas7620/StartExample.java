/*
 * Walks the app's launch flow one screen at a time, with at most four screens. Each pass saves the
 * current activity as a PNG, presses help_enter if the screen has it, advances the main looper by
 * three seconds so delayed starts fire, and builds whatever activity was started next. The loop
 * ends early once nothing new is started.
 */
package com.calnolix.apps.nas7620;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.calnolix.stubs.MediaStoreProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would: does only the host's part (the phone on the device's Wi-Fi,
 * the app pointed at this machine's stand-ins), launches SplashActivity, lets it run, follows
 * each activity it starts, and saves a PNG of every screen it reaches under target/screens/.
 * Run: mvn -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		DeviceHost.connect();
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The cap of four ends a flow that keeps starting activities.
		for (int screen = 1; activity != null && screen <= 4; screen++) {
			save(activity, screen);
			View enter = activity.findViewById(R.id.help_enter);
			if (enter != null) {
				enter.performClick();
			}
			// Moves the paused main looper's clock forward 3 s, so work posted with a delay of up
			// to that runs.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			Intent next = shadowOf(activity).getNextStartedActivity();
			// The next screen's class is loaded by name and built with the same intent, so its
			// extras reach the new activity.
			activity = next == null ? null : (Activity) Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	private static void save(Activity activity, int screen) throws Exception {
		// Runs pending posts and layout before the screen is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// createBitmap rejects a zero size, so a root not yet laid out at 0×0 gives a 1×1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The screens.dir system property can move the output; otherwise it goes to
		// target/screens.
		File dir = new File(System.getProperty("screens.dir", "target/screens"));
		dir.mkdirs();
		// Names come out like "1-SplashActivity.png"; the number keeps screens in the order they
		// were reached.
		try (FileOutputStream out = new FileOutputStream(new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
