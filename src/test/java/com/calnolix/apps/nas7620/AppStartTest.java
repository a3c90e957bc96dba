/*
 * Robolectric tests of app start and navigation, run against the device host that setUp connects.
 * splash runs the splash screen for two seconds of looper time and returns the intent it started.
 * open checks that an intent names the expected screen, launches it and checks it put up a layout.
 * The tests chain these helpers to walk the help pages, the three tabs and every settings row.
 */
package com.calnolix.apps.nas7620;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calnolix.apps.nas7620.network.SmbConfig;
import com.calnolix.apps.nas7620.settings.HelpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Jobs 1 and 2: the start, the main screen's tabs, and every screen opened from its caller's intent. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Before
	public void setUp() throws Exception {
		DeviceHost.connect();
	}

	private static Intent splash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The splash must have finished by now, or the test fails before taking the next activity.
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// Fails when the intent targets another screen, before any screen is built.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// A non-empty content view shows that onCreate set a layout.
		assertTrue(((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount() > 0);
		return screen;
	}

	@Test
	public void firstStartShowsHelpThenMainAndLaterStartsGoStraightToMain() {
		HelpActivity help = open(HelpActivity.class, splash());
		ViewPager pager = (ViewPager) help.findViewById(R.id.view_pager);
		View enter = help.findViewById(R.id.help_enter);
		assertEquals(View.GONE, enter.getVisibility());
		// The enter button appears only once the last help page is selected.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		assertTrue(help.isFinishing());
		open(MainActivity.class, shadowOf(help).getNextStartedActivity());

		// A second start in the same application skips help and opens the main screen directly.
		open(MainActivity.class, splash());
	}

	@Test
	public void eachTabShowsItsPage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] tabs = {R.id.tab_wifi_image, R.id.tab_local_image, R.id.tab_settings_image};
		int[] pages = {R.id.wifi_files_searchbar, R.id.local_files_menu_listview, R.id.settings_menu_listview};
		// Every switch between two tabs, starting from the Wi-Fi page shown first.
		for (int tab : new int[] {0, 2, 1, 0, 1, 2}) {
			main.findViewById(tabs[tab]).performClick();
			for (int page = 0; page < pages.length; page++) {
				// After each click, only the chosen tab's page is shown and the other two are
				// hidden.
				assertEquals(page == tab, main.findViewById(pages[page]).isShown());
			}
		}
	}

	@Test
	public void eachScreenOpensFromItsCallersIntent() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_settings_image).performClick();
		ListView rows = (ListView) main.findViewById(R.id.settings_menu_listview);
		// The order must match the settings list's rows: row i opens screens[i].
		String[] screens = {"WifiSettingsActivity", "InternetSettingsActivity", "FileSafeboxActivity",
				"StorageActivity", "HelpActivity", "ManualActivity", "AboutActivity"};
		for (int row = 0; row < screens.length; row++) {
			// Position and id are both the row index; no row view is passed.
			rows.performItemClick(null, row, row);
			Intent intent = shadowOf(main).getNextStartedActivity();
			Class<? extends Activity> type = Class.forName("com.calnolix.apps.nas7620.settings." + screens[row])
					.asSubclass(Activity.class);
			// A screen that finishes during creation, for example for lack of extras, fails here.
			assertFalse(screens[row], open(type, intent).isFinishing());
		}

		// The Wi-Fi page's copy and search-bar intents, as WifiFilesView sends them.
		Intent paste = new Intent(main, PasteToActivity.class).putExtra("is_copy", true)
				.putExtra("is_src_wifi_folder", true);
		assertFalse(open(PasteToActivity.class, paste).isFinishing());
		Intent search = new Intent(main, SearchFilesActivity.class).putExtra("search_folder", SmbConfig.serverUrl);
		assertFalse(open(SearchFilesActivity.class, search).isFinishing());
	}
}
