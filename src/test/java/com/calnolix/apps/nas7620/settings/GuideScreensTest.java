/*
 * Checks two screens that need no device. HelpActivity, started with isfirststart, pages through
 * three views; its dots follow the current page and its enter button shows only on the last page.
 * ManualActivity lists four topics, swaps to a detail view when one is picked, and returns to the
 * list on back. Nothing here waits on a worker thread, so the tests call views directly without
 * idling a looper.
 */
package com.calnolix.apps.nas7620.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolix.apps.nas7620.MainActivity;
import com.calnolix.apps.nas7620.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The help pager and the manual, which need no device. */
@RunWith(RobolectricTestRunner.class)
public class GuideScreensTest {
	@Test
	public void helpOnFirstStartShowsEnterOnTheLastPage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class).putExtra("isfirststart", true);
		HelpActivity activity = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		View enter = activity.findViewById(R.id.help_enter);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		assertEquals(View.GONE, enter.getVisibility());
		// Screens.res compares the resource each dot's background came from: the current page's
		// dot is dot_hl and the others are dot.
		assertEquals(R.drawable.dot_hl, Screens.res(activity.dots[1].getBackground()));
		assertEquals(R.drawable.dot, Screens.res(activity.dots[0].getBackground()));
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		// Enter starts MainActivity and finishes the help screen.
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void manualOpensATopicAndBackReturnsToTheList() {
		ManualActivity activity = Robolectric.buildActivity(ManualActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.manual_listview);
		TextView detail = (TextView) activity.findViewById(R.id.manual_detail);
		assertEquals(4, list.getAdapter().getCount());
		list.performItemClick(null, 2, 2);
		assertEquals(View.VISIBLE, detail.getVisibility());
		// Position 2 shows the help_detail_2 text, so list positions map to topic strings in
		// order.
		assertEquals(Screens.text(R.string.help_detail_2), detail.getText().toString());
		// Back from a topic returns to the list without finishing; only the manual_back button
		// closes the screen.
		activity.onBackPressed();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.manual_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
