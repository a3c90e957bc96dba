/*
 * Shows a warning alert with the app icon, the warning title and the given message resource as
 * soon as it is constructed; its single confirm button only closes it.
 */
package com.calnolix.apps.nas7620.model;

import android.app.Activity;
import android.app.AlertDialog;

import com.calnolix.apps.nas7620.R;

/**
 * WarningDialog用于显示警告信息
 */
public final class WarningDialog {
    private Activity activity;

    /**
     * @param activity 调用WarningDialog所在的界面
     * @param messageId WarningDialog中显示信息的资源ID
     */
    public WarningDialog(Activity activity, int messageId) {
        this.activity = activity;
        new AlertDialog.Builder(this.activity)
                .setIcon(R.drawable.ic_launcher)
                .setTitle(R.string.warning)
                .setMessage(messageId)
                .setPositiveButton(R.string.confirm, new WarningDialogListener(this)).show();
    }
}
