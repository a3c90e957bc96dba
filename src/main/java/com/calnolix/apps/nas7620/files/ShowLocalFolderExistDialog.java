package com.calnolix.apps.nas7620.files;

final class ShowLocalFolderExistDialog implements Runnable {
    final FileTransferTask owner;

    ShowLocalFolderExistDialog(FileTransferTask fileTransferTask) {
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
