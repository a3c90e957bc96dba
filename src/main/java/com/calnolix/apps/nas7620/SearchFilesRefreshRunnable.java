/*
 * Runnable that calls the file search activity's refresh on whatever thread runs it.
 */
package com.calnolix.apps.nas7620;

final class SearchFilesRefreshRunnable implements Runnable {
    final SearchFilesActivity outer;

    SearchFilesRefreshRunnable(SearchFilesActivity activity) {
        outer = activity;
    }

    @Override
    public final void run() {
        outer.refresh();
    }
}
