/*
 * Dialog button handler that finishes the owning file search activity, whichever button was
 * pressed.
 */
package com.calnolix.apps.nas7620;

import android.content.DialogInterface;

final class SearchFilesFinishListener implements DialogInterface.OnClickListener {
    final SearchFilesActivity outer;

    SearchFilesFinishListener(SearchFilesActivity activity) {
        outer = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        outer.finish();
    }
}
