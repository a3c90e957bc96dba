/*
 * Shows an exit confirmation when constructed; confirming finishes the activity, and cancelling
 * leaves it open.
 */
package com.calnolix.apps.nas7620.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;

import com.calnolix.apps.nas7620.R;

/**
 * 该类用于处理点击应用程序退出按扭之后弹出的退出确认对话框显示和事件处理
 */
public final class ExitConfirmDialog {
    private final int exitCode = 1;
    /**
     * ExitHandler finishes the activity on a message whose what is 1, the value of exitCode, after
     * first closing progressDialog if it is showing. A no-argument Handler binds to the
     * constructing thread's looper.
     */
    private Handler handler = new ExitHandler(this);
    /**
     * 等待进度对话框
     */
    NoBorderProgressDialog progressDialog;
    Activity activity;


    /**
     * @param activity 显示对话框并在确认后结束的界面
     */
    public ExitConfirmDialog(Activity activity) {
        this.activity = activity;
        new AlertDialog.Builder(this.activity)
                .setIcon(R.drawable.ic_launcher)
                .setTitle(R.string.app_name)
                .setMessage(R.string.exit_query)
                .setPositiveButton(R.string.confirm, new ExitConfirmListener(this))
                .setNegativeButton(R.string.cancel, new ExitCancelListener(this))
                .setOnCancelListener(new ExitDismissListener(this)).show();
    }
}
