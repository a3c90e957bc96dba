/*
 * Broadcast receiver that starts a paste in the media search activity on the search paste action,
 * passing the cut flag and the destination directory from the extras. A missing flag reads as
 * false and a missing destination as null.
 */
package com.calnolix.apps.nas7620;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SearchMediasPasteReceiver extends BroadcastReceiver {
    final SearchMediasActivity outer;

    SearchMediasPasteReceiver(SearchMediasActivity activity) {
        outer = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.calnolix.apps.nas.search_paste_start")) {
            boolean isCut = intent.getBooleanExtra("is_cut", false);
            String path = intent.getStringExtra("paste_to_dest_dir_str");
            outer.pasteFiles(isCut, path);
        }
    }
}
