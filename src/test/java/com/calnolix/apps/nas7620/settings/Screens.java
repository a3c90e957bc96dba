/*
 * Helpers the settings tests share for Robolectric's main looper. until polls a condition in real
 * time while idling the looper. later advances the looper's virtual clock so delayed posts fire.
 * reply runs a device thread synchronously and captures the obj of its message. dialog, text and
 * res read the latest alert message, a formatted string, and the resource a drawable came from.
 */
package com.calnolix.apps.nas7620.settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/** What the settings screen tests share: waiting for a device thread, the clock, the dialog shown. */
public final class Screens {
	private Screens() {
	}

	/** Runs the main looper until done (a device thread answered), at most 10 s. */
	static void until(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			// The deadline is asserted before each sleep, so a condition that never holds fails
			// the test instead of hanging it.
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets the screen's delayed work (retries, re-reads) run. */
	static void later(long ms) {
		// idleFor runs every task due within the span on the virtual clock, so a 20 s wait in the
		// screen takes no real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// dialog returns null when no alert has been shown yet.
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	static String text(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	static int res(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	/** Runs a device thread of the app, made for the given handler, on this thread and returns its answer. */
	public static Object reply(Function<Handler, Thread> task) {
		// Writing through a one-element array lets the anonymous Handler store the reply. If the
		// thread posts nothing, reply returns null.
		final Object[] obj = new Object[1];
		task.apply(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				obj[0] = msg.obj;
			}
		}).run();
		shadowOf(Looper.getMainLooper()).idle();
		return obj[0];
	}
}
