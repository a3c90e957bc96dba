/*
 * Dialog button handler that finishes the owning media search activity, whichever button was
 * pressed.
 */
package com.calnolix.apps.nas7620;

import android.content.DialogInterface;

final class SearchMediasFinishListener implements DialogInterface.OnClickListener {
    final SearchMediasActivity outer;

    SearchMediasFinishListener(SearchMediasActivity activity) {
        outer = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        outer.finish();
    }
}
