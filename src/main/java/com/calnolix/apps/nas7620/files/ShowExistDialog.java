/*
 * Runnable that calls FileTransferTask.showExistDialog for its owner, so the call can be posted
 * and run later on whichever thread runs it.
 */
package com.calnolix.apps.nas7620.files;

final class ShowExistDialog implements Runnable {
    final FileTransferTask owner;

    ShowExistDialog(FileTransferTask fileTransferTask) {
        super();
        owner = fileTransferTask;
    }

    /**
     * Reads currentName and currentIsFolder when it runs, not when it is created.
     */
    @Override
    public final void run() {
        FileTransferTask.showExistDialog(owner, owner.currentName, owner.currentIsFolder);
    }
}
