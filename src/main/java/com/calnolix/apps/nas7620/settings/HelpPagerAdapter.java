/*
 * Serves HelpActivity.pages to a ViewPager and uses each page view as its own key. instantiateItem
 * adds the view and returns it, so isViewFromObject can compare by identity. destroyItem removes
 * the same view, which stays in the list to be added again later.
 */
package com.calnolix.apps.nas7620.settings;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page per guide image: the views built by HelpActivity are added and removed as they scroll.
 */
final class HelpPagerAdapter extends PagerAdapter {
	final HelpActivity activity;

	HelpPagerAdapter(HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return this.activity.pages.size();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		container.addView((View) this.activity.pages.get(position));
		return this.activity.pages.get(position);
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) this.activity.pages.get(position));
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
