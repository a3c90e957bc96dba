/*
 * Keeps HelpActivity's page dots and enter button in step with the ViewPager. onPageSelected
 * repaints every dot and highlights only the selected index; the scroll callbacks do nothing.
 */
package com.calnolix.apps.nas7620.settings;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.calnolix.apps.nas7620.R;

/**
 * The dot of the shown page is highlighted. On first start the enter button shows on the last page.
 */
final class HelpPageChangeListener implements ViewPager.OnPageChangeListener {
	final HelpActivity activity;

	HelpPageChangeListener(HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int position) {
		for (int i = 0; i < this.activity.dots.length; i++) {
			this.activity.dots[i].setBackgroundResource(i == position ? R.drawable.dot_hl : R.drawable.dot);
		}
		if (this.activity.isFirstStart) {
			// Example: with 4 dots, the button shows only at position 3 and hides again on swiping
			// back; after the first start this listener leaves it alone.
			this.activity.enterButton.setVisibility(position == this.activity.dots.length - 1 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
