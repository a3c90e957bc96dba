/*
 * Gathers the selected entries of the owning view and, when there are any, starts deleting them
 * behind a progress dialog.
 */
package com.calnolix.apps.nas7620.localfiles;

import java.util.ArrayList;
import java.util.Iterator;

import com.calnolix.apps.nas7620.files.FileEntry;
import com.calnolix.apps.nas7620.files.FileInfo;
import com.calnolix.apps.nas7620.model.NoBorderProgressDialog;

final class BatchSelectionTask implements Runnable {
   final WifiFilesView owner;

   BatchSelectionTask(WifiFilesView owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      ArrayList entries = new ArrayList();
      // collect the checked items
      synchronized(this.owner.lock) {
         Iterator iterator = this.owner.items.iterator();

         while(iterator.hasNext()) {
            FileInfo info = (FileInfo)iterator.next();
            if(info.selected) {
               // Only the path and directory flag are copied, so the snapshot is built under the
               // lock and the dialog and delete start run after it is released.
               entries.add(new FileEntry(info.path, info.isDirectory));
            }
         }
      }

      // With nothing selected, no dialog is shown and no delete starts.
      if(entries.size() > 0) {
         NoBorderProgressDialog dialog = new NoBorderProgressDialog(this.owner.activity);
         // Not cancelable, so the back key cannot close it; the dialog is handed to
         // startDeleteTask together with the entries.
         dialog.setCancelable(false);
         dialog.show();
         this.owner.activity.fileActions.startDeleteTask(entries, this.owner.activity, this.owner, dialog);
      }
   }
}
