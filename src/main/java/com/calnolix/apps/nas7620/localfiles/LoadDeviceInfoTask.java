package com.calnolix.apps.nas7620.localfiles;

import java.net.MalformedURLException;

import a.d.bc;
import a.d.bd;
import a.d.t;
import com.calnolix.apps.nas7620.network.SmbConfig;

final class LoadDeviceInfoTask implements Runnable {
   @Override
   public final void run() {
      // Either exception is only printed and the listener is not called. A free-space value stored
      // before a later failure stays stored.
      try {
         t auth = new t("", SmbConfig.userName, SmbConfig.password);
         bd shareFile = new bd(SmbConfig.url, auth);
         WifiFilesView.shareFreeSpace = shareFile.k();
         WifiFilesView.shareCapacity = shareFile.j();
         // The listener is optional. Without one, the values are only kept in the static fields.
         if(WifiFilesView.capacityListener != null) {
            WifiFilesView.capacityListener.onCapacityLoaded(WifiFilesView.shareCapacity, WifiFilesView.shareFreeSpace);
         }
      } catch (MalformedURLException e) {
         e.printStackTrace();
      } catch (bc e) {
         e.printStackTrace();
      }
   }
}
