/*
 * Dismisses owner.dialog only when one exists and is showing, so running it with no dialog, or a
 * second time, does nothing.
 */
package com.calnolix.apps.nas7620.files;

// 销毁对话框的任务
final class DismissDialogTask implements Runnable {
    final FileTransferTask owner;

    DismissDialogTask(FileTransferTask fileTransferTask) {
        super();
        owner = fileTransferTask;
    }

    @Override
    public final void run() {
        if(owner.dialog != null && owner.dialog.isShowing())
            owner.dialog.dismiss();
    }
}
