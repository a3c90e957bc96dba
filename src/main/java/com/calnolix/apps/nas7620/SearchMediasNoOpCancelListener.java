/*
 * Dialog cancel handler with an empty body, so cancelling runs no activity code.
 */
package com.calnolix.apps.nas7620;

import android.content.DialogInterface;

final class SearchMediasNoOpCancelListener implements DialogInterface.OnCancelListener {
    final SearchMediasActivity outer;

    SearchMediasNoOpCancelListener(SearchMediasActivity activity) {
        outer = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
