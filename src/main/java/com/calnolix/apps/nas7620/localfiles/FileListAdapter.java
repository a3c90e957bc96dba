/*
 * Feeds a list of file rows from a shared list of FileInfo objects. getView fills each row with a
 * check box, a folder icon, type icon or image thumbnail, an optional storage mark, the name and
 * two detail texts. Each check box gets a ListCheckListener, which writes the check state back
 * into the item and calls updateSelectionCount. updateSelectionCount reports the number of
 * selected items to the CheckedCountListener.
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
import android.widget.TextView;

import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.ScreenDimens;
import com.calnolix.apps.nas7620.callbacks.CheckedCountListener;
import com.calnolix.apps.nas7620.callbacks.ThumbnailLoader;
import com.calnolix.apps.nas7620.config.StorageHelper;
import com.calnolix.apps.nas7620.files.FileInfo;
import com.calnolix.apps.nas7620.files.FileUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

public final class FileListAdapter extends BaseAdapter {
   private CheckedCountListener listener;
   private Context context;
   /**
    * This field is package-visible because ListCheckListener reads it. The list is held by
    * reference, so outside changes appear on the next redraw.
    */
   ArrayList items;
   private ThumbnailLoader thumbnailLoader;
   private boolean checkable = false;
   /**
    * One Date and one formatter are reused for every row instead of allocating new ones per bind.
    */
   private Date date = new Date(0L);
   private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
   private boolean showStorageIcon = false;

   public FileListAdapter(Context context, CheckedCountListener listener, ArrayList items, ThumbnailLoader thumbnailLoader) {
      this.context = context;
      this.listener = listener;
      this.items = items;
      this.thumbnailLoader = thumbnailLoader;
   }

   /**
    * Counts the selected items and reports the total. A null or empty list reports nothing, so the
    * listener keeps its previous count.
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
    * Only the reference is replaced; neither a redraw nor a count update happens here.
    */
   public final void setItems(ArrayList items) {
      this.items = items;
   }

   /**
    * Also sends the current selection count, so the counter is refreshed whenever check mode
    * changes.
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
    * The id is just the position, so it shifts when the list changes.
    */
   @Override
   public final long getItemId(int position) {
      return (long)position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      // A row is inflated only when none is recycled. Reused rows carry old content, so every view
      // below is set again.
      if(convertView == null) {
         convertView = LayoutInflater.from(this.context).inflate(R.layout.wifi_files_list_item, parent, false);
      }

      AbsListView.LayoutParams itemParams = (AbsListView.LayoutParams)convertView.getLayoutParams();
      // Each bind sets the row height to ScreenDimens.folderItemHeight.
      itemParams.height = ScreenDimens.folderItemHeight;
      convertView.setLayoutParams(itemParams);
      CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.wifi_files_item_checkbox);
      ImageView iconView = (ImageView)convertView.findViewById(R.id.wifi_files_item_icon);
      TextView nameView = (TextView)convertView.findViewById(R.id.wifi_files_item_name);
      TextView sizeView = (TextView)convertView.findViewById(R.id.wifi_files_item_size);
      TextView timeView = (TextView)convertView.findViewById(R.id.wifi_files_item_modifytime);
      if(this.items != null) {
         FileInfo info = (FileInfo)this.items.get(position);
         // The tag must hold the new position before setChecked. The old listener on a reused row
         // fires and then updates this row's item with its own value.
         checkBox.setTag(Integer.valueOf(position));
         checkBox.setChecked(info.selected);
         if(this.checkable) {
            checkBox.setVisibility(View.VISIBLE);
         } else {
            checkBox.setVisibility(View.GONE);
         }

         // A fresh listener per bind replaces the one left from the row's earlier position.
         checkBox.setOnCheckedChangeListener(new ListCheckListener(this));
         String thumbPath;
         if(info.isDirectory) {
            iconView.setImageResource(R.drawable.list_folder);
         } else if(FileUtils.isImage(this.context, info.name)) {
            if(info.thumbnail != null) {
               iconView.setImageBitmap(info.thumbnail);
            } else {
               // SMB entries look for their thumbnail by name in the local image category folder;
               // local entries use their own path.
               if(FileUtils.isSmbPath(info.path)) {
                  thumbPath = FileUtils.getCategoryDirectory("image/") + "/" + info.name;
               } else {
                  thumbPath = info.path;
               }

               if(this.thumbnailLoader != null) {
                  // A null result shows the type icon and passes the path to requestThumbnail.
                  Bitmap bitmap = this.thumbnailLoader.loadThumbnail(thumbPath);
                  if(bitmap != null) {
                     iconView.setImageBitmap(bitmap);
                  } else {
                     iconView.setImageResource(FileUtils.getListIcon(this.context, info.name));
                     this.thumbnailLoader.requestThumbnail(thumbPath);
                  }
               } else {
                  iconView.setImageResource(FileUtils.getListIcon(this.context, info.name));
               }
            }
         } else {
            iconView.setImageResource(FileUtils.getListIcon(this.context, info.name));
         }

         if(this.showStorageIcon) {
            ImageView storageIcon = (ImageView)convertView.findViewById(R.id.wifi_files_item_storage_icon);
            // A null path, or one not judged internal, shows the SD card mark.
            if(info.path != null && StorageHelper.isInternalStoragePath(this.context, info.path)) {
               storageIcon.setBackgroundResource(R.drawable.mark_phone);
            } else {
               storageIcon.setBackgroundResource(R.drawable.mark_sdcard);
            }
         }

         // Any trailing slash is removed from the name before display.
         nameView.setText(FileUtils.stripTrailingSlash(info.name));
         nameView.setTextSize(ScreenDimens.bodyTextSize);
         sizeView.setText(FileUtils.formatSize((float)info.lastModified));
         sizeView.setTextSize(ScreenDimens.hintTextSize);
         // setTime reads size as epoch milliseconds. The java.sql.Date still holds the
         // full time, so the pattern's hours and minutes are printed.
         this.date.setTime(info.size);
         timeView.setText(this.dateFormat.format(this.date));
         timeView.setTextSize(ScreenDimens.captionTextSize);
      }

      return convertView;
   }
}
