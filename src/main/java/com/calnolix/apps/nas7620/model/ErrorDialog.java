/*
 * Shows an SMB error alert. When the device is not linked to the server, the message reports that.
 * Otherwise NtStatus turns the exception's NT status into the text. showError can be called from
 * any thread: it posts an ErrorDialogTask that builds the dialog on the main thread with the
 * load-error title.
 */
package com.calnolix.apps.nas7620.model;

import jcifs.smb.SmbException;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.network.NtStatus;
import com.calnolix.apps.nas7620.network.WifiAdmin;

/**
 * ErrorDialog用于处理错误提示
 */
public final class ErrorDialog {
    private Context context;
    private AlertDialog dialog;

    /**
     * @param context 上下文环境
     * @param titleId 错误提示对话框标题的资源ID
     * @param error 发生的错误
     */
    public ErrorDialog(Context context, int titleId, SmbException error) {
        this.context = context;
        this.dialog = new AlertDialog.Builder(context)
                .setIcon(R.drawable.ic_launcher)
                .setTitle(titleId)
                .setPositiveButton(R.string.confirm, new ErrorDialogListener(this)).create();

        // The connection check comes first, so when not linked the exception's status is not
        // consulted.
        boolean linked = (new WifiAdmin(context)).isConnectedToServer();
        if (!linked) {
            this.dialog.setMessage(context.getString(R.string.not_linked));
        } else {
            this.dialog
                    .setMessage(NtStatus.getErrorMessage(context, error.getNtStatus(), error.getMessage()));
        }
        this.dialog.show();
    }

    /**
     * 在主线程中显示加载错误对话框
     * @param context 显示对话框的上下文
     * @param error 发生的错误
     */
    public static void showError(Context context, SmbException error) {
        new Handler(Looper.getMainLooper()).post(new ErrorDialogTask(context, error));
    }
}
