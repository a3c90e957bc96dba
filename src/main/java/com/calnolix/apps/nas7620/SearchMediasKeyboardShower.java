/*
 * Timer task that asks the input method service to show the soft keyboard for the activity's
 * search field, on whatever thread runs the task.
 */
package com.calnolix.apps.nas7620;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class SearchMediasKeyboardShower extends TimerTask {
    final SearchMediasActivity outer;

    SearchMediasKeyboardShower(SearchMediasActivity activity) {
        outer = activity;
    }

    @Override
    public final void run() {
        ((InputMethodManager)outer.searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(outer.searchEdit, 0);
    }
}
