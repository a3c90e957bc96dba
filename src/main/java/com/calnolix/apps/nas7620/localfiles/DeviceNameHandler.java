/*
 * Handles messages with what-code 100 that carry a device name. A non-empty name is stored in the
 * static DeviceInfo.deviceName and passed on to the owner's handler.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

final class DeviceNameHandler extends Handler {
   final DeviceInfo owner;

   DeviceNameHandler(DeviceInfo owner) {
      this.owner = owner;
   }

   @Override
   public final void handleMessage(Message message) {
      if(message.what == 100) {
         String name = (String)message.obj;
         if(!TextUtils.isEmpty(name)) {
            DeviceInfo.deviceName = new String(name);
            // A new Message is built instead of resending the one being handled. Other codes and
            // empty names are dropped.
            Message forward = new Message();
            forward.what = message.what;
            forward.obj = message.obj;
            this.owner.handler.sendMessage(forward);
         }
      }

   }
}
