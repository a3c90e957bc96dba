/*
 * Builds grid cells for FileItem entries. Each cell has a height of ScreenDimens.columnWidth, an
 * icon stretched to fill it, an optional name, a storage mark and a checkbox shown only in
 * selection mode. GridCheckListener writes checkbox changes into the item's checked flag, and each
 * change recounts checked items for the CheckedCountListener. After setNeedLoadThumb the icon is
 * the item's cached bitmap, else a thumbnail from the listener as a LocalMediaController, else a
 * default grid icon; hideNames drops the name line from every cell.
 */
package com.calnolix.apps.nas7620.media;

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
import com.calnolix.apps.nas7620.config.StorageHelper;
import com.calnolix.apps.nas7620.files.FileUtils;
import com.calnolix.apps.nas7620.localfiles.LocalMediaController;

import java.util.List;

public final class WifiFileGridAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Package-visible for GridCheckListener; null is shown as an empty grid.
	 */
	List items;
	// 是否支持多选
	private boolean isSelectionMode = false;
	// 是否显示文件名
	private boolean isNameVisible = true;
	// 通过外界控制是否要加载缩略图，LocalMediaController
	private boolean isForceLoadThumb = false;
	// 存储标记图标的基准尺寸
	private int iconScale = 50;
	private CheckedCountListener checkedCountListener;

	public WifiFileGridAdapter(Context c, CheckedCountListener listener, List list){
		this.context = c;
		this.checkedCountListener = listener;
		this.items = list;
	}
	
	/**
	 * Counts checked flags across the whole list and reports the total; for example, two checked
	 * of six gives 2.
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
		this.isSelectionMode = isSelectionMode;
		// Reports the count at once, so the listener matches the mode just set.
		notifyCheckedCount();
	}
	
	/**
	 * 隐藏文件名
	 */
	public final void hideNames(){
		this.isNameVisible = false;
		// Redraws the visible cells, since getView reads isNameVisible for each cell.
		this.notifyDataSetChanged();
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
			// Inflating against the parent without attaching gives layout params from the grid,
			// which the AbsListView.LayoutParams cast below relies on.
			convertView = LayoutInflater.from(context).inflate(R.layout.wifi_files_grid_item, parent, false);
		}
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
		// Every cell's height is forced to ScreenDimens.columnWidth, recycled cells included.
		lp.height = ScreenDimens.columnWidth;
		convertView.setLayoutParams(lp);

		CheckBox checkbox =(CheckBox) convertView.findViewById(R.id.wifi_files_grid_item_check);
		ImageView icon = (ImageView) convertView.findViewById(R.id.wifi_files_grid_item_icon);
		TextView name = (TextView) convertView.findViewById(R.id.wifi_files_grid_item_name);
		ImageView storage_icon = (ImageView) convertView.findViewById(R.id.wifi_files_grid_storage_icon);
		
		if(items !=null){
			FileItem item = (FileItem) items.get(position);
			String s;

			// The tag goes on before setChecked: a recycled cell's earlier listener may fire and
			// read this tag, so it writes the item's own state back to the same item.
			checkbox.setTag(position);
			checkbox.setChecked(item.checked);
			if(isSelectionMode){
				checkbox.setVisibility(View.VISIBLE);
			}else{
				checkbox.setVisibility(View.GONE);
			}
			checkbox.setOnCheckedChangeListener(new GridCheckListener(this));


			s = FileUtils.getFileName(item.path);

			if(isForceLoadThumb){
				//外界强制加载缩略图
				if (item.thumbnail != null) {
					icon.setImageBitmap(item.thumbnail);
					// Each icon branch stretches the image to fill the cell with FIT_XY, whatever
					// its aspect ratio.
					RelativeLayout.LayoutParams  layoutParams = (RelativeLayout.LayoutParams)icon.getLayoutParams();
					layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
					layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
					icon.setLayoutParams(layoutParams);
					icon.setScaleType(ImageView.ScaleType.FIT_XY);

				} else {
					// Forced thumbnails need the listener to be a LocalMediaController, or this
					// cast throws ClassCastException.
					Bitmap temp = ((LocalMediaController)checkedCountListener).getThumbnail(item.path,item.mediaType);
					if(temp!=null){
						icon.setImageBitmap(temp);
						RelativeLayout.LayoutParams  layoutParams = (RelativeLayout.LayoutParams)icon.getLayoutParams();
						layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
						layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
						icon.setLayoutParams(layoutParams);
						icon.setScaleType(ImageView.ScaleType.FIT_XY);
					}else{
						//无法获取缩略图时使用默认图标
						icon.setImageResource(FileUtils.getGridIcon(context, s));
						RelativeLayout.LayoutParams  layoutParams = (RelativeLayout.LayoutParams)icon.getLayoutParams();
						layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
						layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
						icon.setLayoutParams(layoutParams);
						icon.setScaleType(ImageView.ScaleType.FIT_XY);
					}
				}

			}else{
				//使用默认图标
				icon.setImageResource(FileUtils.getGridIcon(context, s));
					RelativeLayout.LayoutParams  layoutParams = (RelativeLayout.LayoutParams)icon.getLayoutParams();
					layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
					layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
					icon.setLayoutParams(layoutParams);
					icon.setScaleType(ImageView.ScaleType.FIT_XY);
			}


			
			RelativeLayout.LayoutParams  layoutsParams = (RelativeLayout.LayoutParams)storage_icon.getLayoutParams();
			// The mark size scales the base of 50 by ScreenDimens.minScale and truncates: at 1.5
			// it is 75 px, with a top margin of 9 × 1.5 = 13.5, cut to 13.
			layoutsParams.height =(int)(iconScale*ScreenDimens.minScale);
			layoutsParams.width =(int)(iconScale*ScreenDimens.minScale);
			layoutsParams.topMargin = (int)(9*ScreenDimens.minScale);
			storage_icon.setLayoutParams(layoutsParams);
			// A null path, or one outside internal storage, gets the sd-card mark.
			if(item.path != null && StorageHelper.isInternalStoragePath(context, item.path))
            {storage_icon.setBackgroundResource(R.drawable.mark_phone);}
            else
            {storage_icon.setBackgroundResource(R.drawable.mark_sdcard);}
			name.setVisibility(isNameVisible ? View.VISIBLE : View.GONE);
			if(isNameVisible){
				if(s!=null){
					name.setText(s);
				}else{
					// Falls back to the stored display name when no file name comes from the path.
					name.setText(item.displayName);
				}
				name.setTextSize(ScreenDimens.bodyTextSize);
			}
			
		}
		return convertView;
	}
}
