/*
 * Runnable that just has the owning WifiFilesView notify its adapters of changes.
 */
package com.calnolix.apps.nas7620.localfiles;

final class RefreshViewTask implements Runnable {
   final WifiFilesView owner;

   RefreshViewTask(WifiFilesView owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      this.owner.notifyAdapters();
   }
}
