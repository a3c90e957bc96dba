/*
 * Feeds a grid of file cells from a shared list of FileInfo objects. getView fills each cell with
 * a check box, a folder icon, type icon or image thumbnail, an optional storage mark and the name.
 * Each check box gets a GridCheckListener, which writes the check state back into the item and
 * calls updateSelectionCount. updateSelectionCount reports the number of selected items to the
 * CheckedCountListener. setItems and setCheckable change what the next redraw shows.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.ScreenDimens;
import com.calnolix.apps.nas7620.callbacks.CheckedCountListener;
import com.calnolix.apps.nas7620.callbacks.ThumbnailLoader;
import com.calnolix.apps.nas7620.config.StorageHelper;
import com.calnolix.apps.nas7620.files.FileInfo;
import com.calnolix.apps.nas7620.files.FileUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class FileGridAdapter extends BaseAdapter {
   private ThumbnailLoader thumbnailLoader;
   private Context context;
   /**
    * This field is package-visible because GridCheckListener reads it. The list is held by
    * reference, not copied, so changes made to it show on the next redraw.
    */
   ArrayList items;
   private CheckedCountListener listener;
   private boolean checkable = false;
   private boolean showStorageIcon = false;

   public FileGridAdapter(Context context, CheckedCountListener listener, ArrayList items, ThumbnailLoader thumbnailLoader) {
      this.context = context;
      this.listener = listener;
      this.items = items;
      this.thumbnailLoader = thumbnailLoader;
   }

   /**
    * Counts the selected items and reports the total. With a null or empty list the listener is
    * not called, so it keeps the last count it received.
    */
   final void updateSelectionCount() {
      if(this.items != null && this.items.size() > 0) {
         Iterator iterator = this.items.iterator();

         int count = 0;
         while(iterator.hasNext()) {
            FileInfo info = (FileInfo)iterator.next();
            if(info.selected) {
               ++count;
            }
         }

         this.listener.onCheckedCountChanged(count);
      }
   }

   public final void enableStorageIcons() {
      this.showStorageIcon = true;
   }

   /**
    * Only the reference is swapped; no redraw or count update is triggered here.
    */
   public final void setItems(ArrayList items) {
      this.items = items;
   }

   /**
    * Also reports the current selection count, so switching check mode on or off refreshes the
    * counter.
    */
   public final void setCheckable(boolean checkable) {
      this.checkable = checkable;
      this.updateSelectionCount();
   }

   @Override
   public final int getCount() {
      int count;
      if(this.items == null) {
         count = 0;
      } else {
         count = this.items.size();
      }

      return count;
   }

   @Override
   public final Object getItem(int position) {
      Object item;
      if(this.items == null) {
         item = null;
      } else {
         item = this.items.get(position);
      }

      return item;
   }

   /**
    * The position doubles as the id, so an item's id changes when items before it are added or
    * removed.
    */
   @Override
   public final long getItemId(int position) {
      return (long)position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      boolean isImage = false;
      // A cell is inflated only when none is recycled. A recycled cell keeps its old values, so
      // every field below is set again on each bind.
      if(convertView == null) {
         convertView = LayoutInflater.from(this.context).inflate(R.layout.wifi_files_grid_item, parent, false);
      }

      AbsListView.LayoutParams itemParams = (AbsListView.LayoutParams)convertView.getLayoutParams();
      // Each bind sets the cell height to ScreenDimens.columnWidth.
      itemParams.height = ScreenDimens.columnWidth;
      convertView.setLayoutParams(itemParams);
      CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.wifi_files_grid_item_check);
      ImageView iconView = (ImageView)convertView.findViewById(R.id.wifi_files_grid_item_icon);
      TextView nameView = (TextView)convertView.findViewById(R.id.wifi_files_grid_item_name);
      if(this.items != null) {
         FileInfo info = (FileInfo)this.items.get(position);
         // The tag is set before setChecked. On a recycled cell the previous listener is still
         // attached and fires, and it then writes this item's own value back to this position
         // rather than to the old one.
         checkBox.setTag(Integer.valueOf(position));
         checkBox.setChecked(info.selected);
         if(this.checkable) {
            checkBox.setVisibility(View.VISIBLE);
         } else {
            checkBox.setVisibility(View.GONE);
         }

         // Each bind attaches a new listener, replacing the one from the cell's previous position.
         checkBox.setOnCheckedChangeListener(new GridCheckListener(this));
         String thumbPath;
         if(info.isDirectory) {
            iconView.setImageResource(R.drawable.grid_folder);
         } else {
            // isImage stays false for folders, so only image files hide their name further down.
            isImage = FileUtils.isImage(this.context, info.name);
            if(isImage) {
               if(info.thumbnail != null) {
                  iconView.setImageBitmap(info.thumbnail);
               } else if(info.thumbnail != null) {
                  iconView.setImageBitmap(info.thumbnail);
               } else {
                  // SMB files are looked up by name in the local image category folder, e.g. a.jpg
                  // maps to that folder plus /a.jpg. Local files use their own path.
                  if(FileUtils.isSmbPath(info.path)) {
                     thumbPath = FileUtils.getCategoryDirectory("image/") + "/" + info.name;
                  } else {
                     thumbPath = info.path;
                  }

                  if(this.thumbnailLoader != null) {
                     // loadThumbnail gives a bitmap or null. On null, the type icon is shown and
                     // requestThumbnail is asked for the same path.
                     Bitmap bitmap = this.thumbnailLoader.loadThumbnail(thumbPath);
                     if(bitmap != null) {
                        iconView.setImageBitmap(bitmap);
                        RelativeLayout.LayoutParams thumbParams = (RelativeLayout.LayoutParams)iconView.getLayoutParams();
                        // -1 is MATCH_PARENT, so the thumbnail fills the cell and FIT_XY stretches
                        // it without keeping the aspect ratio.
                        thumbParams.height = -1;
                        thumbParams.width = -1;
                        iconView.setLayoutParams(thumbParams);
                        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                     } else {
                        iconView.setImageResource(FileUtils.getGridIcon(this.context, info.name));
                        this.thumbnailLoader.requestThumbnail(thumbPath);
                     }
                  } else {
                     iconView.setImageResource(FileUtils.getGridIcon(this.context, info.name));
                  }
               }
            } else {
               iconView.setImageResource(FileUtils.getGridIcon(this.context, info.name));
            }
         }

         // This sizing applies to every icon, not just thumbnails, so a recycled cell never keeps
         // earlier sizes.
         RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams)iconView.getLayoutParams();
         iconParams.height = -1;
         iconParams.width = -1;
         iconView.setLayoutParams(iconParams);
         iconView.setScaleType(ImageView.ScaleType.FIT_XY);
         if(this.showStorageIcon) {
            ImageView storageIcon = (ImageView)convertView.findViewById(R.id.wifi_files_grid_storage_icon);
            // Paths not judged internal, and null paths, get the SD card mark.
            if(info.path != null && StorageHelper.isInternalStoragePath(this.context, info.path)) {
               storageIcon.setBackgroundResource(R.drawable.mark_phone);
            } else {
               storageIcon.setBackgroundResource(R.drawable.mark_sdcard);
            }
         }

         // Image cells get null text so the thumbnail stands alone; other cells show the name with
         // any trailing slash removed.
         if(isImage) {
            nameView.setText((CharSequence)null);
         } else {
            nameView.setText(FileUtils.stripTrailingSlash(info.name));
            nameView.setTextSize(ScreenDimens.bodyTextSize);
         }
      }

      return convertView;
   }
}
