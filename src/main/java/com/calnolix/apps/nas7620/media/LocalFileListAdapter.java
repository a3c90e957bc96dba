/*
 * Builds list rows for FileItem entries: a checkbox shown only in selection mode, an icon, name,
 * size, modification time and a phone or sd-card storage mark. Checkbox changes flow through
 * ListCheckListener back into each item's checked flag, and every change recounts checked items
 * for the CheckedCountListener. Thumbnails are drawn only after setNeedLoadThumb; they come from
 * the item's cached bitmap, else from the listener viewed as a LocalMediaController, else from a
 * default icon chosen from the file name.
 */
package com.calnolix.apps.nas7620.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.ScreenDimens;
import com.calnolix.apps.nas7620.callbacks.CheckedCountListener;
import com.calnolix.apps.nas7620.config.StorageHelper;
import com.calnolix.apps.nas7620.files.FileUtils;
import com.calnolix.apps.nas7620.localfiles.LocalMediaController;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public final class LocalFileListAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Package-visible so ListCheckListener can write checked flags by position; may be null, which
	 * getCount and getView treat as empty.
	 */
	List items;
	// 是否支持多选
	private boolean isSelectionMode = false;
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy.MM.dd HH:mm");
	/**
	 * One Date is reused for every row and reset from each item before formatting.
	 */
	private Date date = new Date(0);
	// 通过外界控制是否要加载缩略图，LocalMediaController
	private boolean isForceLoadThumb = false;
	private CheckedCountListener checkedCountListener;
	
	public LocalFileListAdapter(Context c, CheckedCountListener listener, List list){
		this.context = c;
		this.checkedCountListener = listener;
		this.items = list;

	}
	
	/**
	 * Walks the whole list, so the count stays correct however the flags were changed; for
	 * example, three checked of five items reports 3.
	 */
	final void notifyCheckedCount(){
		int count=0;
		for(FileItem item : (List<FileItem>) items){
			if(item.checked)count++;
		}
		checkedCountListener.onCheckedCountChanged(count);
	}
	

	/**
	 * adapter需要加载缩略图
	 */
	public final void setNeedLoadThumb() {
		isForceLoadThumb = true;
	}
	
	public final void setItems(List list){
		this.items = list;
	}
	
	/**
	 * 设置是否允许每项的多选
	 */
	public final void setSelectionMode(boolean isSelectionMode){
		// Reports the current count at once, so the listener's count matches the mode just set.
		this.isSelectionMode = isSelectionMode;
		notifyCheckedCount();
	}

	@Override
	public final int getCount() {
		return items == null ? 0:items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items == null ? null:items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.local_media_files_list_item, null);
		}

		CheckBox checkbox =(CheckBox) convertView.findViewById(R.id.wifi_files_item_checkbox);
		ImageView icon = (ImageView) convertView.findViewById(R.id.wifi_files_item_icon);
		TextView name = (TextView) convertView.findViewById(R.id.wifi_files_item_name);
		TextView size = (TextView) convertView.findViewById(R.id.wifi_files_item_size);
		TextView time = (TextView) convertView.findViewById(R.id.wifi_files_item_modifytime);
		ImageView storage_icon = (ImageView) convertView.findViewById(R.id.wifi_files_item_storage_icon);
		
		if(items !=null){
			FileItem item = (FileItem) items.get(position);
			String s ;

			// The tag is set before setChecked: a recycled row still carries its earlier listener,
			// which reads this tag and so writes the item's own state back to the same item.
			checkbox.setTag(position);
			checkbox.setChecked(item.checked);
			if(isSelectionMode){
				checkbox.setVisibility(View.VISIBLE);
			}else{
				checkbox.setVisibility(View.GONE);
			}
			checkbox.setOnCheckedChangeListener(new ListCheckListener(this));

			s = FileUtils.getFileName(item.path);

			if(isForceLoadThumb){
				//外界强制加载缩略图
				if (item.thumbnail != null) {
					icon.setImageBitmap(item.thumbnail);
				} else {
					// Forced thumbnails need the listener to be a LocalMediaController, or this
					// cast throws ClassCastException.
					Bitmap temp = ((LocalMediaController)checkedCountListener).getThumbnail(item.path,item.mediaType);
					if(temp!=null){
						icon.setImageBitmap(temp);
					}else{
						//无法获取缩略图时使用默认图标
						icon.setImageResource(FileUtils.getListIcon(context, s));
					}
				}

			}else{
				//使用默认图标
				icon.setImageResource(FileUtils.getListIcon(context, s));
			}
			name.setText(s);
			name.setTextSize(ScreenDimens.bodyTextSize);
			// A null path, or one outside internal storage, gets the sd-card mark.
			if(item.path != null && StorageHelper.isInternalStoragePath(context, item.path))
            {storage_icon.setBackgroundResource(R.drawable.mark_phone);}
            else
            {storage_icon.setBackgroundResource(R.drawable.mark_sdcard);}
			size.setText(FileUtils.formatSize((float) item.sizeBytes));
			size.setTextSize(ScreenDimens.hintTextSize);
			// modifiedSeconds is in seconds and Date wants milliseconds, so 1,000 seconds becomes
			// 1,000,000 ms.
			date.setTime(item.modifiedSeconds*1000);
			time.setText( dateFormat.format(date));
			time.setTextSize(ScreenDimens.captionTextSize);
			
		}
		return convertView;
	}
}
