package com.calnolix.apps.nas7620;

/**
 * Posted when a search ends: shows the results or the "nothing found" dialog.
 */
final class SearchFilesReloadRunnable implements Runnable {
    final SearchFilesActivity outer;

    SearchFilesReloadRunnable(SearchFilesActivity activity) {
        outer = activity;
    }

    @Override
    public final void run() {
        outer.onSearchFinished();
    }
}
