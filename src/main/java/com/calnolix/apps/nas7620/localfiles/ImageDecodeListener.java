/*
 * Callback handed a Bitmap together with the path it belongs to.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.graphics.Bitmap;

public abstract interface ImageDecodeListener
{
  public abstract void onImageReady(String path, Bitmap bitmap);
}
