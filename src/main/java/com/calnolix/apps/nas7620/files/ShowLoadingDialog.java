/*
 * Replaces owner.dialog with a new non-cancelable CopyProgressDialog on owner.activity and shows
 * it. DismissDialogTask later closes whatever owner.dialog holds.
 */
package com.calnolix.apps.nas7620.files;

import com.calnolix.apps.nas7620.model.CopyProgressDialog;

// 显示正在加载对话框
final class ShowLoadingDialog implements Runnable {
    final FileTransferTask owner;

    ShowLoadingDialog(FileTransferTask fileTransferTask) {
        super();
        owner = fileTransferTask;
    }

    @Override
    public final void run() {
        owner.dialog = new CopyProgressDialog(owner.activity);
        owner.dialog.setCancelable(false);
        owner.dialog.show();
    }
}
