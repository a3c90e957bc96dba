/*
 * Ties thumbnail decoding to list scrolling: LocalFileView's list view registers it, and each
 * scroll-state change pauses or resumes that view's shared decoder, while onScroll ignores
 * individual scroll positions.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.widget.AbsListView;

final class ScrollStateListener
implements AbsListView.OnScrollListener
{
    final LocalFileView owner;

    ScrollStateListener(LocalFileView localFileView)
    {
        owner = localFileView;
    }

    @Override
    public final void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    @Override
    public final void onScrollStateChanged(AbsListView listView, int scrollState)
    {
        // Decoding runs only while the list is at rest.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            owner.thumbnailDecoder.resume();
        else
            owner.thumbnailDecoder.pause();
    }
}
