package com.calnolix.apps.nas7620.localfiles;

final class HideViewTask implements Runnable {
   final WifiFilesView owner;

   HideViewTask(WifiFilesView owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      // 8 is View.GONE, so the hidden bar takes no layout space.
      this.owner.progressBar.setVisibility(8);
   }
}
