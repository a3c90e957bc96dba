/*
 * Each test builds an activity with Robolectric and polls Screens.until until its background work
 * has ended. It then checks the views against a direct request to the device (storage) or against
 * what a tap starts or shows (about).
 */
package com.calnolix.apps.nas7620.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnolix.apps.nas7620.DeviceHost;
import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.files.FileUtils;
import com.calnolix.apps.nas7620.network.SmbConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The storage and about screens, which show what the device stand-in reports. */
@RunWith(RobolectricTestRunner.class)
public class StatusScreensTest {
	@Before
	public void setUp() throws Exception {
		DeviceHost.connect();
	}

	@Test
	public void storageShowsUsedFreeAndBattery() throws Exception {
		StorageActivity activity = Robolectric.buildActivity(StorageActivity.class).setup().get();
		// The storage and battery views are read only after the activity has reached request type
		// 1 with no status task left running.
		Screens.until(() -> activity.requestType == 1 && activity.statusTask == null);
		// The same type 0 request, sent directly, gives index 0 as used space in KiB (hence the *
		// 1024 before formatSize) and index 1 as the total.
		int[] onDevice = (int[]) Screens.reply(h -> {
			StorageStatusThread t = new StorageStatusThread(h);
			t.setRequestType(0);
			return t;
		});
		assertEquals(Screens.text(R.string.storage_capacity_used, FileUtils.formatSize(onDevice[0] * 1024.0F)),
				activity.storageUsedText.getText().toString());
		// The progress bar holds an int, so the delta of 1 allows for rounding: used 250000 of
		// 1000000 should show 25.
		assertEquals(100.0 * onDevice[0] / onDevice[1], activity.storageProgress.getProgress(), 1);
		assertEquals(Screens.text(R.string.battery_capacity_size, "80"), activity.batterySizeText.getText().toString());
		ViewGroup cells = (ViewGroup) activity.findViewById(R.id.battery_capacity_show_sublayout);
		int lit = 0;
		for (int i = 0; i < cells.getChildCount(); i++) {
			// Screens.res gives the resource id behind a cell's drawable, so only cells showing
			// battery_show_hl are counted.
			lit += Screens.res(((ImageView) cells.getChildAt(i)).getDrawable()) == R.drawable.battery_show_hl ? 1 : 0;
		}
		// With the battery reported at 80, exactly three cells are expected lit.
		assertEquals(3, lit);
	}

	@Test
	public void aboutOpensLinksOnlyWhenTheDeviceIsOnline() throws Exception {
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		Screens.until(() -> activity.internetCheckTask == null);
		activity.findViewById(R.id.weibo_icon).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// While online, tapping the icon starts a VIEW intent for the vendor page and no dialog.
		assertEquals("http://weibo.com/examplevendor", view.getDataString());

		// Changing the server address before building the second activity makes its internet check
		// come out offline, as the assertions below expect.
		SmbConfig.serverAddress = "127.0.0.2";
		AboutActivity offline = Robolectric.buildActivity(AboutActivity.class).setup().get();
		Screens.until(() -> offline.internetCheckTask == null);
		offline.findViewById(R.id.taobao_icon).performClick();
		assertEquals(Screens.text(R.string.no_internet), Screens.dialog());
		// Offline, the tap only shows the no_internet dialog, and no activity is started.
		assertNull(shadowOf(offline).getNextStartedActivity());
	}
}
