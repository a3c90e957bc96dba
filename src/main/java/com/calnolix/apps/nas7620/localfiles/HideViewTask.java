package com.calnolix.apps.nas7620.localfiles;

import android.view.View;

final class HideViewTask implements Runnable {
   final WifiFilesView owner;

   HideViewTask(WifiFilesView owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      // GONE, so the hidden bar takes no layout space.
      this.owner.progressBar.setVisibility(View.GONE);
   }
}
