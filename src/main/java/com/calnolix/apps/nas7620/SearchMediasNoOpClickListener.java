/*
 * Dialog button handler with an empty body, so pressing that button runs no activity code.
 */
package com.calnolix.apps.nas7620;

import android.content.DialogInterface;

final class SearchMediasNoOpClickListener implements DialogInterface.OnClickListener {
    final SearchMediasActivity outer;

    SearchMediasNoOpClickListener(SearchMediasActivity activity) {
        outer = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
