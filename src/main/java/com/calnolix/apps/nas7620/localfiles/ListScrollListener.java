/*
 * Pauses the controller's photo loader while its list is scrolled or flung and resumes it once
 * scrolling stops; onScroll does nothing.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.widget.AbsListView;

final class ListScrollListener implements AbsListView.OnScrollListener {
    final LocalMediaController browser;

	ListScrollListener(LocalMediaController localMediaBrowser) {
		browser = localMediaBrowser;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// Every non-idle state, touch scroll or fling, pauses loading.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			browser.photoLoader.resume();
		} else {
			browser.photoLoader.pause();
		}
	}
}
