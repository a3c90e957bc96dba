/*
 * Grid adapter that shows a thumbnail for each image item, taken from a soft-reference cache keyed
 * by local file path. On a cache miss, getView queues a decode through ImageDecodeController. For
 * a network item with no matching local copy, it asks the activity to download the file instead,
 * and it shows a progress bar in the meantime. When a decode finishes, onImageReady posts
 * AdapterRefresher to the main thread, the grid redraws, and the next getView finds the bitmap in
 * the cache.
 */
package com.calnolix.apps.nas7620.ImageBrowser;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.files.FileUtils;
import com.calnolix.apps.nas7620.localfiles.ImageDecodeListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>ImageGridAdapter为图片浏览界面提供缩略图数据</p>
 * <p>缩略图未加载完成时显示进度条，加载完成后刷新视图</p>
 */
public final class ImageGridAdapter extends BaseAdapter implements ImageDecodeListener {
    private ArrayList items;
    private Context context;
    /**
     * The same map is handed to ImageDecodeController. Its values are SoftReference<Bitmap>, and
     * their referents may be cleared under memory pressure.
     */
    private HashMap bitmapCache;// 用于缓存缩略图的Map

    /**
     * @param context ImageGridAdapter持有的界面上下文对象
     * @param items 待显示的图片列表
     */
    public ImageGridAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        this.bitmapCache = new HashMap();
        this.decodeController = new ImageDecodeController(this.context, this, this.bitmapCache);
    }

    private ImageDecodeController decodeController;

    /**
     * 请求解码一个图片文件
     * 
     * @param path 待解码的图片文件路径
     */
    private void requestLoad(String path) {
    	decodeController.enqueue(path);
    }

    @Override
    public final void onImageReady(String file, Bitmap bitmap) {
        // Posts a refresh of the whole grid rather than updating one cell; the file and bitmap
        // arguments are not used here.
        new Handler(Looper.getMainLooper()).post(new AdapterRefresher(this));
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Bitmap bitmap = null;
        if (convertView == null) {
            LayoutInflater li = LayoutInflater.from(this.context);
            convertView = li.inflate(R.layout.image_browser_gallery_item, null);
        }
        ImageView imageView = (ImageView) convertView
                .findViewById(R.id.image_browser_gallery_item_img);
        ProgressBar progressBar = (ProgressBar) convertView
                .findViewById(R.id.image_browser_gallery_item_probar);
        progressBar.setVisibility(View.GONE);
        boolean fromNAS = FileUtils.isSmbPath(((ImageItemInfo) this.items.get(position)).path);
        String file = null;
        if (fromNAS) {
        	// Network items are looked up under a local copy in the image category directory, so
        	// the cache key and the decoded file are that local path, not the SMB path.
        	file = FileUtils.getCategoryDirectory("image") + "/"
                + FileUtils.getFileName(((ImageItemInfo) this.items.get(position)).path);
        } else {
        	file = ((ImageItemInfo) this.items.get(position)).path;
        }
        
        if(this.bitmapCache.containsKey(file)) {
        	// A cleared soft reference yields null and is treated like a miss.
        	bitmap = ((SoftReference<Bitmap>) this.bitmapCache.get(file)).get();
        }

        if (bitmap == null) {
            if (fromNAS) {
                // A local copy that matches the item's size and last-modified time is decoded
                // directly; otherwise the item is downloaded, which needs the context to be an
                // ImageBrowserActivity.
                if (FileUtils.isUnchanged(file, ((ImageItemInfo) this.items
                        .get(position)).size, ((ImageItemInfo) this.items.get(position)).lastModified)) {
                	this.requestLoad(file);
                } else {
                    //下载文件
                	((ImageBrowserActivity) this.context).downloadFile((ImageItemInfo) this.items.get(position));
                	progressBar.setVisibility(View.VISIBLE);
                }
            } else {
            	this.requestLoad(((ImageItemInfo) this.items.get(position)).path);
            }
        }
        
        // Final visibility depends only on whether a bitmap was found: a miss shows the progress
        // bar whichever branch ran above.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

}
