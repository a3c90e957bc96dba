/*
 * Works like ShowLoadingDialog but with a NoBorderProgressDialog. Both write owner.dialog, so
 * DismissDialogTask closes whichever was created last.
 */
package com.calnolix.apps.nas7620.files;

import com.calnolix.apps.nas7620.model.NoBorderProgressDialog;

// 显示进度对话框
final class ShowProgressDialog implements Runnable {
    final FileTransferTask owner;

    ShowProgressDialog(FileTransferTask fileTransferTask) {
        super();
        owner = fileTransferTask;
    }

    @Override
    public final void run() {
        owner.dialog = new NoBorderProgressDialog(owner.activity);
        owner.dialog.setCancelable(false);
        owner.dialog.show();
    }
}
