/*
 * Reads the SMB share's free space and length using the configured user and password. It stores
 * both values in static fields of WifiFilesView and passes them to any waiting callback, capacity
 * first.
 */
package com.calnolix.apps.nas7620.localfiles;

import java.net.MalformedURLException;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import com.calnolix.apps.nas7620.network.SmbConfig;

final class LoadDeviceInfoTask implements Runnable {
   @Override
   public final void run() {
      try {
         // An empty domain is passed, so only the user name and password identify the account.
         NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication("", SmbConfig.username, SmbConfig.password);
         SmbFile shareFile = new SmbFile(SmbConfig.serverUrl, auth);
         WifiFilesView.shareFreeSpace = shareFile.getDiskFreeSpace();
         WifiFilesView.shareCapacity = shareFile.length();
         if(WifiFilesView.pendingCallback != null) {
            WifiFilesView.pendingCallback.onBytes(WifiFilesView.shareCapacity, WifiFilesView.shareFreeSpace);
         }
      } catch (MalformedURLException e) {
         e.printStackTrace();
      } catch (SmbException e) {
         e.printStackTrace();
      }
   }
}
