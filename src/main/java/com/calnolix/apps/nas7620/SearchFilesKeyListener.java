/*
 * Dialog key handler that turns a Back key release into the activity's exit confirmation. It
 * returns true for every key, so no key reaches the dialog's own handling.
 */
package com.calnolix.apps.nas7620;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchFilesKeyListener implements DialogInterface.OnKeyListener {
    final SearchEditorActionListener outer;

    SearchFilesKeyListener(SearchEditorActionListener listener) {
        outer = listener;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            outer.activity.showExitConfirm();
        }
        return true;
    }
}
