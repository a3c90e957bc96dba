/*
 * Posted to the main looper by MediaSizeScanner after each category finishes, so the page redraws
 * its numbers on the UI thread.
 */
package com.calnolix.apps.nas7620.localfiles;

final class ScanDoneNotifier implements Runnable {

    final MediaSizeScanner scanner;

    ScanDoneNotifier(MediaSizeScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public final void run() {
        this.scanner.page.refreshViews();
    }
}
