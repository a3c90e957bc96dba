package com.calnolix.apps.nas7620;

/**
 * Same effect as the refresh runnable; both only call refresh on the activity.
 */
final class SearchFilesReloadRunnable implements Runnable {
    final SearchFilesActivity outer;

    SearchFilesReloadRunnable(SearchFilesActivity activity) {
        outer = activity;
    }

    @Override
    public final void run() {
        outer.refresh();
    }
}
