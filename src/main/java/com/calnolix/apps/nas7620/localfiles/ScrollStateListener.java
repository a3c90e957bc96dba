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
    public final void onScroll(AbsListView listView, int i, int j, int k)
    {
    }

    @Override
    public final void onScrollStateChanged(AbsListView listView, int i)
    {
        // State 0 is SCROLL_STATE_IDLE, so decoding runs only while the list is at rest.
        if (i == 0)
            owner.thumbnailLoader.resume();
        else
            owner.thumbnailLoader.pause();
    }
}
