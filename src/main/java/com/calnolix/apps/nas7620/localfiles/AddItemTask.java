/*
 * Appends one FileInfo to the owning view's shared item list while holding its lock, then asks the
 * adapters to refresh once the lock is released.
 */
package com.calnolix.apps.nas7620.localfiles;

import com.calnolix.apps.nas7620.files.FileInfo;

final class AddItemTask implements Runnable {
   private FileInfo item;
   final WifiFilesView owner;

   AddItemTask(WifiFilesView owner, FileInfo item) {
      this.owner = owner;
      this.item = item;
   }

   @Override
   public final void run() {
      synchronized(this.owner.lock) {
         this.owner.items.add(this.item);
      }

      this.owner.notifyAdapters();
   }
}
