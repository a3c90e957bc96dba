/*
 * Appends one FileInfo to a LocalFileView's shared items list and then notifies both of its
 * adapters, wrapped as a Runnable so the change can be queued on a Handler.
 */
package com.calnolix.apps.nas7620.localfiles;

import com.calnolix.apps.nas7620.files.FileInfo;

final class AddItemRunnable
implements Runnable
{
    private FileInfo item;
    final LocalFileView owner;

    AddItemRunnable(LocalFileView localFileView, FileInfo fileInfo)
    {
        owner = localFileView;
        item = fileInfo;
    }

    @Override
    public final void run()
    {
        owner.items.add(item);
        owner.notifyChanged();
    }
}
