package com.calnolix.apps.nas7620;

/**
 * Same effect as the refresh runnable; both only call refresh on the activity.
 */
final class SearchMediasReloadRunnable implements Runnable {
    final SearchMediasActivity outer;

    SearchMediasReloadRunnable(SearchMediasActivity activity) {
        outer = activity;
    }

    @Override
    public final void run() {
        outer.refresh();
    }
}
