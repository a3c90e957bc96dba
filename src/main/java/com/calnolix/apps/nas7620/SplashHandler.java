/*
 * Handler for the splash screen that ignores the message contents. On the first startup recorded
 * by SafeboxPreferences, any message opens help and then marks that startup done; on later
 * startups it opens the main screen.
 */
package com.calnolix.apps.nas7620;

import android.os.Handler;
import android.os.Message;

import com.calnolix.apps.nas7620.settings.SafeboxPreferences;

final class SplashHandler extends Handler {
    final SplashActivity outer;

    SplashHandler(SplashActivity activity) {
        outer = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if (SafeboxPreferences.getInstance(outer).isFirstStartup()) {
            outer.startHelp();
            SafeboxPreferences.getInstance(outer).markFirstStartupDone();
        } else
            outer.startMain();
    }
}
