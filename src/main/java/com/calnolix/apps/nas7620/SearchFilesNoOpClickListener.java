/*
 * Dialog button handler with an empty body, so pressing that button runs no activity code.
 */
package com.calnolix.apps.nas7620;

import android.content.DialogInterface;

final class SearchFilesNoOpClickListener implements DialogInterface.OnClickListener {
    final SearchFilesActivity outer;

    SearchFilesNoOpClickListener(SearchFilesActivity activity) {
        outer = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
