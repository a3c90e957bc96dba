/*
 * Broadcast receiver that starts a paste in the file search activity when it gets the search paste
 * action; any other action is ignored. It passes the cut flag, the source-is-Wi-Fi-folder flag and
 * the destination directory from the extras. Missing flags read as false, and a missing
 * destination arrives as null.
 */
package com.calnolix.apps.nas7620;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SearchFilesPasteReceiver extends BroadcastReceiver {
    final SearchFilesActivity outer;

    SearchFilesPasteReceiver(SearchFilesActivity activity) {
        outer = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.calnolix.apps.nas.search_paste_start")) {
            boolean isCut = intent.getBooleanExtra("is_cut", false);
            boolean isSrcWifiFolder = intent.getBooleanExtra("is_src_wifi_folder", false);
            String path = intent.getStringExtra("paste_to_dest_dir_str");
            outer.pasteFiles(isCut, isSrcWifiFolder, path);
        }
    }
}
