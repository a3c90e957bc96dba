/*
 * Dialog button handler that cancels the activity's running search and closes the wait dialog if
 * it is still showing; with no search task it does nothing.
 */
package com.calnolix.apps.nas7620;

import android.content.DialogInterface;

final class SearchFilesCancelListener implements DialogInterface.OnClickListener {
    final SearchFilesActivity outer;

    SearchFilesCancelListener(SearchFilesActivity activity) {
        outer = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (outer.searchTask != null) {
            outer.searchTask.cancel();
            if (outer.waitDialog.isShowing()) {
                outer.waitDialog.dismiss();
            }
        }
    }
}
