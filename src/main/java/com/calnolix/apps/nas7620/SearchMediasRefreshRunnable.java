/*
 * Runnable that calls the media search activity's refresh on whatever thread runs it.
 */
package com.calnolix.apps.nas7620;

final class SearchMediasRefreshRunnable implements Runnable {
    final SearchMediasActivity outer;

    SearchMediasRefreshRunnable(SearchMediasActivity activity) {
        outer = activity;
    }

    @Override
    public final void run() {
        outer.refresh();
    }
}
