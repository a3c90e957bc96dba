/*
 * Shows the device's local media in the host activity: images, video, audio, documents and
 * archives are queried from MediaStore, and a folder browser is also available. The controller
 * also serves the toolbar's select, rename, delete, copy, cut, new-folder and search actions.
 * showLocalMedia builds a list view and a grid view over the same items, then starts a
 * ListLoaderThread with a category message code and uiHandler. The show*List methods replace
 * mediaList and call notifyAdapters to push it to both adapters. viewType picks the branch for
 * most actions: values 0 to 4 work on mediaList, and 5 delegates to LocalFileView. Image
 * thumbnails come from photoCursor and a soft-reference cache, and file-operation callbacks post
 * their UI work to the main looper.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calnolix.apps.nas7620.BaseActivity;
import com.calnolix.apps.nas7620.FileTypes;
import com.calnolix.apps.nas7620.ImageBrowser.ImageBrowserActivity;
import com.calnolix.apps.nas7620.ImageBrowser.ImageItemInfo;
import com.calnolix.apps.nas7620.PasteToActivity;
import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.ScreenDimens;
import com.calnolix.apps.nas7620.SearchMediasActivity;
import com.calnolix.apps.nas7620.callbacks.CheckedCountListener;
import com.calnolix.apps.nas7620.callbacks.FileOperationCallback;
import com.calnolix.apps.nas7620.media.FileItem;
import com.calnolix.apps.nas7620.media.LocalFileListAdapter;
import com.calnolix.apps.nas7620.media.LogUtils;
import com.calnolix.apps.nas7620.media.MediaUtils;
import com.calnolix.apps.nas7620.media.WifiFileGridAdapter;
import com.calnolix.apps.nas7620.files.FileInfo;
import com.calnolix.apps.nas7620.files.FileUtils;
import com.calnolix.apps.nas7620.files.MimeTypeResolver;
import com.calnolix.apps.nas7620.model.DeleteConfirmDialog;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * A single instance is registered as the click listener, the item-click listener and the
 * file-operation and checked-count callback, so clicks, toolbar actions and dialogs all land on
 * the same state.
 */
public final class LocalMediaController implements View.OnClickListener, AdapterView.OnItemClickListener, FileOperationCallback, CheckedCountListener, Checkable {
	/**
	 * Message codes that tell a ListLoaderThread which category to load. They occupy 1300 to 1304
	 * but do not follow viewType order: for example, images (viewType 0) use 1302 and documents
	 * (viewType 3) use 1300.
	 */
	private static final int MSG_BASE = 1300;
	private static final int MSG_LOAD_IMAGE_LIST = MSG_BASE + 2;
	private static final int MSG_LOAD_VIDEO_LIST = MSG_BASE + 3;
	private static final int MSG_LOAD_AUDIO_LIST = MSG_BASE + 1;
	private static final int MSG_LOAD_DOCUMENT_LIST = MSG_BASE;
	private static final int MSG_LOAD_OTHER_LIST = MSG_BASE + 4;
	BaseActivity activity;
	public LocalMediaController(BaseActivity activity){
		this.activity = activity;
	}
	/**
	 * Only the choice of this overload turns on search mode; the byte value itself is not read.
	 * Search mode makes rename and delete broadcast an update, and it adds a flag to paste
	 * requests.
	 */
	public LocalMediaController(BaseActivity activity, byte searchMode){
		this.activity = activity;
		this.searchMode = true;
	}

	/**
	 * Null until the first image load; loadLocalPhotoMedia replaces it and clearView closes it.
	 */
	Cursor photoCursor = null;
	ImageDecodeController photoLoader;
	/**
	 * Raw list of FileItem for viewType 0 to 4. It is null before the first result arrives and
	 * after recycleBitmaps. getSelectedPaths, removeSelected, renameSelected and onItemClick
	 * iterate it directly, so they need a loaded list.
	 */
	List mediaList;
	/**
	 * Starts at -1, which matches no branch, so reloadMedia does nothing until a view has been
	 * shown.
	 */
	int viewType = -1;  //0-4: media library lists, 5: folder view
	private LocalFileListAdapter listAdapter;
	private WifiFileGridAdapter gridAdapter;
	private ListView listView;
	private GridView gridView;
	LocalFileView folderView;
	private ViewGroup container;
	private boolean searchMode = false;
	/**
	 * Cleared while a view is being built and set once setup ends; isLoaded exposes it.
	 */
	private boolean loaded;
	/**
	 * Maps a String key to a SoftReference of a Bitmap, so the garbage collector may drop entries;
	 * getThumbnail treats a cleared reference as a miss.
	 */
	private HashMap bitmapCache = new HashMap();
	String logTag = "LocalMediaController";
	boolean debug = true;
	private LocalMediaToolbar toolbar;
	ProgressDialog progressDialog;

	/**
	 * Turns every row of the cursor into a FileItem and always closes a non-null cursor. A null
	 * cursor, or one with no rows, gives null. Columns are looked up with Images.Media names,
	 * which are shared MediaColumns names, so the Files query in queryDocuments can be read the
	 * same way. The loop covers all rows whatever count is.
	 */
	private static List readCursor(Cursor cursor, int count){
		List list = null;
		if(cursor != null){
			if(cursor.getCount() > 0){
				int[] indices = null;
				if(cursor.getCount() > count){
					indices = randomIndices(cursor.getCount(), count);
				}
				if(indices == null){
					cursor.getCount();
				}
				int total = cursor.getCount();
				cursor.moveToFirst();
				list = new ArrayList();
				// total is the full row count, so each row is read exactly once, in query order.
				for(int i = 0; i < total; ++i){
					FileItem fileInfo = new FileItem();
					fileInfo.mediaId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
					fileInfo.displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.TITLE));
					fileInfo.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					// extension receives the MIME type column, not a suffix cut from the path.
					fileInfo.extension = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));

					// get uri of the image
					fileInfo.uri = Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(fileInfo.mediaId));

					// DATE_MODIFIED is in seconds since the epoch, hence the field name.
					fileInfo.modifiedSeconds = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
					fileInfo.sizeBytes = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));

					list.add(fileInfo);
					cursor.moveToNext();

					LogUtils.log("________________", "file=" + fileInfo.path);
					LogUtils.log("________________", "title=" + fileInfo.displayName);
					if(fileInfo.thumbnail != null){
						LogUtils.log("________________", "w=" + fileInfo.thumbnail.getWidth() + " h=" + fileInfo.thumbnail.getHeight());
					}
				}
			}
			// Closed here because the returned FileItems hold copies of the values and no longer
			// need the cursor.
			cursor.close();
		}
		return list;
	}

	/**
	 * Returns null without querying when limit is 0 or negative. Otherwise it returns every audio
	 * row sorted by TITLE_KEY, or null when the query gives no rows. The cursor is closed on each
	 * non-null path before returning.
	 */
	List loadLocalMusicMedia(int limit){
		List list = null;
		if(limit > 0){
			if(debug){
				LogUtils.log(logTag, "loadLocalMusicMedia() ______________________");
			}
			ContentResolver ctntResolver = activity.getContentResolver();
			String[] cols = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DATE_MODIFIED, MediaStore.Audio.Media.SIZE };
			// TITLE_KEY is the normalised title key MediaStore provides for sorting, so the order
			// follows titles rather than insertion.
			Cursor cursor = ctntResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols, null, null, MediaStore.Audio.Media.TITLE_KEY);
			if(cursor != null){
				if(cursor.getCount() > 0){
					int[] indices = null;
					if(cursor.getCount() > limit){
						indices = randomIndices(cursor.getCount(), limit);
					}
					if(indices == null){
						cursor.getCount();
					}
					int total = cursor.getCount();
					cursor.moveToFirst();
					list = new ArrayList();
					for(int i = 0; i < total; ++i){
						FileItem fileInfo = new FileItem();
						fileInfo.mediaId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
						fileInfo.displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
						fileInfo.path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
						fileInfo.extension = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
						fileInfo.uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(fileInfo.mediaId));
						fileInfo.modifiedSeconds = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED));
						fileInfo.sizeBytes = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
						list.add(fileInfo);
						cursor.moveToNext();
						if(debug){
							LogUtils.log(logTag, "________________file=" + fileInfo.path);
							LogUtils.log(logTag, "________________title=" + fileInfo.displayName);
						}
						if(fileInfo.thumbnail != null && debug){
							LogUtils.log(logTag, "________________w=" + fileInfo.thumbnail.getWidth() + " h=" + fileInfo.thumbnail.getHeight());
						}
					}
					// Closed before the early return; the empty case closes it below instead.
					cursor.close();
					return list;
				}
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Receives a loaded audio list and hands it to both adapters.
	 */
	void showMusicList(List list){
		// an emptied category shows no rows rather than the rows it had
		mediaList = list != null ? list : new ArrayList();
		notifyAdapters();
	}

	/**
	 * Replaces any previous folder view and switches the controller into folder mode, so later
	 * actions delegate to LocalFileView.
	 */
	private void showMedia(String name, String path, ViewGroup parent, boolean fromMediaView){
		this.folderView = new LocalFileView(activity, this, name, path, parent);
		viewType = 5;
	}

	// picks "count" distinct random positions below "range"
	private static int[] randomIndices(int range, int count){
		Random random = new Random(System.currentTimeMillis());
		Map picked = new HashMap();
		while(picked.size() < count){
			int index = random.nextInt(range);
			picked.put(index, index);
		}
		int[] indices = new int[count];
		Iterator iter = picked.entrySet().iterator();
		int i = 0;
		while(iter.hasNext()){
			indices[i] = (Integer)((Map.Entry)iter.next()).getKey();
			i++;
		}
		return indices;
	}

	/**
	 * Documents are found by path suffix from FileTypes' document extension list, not by a
	 * MediaStore media type.
	 */
	List loadDocuments(){
		return queryDocuments(FileTypes.getDocumentExtensions());
	}

	/**
	 * Loads images of at least 100 KB, sorted by bucket (folder) name, and keeps the cursor open
	 * for thumbnail decoding. It returns null when limit is not positive, the query fails or no
	 * rows exist; showPhotoList turns that null into an empty list.
	 */
	List loadLocalPhotoMedia(int limit){
		List list = null;
		if(limit > 0){
			LogUtils.log(logTag, "loadLocalPhotoMedia() ______________________");
			ContentResolver ctntResolver = activity.getContentResolver();
			String[] cols = { MediaStore.Images.Media._ID, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.SIZE };
			// photoCursor stays open after a non-empty load, because photoLoader and
			// getPhotoThumbnail read rows from it by position later; it is closed in clearView or
			// on the next load.
			// A reload first stops the previous decoder and closes the cursor it read from.
			if(photoLoader != null){
				photoLoader.stopDecoding();
			}
			if(photoCursor != null && !photoCursor.isClosed()){
				photoCursor.close();
			}
			// Sorting by BUCKET_DISPLAY_NAME groups images by their containing folder name.
			photoCursor = ctntResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cols, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			if(photoCursor != null){
				// The decoder is bound to this exact cursor, so thumbnail positions refer to rows
				// in this query's order.
				photoLoader = new ImageDecodeController(activity, this, photoCursor);
				Cursor cursor = photoCursor;
				photoCursor.getCount();
				if(cursor != null){
					// An empty result closes the cursor at once, and list stays null.
					if(cursor.getCount() <= 0){
						cursor.close();
					} else {
						activity.getContentResolver();
						int total = cursor.getCount();
						cursor.moveToFirst();
						list = new ArrayList();
						for(int i = 0; i < total; ++i){
							// The size is read first so that small images cost no further column
							// reads.
							long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
							// skip images smaller than 100 KB
							if(size < 102400L){
								// The cursor still advances on a skipped row, which keeps i equal
								// to the cursor position.
								cursor.moveToNext();
							} else {
								FileItem fileInfo = new FileItem();
								fileInfo.mediaId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
								fileInfo.displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.TITLE));
								fileInfo.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
								fileInfo.extension = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
								fileInfo.uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(fileInfo.mediaId));
								fileInfo.modifiedSeconds = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
								fileInfo.sizeBytes = size;
								// mediaType stores the cursor position, not the list index, so
								// getPhotoThumbnail can seek back to the row. For example, with
								// rows of 50 KB and 200 KB, the first list item has mediaType 1.
								fileInfo.mediaType = i;
								list.add(fileInfo);
								cursor.moveToNext();
							}
						}
					}
				}
			}
		}
		return list;
	}

	/**
	 * Returns null when no formats are given. Otherwise it matches files whose stored path ends in
	 * any of the given strings, sorted by title, and reads all matching rows through readCursor.
	 */
	private List queryDocuments(List formats){
		if(formats == null || formats.size() <= 0){
			return null;
		}
		LogUtils.log(logTag, "loadLocalDocumentMediaByFormat() ______________________");
		ContentResolver ctntResolver = activity.getContentResolver();
		String[] cols = { MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MIME_TYPE,  MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.SIZE };
		StringBuilder selection = new StringBuilder();
		String[] selectionArgs = new String[formats.size()];
		// Builds one LIKE clause per format, joined by OR. For example, formats pdf and txt give
		// the selection "_data LIKE ? OR _data LIKE ?" with the arguments "%pdf" and "%txt".
		for(int i = 0; i < formats.size(); ++i){
			if(i > 0){
				selection.append(" OR ");
			}
			selection.append(MediaStore.Files.FileColumns.DATA).append(" LIKE ?");

			// The leading % and the absence of a trailing % make each argument a suffix match on
			// the full path; SQLite LIKE ignores ASCII case.
			selectionArgs[i] = "%" + (String)formats.get(i);
		}

		String where = selection.toString();
		LogUtils.log(logTag, "selection=" + where + " args=" + selectionArgs.toString());

		// Queries the external volume's Files table, which covers all file types rather than one
		// media kind.
		Cursor cursor = ctntResolver.query(MediaStore.Files.getContentUri("external"), cols, where, selectionArgs, MediaStore.Files.FileColumns.TITLE);

		// Passing the full row count means readCursor reads all rows; readCursor also closes the
		// cursor.
		return cursor == null? null : readCursor(cursor, cursor.getCount());
	}

	void showPhotoList(List list){
		mediaList = list != null ? list : new ArrayList();
		notifyAdapters();
	}

	/**
	 * Uses the same suffix query as documents, fed with the archive extension list.
	 */
	List loadOtherFiles(){
		return queryDocuments(FileTypes.getArchiveExtensions());
	}

	/**
	 * Same shape as the audio loader: limit 0 or below returns null without querying, otherwise
	 * all video rows sorted by title, and null when empty.
	 */
	List loadLocalVideoMedia(int limit){
		List list = null;
		if(limit > 0){
			if(debug){
				LogUtils.log(logTag, "loadLocalVideoMedia() ______________________");
			}
			ContentResolver ctntResolver = activity.getContentResolver();
			String[] cols = { MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.SIZE };
			Cursor cursor = ctntResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cols, null, null, MediaStore.Video.Media.TITLE);
			if(cursor != null){
				if(cursor.getCount() > 0){
					int[] indices = null;
					if(cursor.getCount() > limit){
						indices = randomIndices(cursor.getCount(), limit);
					}
					if(indices == null){
						cursor.getCount();
					}
					cursor.moveToFirst();
					list = new ArrayList();
					int total = cursor.getCount();
					for(int i = 0; i < total; ++i){
						FileItem fileInfo = new FileItem();
						fileInfo.mediaId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
						fileInfo.displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
						fileInfo.path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
						fileInfo.extension = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
						fileInfo.uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(fileInfo.mediaId));
						fileInfo.modifiedSeconds = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
						fileInfo.sizeBytes = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
						list.add(fileInfo);
						cursor.moveToNext();
						if(debug){
							LogUtils.log(logTag, "________________file=" + fileInfo.path);
							LogUtils.log(logTag, "________________title=" + fileInfo.displayName);
						}
						if(fileInfo.thumbnail != null && debug){
							LogUtils.log(logTag, "________________w=" + fileInfo.thumbnail.getWidth() + " h=" + fileInfo.thumbnail.getHeight());
						}
					}
					// Closed before the early return, because the items hold copied values.
					cursor.close();
					return list;
				}
				cursor.close();
			}
		}
		return list;
	}

	void showVideoList(List list){
		mediaList = list != null ? list : new ArrayList();
		notifyAdapters();
	}

	void showDocumentList(List list){
		mediaList = list != null ? list : new ArrayList();
		notifyAdapters();
	}

	/**
	 * Opens the paste-target screen only when at least one path is selected. is_copy separates
	 * copy from cut, and is_src_wifi_folder is false because the source is local storage.
	 */
	private void startPasteTo(boolean isCopy){
		Intent i = new Intent(activity, PasteToActivity.class);
		i.putExtra("is_copy", isCopy);
		i.putExtra("is_src_wifi_folder", false);
		if(searchMode){
			i.putExtra("is_search_mode", true);
		}
		ArrayList paths = getSelectedFiles();
		if(paths != null && paths.size() > 0){
			activity.startActivity(i);
		}
	}

	/**
	 * Tears down the shown view: it removes the inflated layout, recycles thumbnails, drops
	 * mediaList and closes the image cursor. showLocalMedia calls it first so a new category
	 * starts from nothing.
	 */
	private void clearView(){
		if(container != null){
			container.removeAllViews();
		}
		recycleBitmaps();
		if(photoCursor != null){
			if(!photoCursor.isClosed()){
				photoCursor.close();
			}
		}
	}

	/**
	 * Returns fresh copies of the paths of checked items, in list order. In folder mode it returns
	 * an empty list, because the selection lives in LocalFileView there.
	 */
	final ArrayList getSelectedPaths(){
		ArrayList list = new ArrayList();
		if(viewType != 5){
			Iterator iter = mediaList.iterator();
			while(iter.hasNext()){
				FileItem item = (FileItem)iter.next();
				if(item.checked){
					list.add(new String(item.path));
				}
			}
		}
		return list;
	}

	/**
	 * Frees each thumbnail's native memory before the list is dropped. clear() empties the list
	 * object itself, not only this field, and mediaList ends up null.
	 */
	private void recycleBitmaps(){
		if(mediaList != null){
			Iterator iter = mediaList.iterator();
			while(iter.hasNext()){
				FileItem item = (FileItem)iter.next();
				if(item.thumbnail != null){
					item.thumbnail.recycle();
					item.thumbnail = null;
				}
			}
			mediaList.clear();
			mediaList = null;
		}
	}

	/**
	 * Both adapters receive the same list object, so a change made through one list shows in both
	 * views. Either adapter may still be null before showLocalMedia has built it.
	 */
	final void notifyAdapters(){
		if(gridAdapter != null){
			gridAdapter.setItems(mediaList);
			gridAdapter.notifyDataSetChanged();
		}
		if(listAdapter != null){
			listAdapter.setItems(mediaList);
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * key is normalised with String.valueOf for both the lookup and the read. A miss queues index
	 * with photoLoader and returns null; once the bitmap is decoded, cacheBitmap stores it and
	 * triggers a redraw, and the next call returns it. photoLoader must exist, which only happens
	 * after an image load.
	 */
	public final Bitmap getThumbnail(String key, int index){
		Bitmap bmp = null;
		if(bitmapCache.containsKey(String.valueOf(key))){		//有缓存则直接返回
			bmp = (Bitmap)((SoftReference)bitmapCache.get(String.valueOf(key))).get();
			if(bmp != null){
				return bmp;
			}
		}
		//没有缓存则放入异步加载队列
		photoLoader.addPending(index);
		return bmp;
	}

	@Override
	public final void copySelected() {
		startPasteTo(true);
	}

	@Override
	public final void setCount(int size) {
		new Handler(Looper.getMainLooper()).post(new DeleteErrorRunnable(this));
	}

	@Override
	public final void onRenamed(int position, String newName, String newPath) {
		new Handler(Looper.getMainLooper()).post(new FileOpRunnable(this, position, newName, newPath));
		if(searchMode){
			Intent intent = new Intent("com.calnolix.apps.nas.update_local");
			activity.sendBroadcast(intent);
		}

	}

	/**
	 * Builds the local media screen. With fromDB, types 0 to 4 inflate a list and a grid over the
	 * same mediaList and start a loader for that category; any other type dismisses the dialog and
	 * returns with loaded left false. Without fromDB, it opens a folder view at path. The progress
	 * dialog is left showing for types 0 to 4.
	 */
	public final void showLocalMedia(int type, String name, String path, boolean fromDB){
		clearView();
		setContainerVisible(true);
		LayoutInflater inflater = activity.getLayoutInflater();
		LinearLayout base = (LinearLayout)inflater.inflate(R.layout.local_media_view, null);
		View searchbar = base.findViewById(R.id.local_media_searchbar);
		searchbar.setVisibility(View.VISIBLE);
		searchbar.setOnClickListener(this);
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)searchbar.getLayoutParams();
		layoutParam.height = ScreenDimens.editHeight;
		searchbar.setLayoutParams(layoutParam);

		RelativeLayout.LayoutParams baseLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// container is looked up after clearView, so the first call's clearView finds it null and
		// only later calls remove the previous layout.
		container = (ViewGroup)activity.findViewById(R.id.local_media_view);
		container.addView(base, baseLayoutParam);
		FrameLayout bar = (FrameLayout)base.findViewById(R.id.local_media_toolbar_bottom);
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.toolbar_bottom, null);
		FrameLayout.LayoutParams barParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		bar.addView(layout, barParam);
		// A fresh screen always starts outside select mode, matching the new toolbar.
		selectMode = false;
		toolbar = new LocalMediaToolbar(activity, this);
		toolbar.setActionListener(this);
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMax(100);
		progressDialog.setMessage("loading...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		loaded = false;
		if(fromDB){		//显示媒体库中的文件
			toolbar.setNewFolderVisible(false);
			if(type == 0){
				recycleBitmaps();
				FrameLayout content = (FrameLayout)activity.getLayoutInflater().inflate(R.layout.local_media_files_view, null);
				RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				FrameLayout parent = (FrameLayout)activity.findViewById(R.id.local_media_content);
				parent.addView(content, frameParams);
				listView = (ListView)activity.findViewById(R.id.local_media_files_list_view);
				// The adapters start with the current mediaList, which may be null; show*List
				// later passes the loaded list through setItems.
				listAdapter = new LocalFileListAdapter(activity, this, mediaList);
				// Only the image category asks the adapters to load thumbnails and adds a scroll
				// listener; the other categories show no decoded thumbnails.
				listAdapter.setNeedLoadThumb();
				listView.setAdapter(listAdapter);
				listView.setOnItemClickListener(this);
				listView.setOnScrollListener(new ListScrollListener(this));

				gridView = (GridView)activity.findViewById(R.id.local_media_files_grid_view);
				gridAdapter = new WifiFileGridAdapter(activity,this,mediaList);
				gridAdapter.setNeedLoadThumb();
				// The image grid shows thumbnails without file names.
				gridAdapter.hideNames();
				gridView.setAdapter(gridAdapter);
				gridView.setOnItemClickListener(this);
				// The column width and side margins come from ScreenDimens, so the grid follows
				// screen-derived sizes rather than layout defaults.
				gridView.setColumnWidth(ScreenDimens.columnWidth);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)gridView.getLayoutParams();
				params.leftMargin = ScreenDimens.sideGap;
				params.rightMargin = ScreenDimens.sideGap;
				gridView.setLayoutParams(params);
				viewType = 0;

				// Types 0 to 4 map to image, video, audio, document and other messages; every
				// loader here is given 12.
				ListLoaderThread thread = new ListLoaderThread(this, uiHandler, MSG_LOAD_IMAGE_LIST, 12);
				thread.start();
			} else if(type == 1){
				recycleBitmaps();
				FrameLayout content = (FrameLayout)activity.getLayoutInflater().inflate(R.layout.local_media_files_view, null);
				RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				FrameLayout parent = (FrameLayout)activity.findViewById(R.id.local_media_content);
				parent.addView(content, frameParams);
				listView = (ListView)activity.findViewById(R.id.local_media_files_list_view);
				listAdapter = new LocalFileListAdapter(activity, this, mediaList);
				listView.setAdapter(listAdapter);
				listView.setOnItemClickListener(this);

				gridView = (GridView)activity.findViewById(R.id.local_media_files_grid_view);
				gridAdapter = new WifiFileGridAdapter(activity, this, mediaList);
				gridView.setAdapter(gridAdapter);
				gridView.setOnItemClickListener(this);
				gridView.setColumnWidth(ScreenDimens.columnWidth);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)gridView.getLayoutParams();
				params.leftMargin = ScreenDimens.sideGap;
				params.rightMargin = ScreenDimens.sideGap;
				gridView.setLayoutParams(params);
				viewType = 1;
				ListLoaderThread thread = new ListLoaderThread(this, uiHandler, MSG_LOAD_VIDEO_LIST, 12);
				thread.start();
			} else if(type == 2){
				recycleBitmaps();
				FrameLayout content = (FrameLayout)activity.getLayoutInflater().inflate(R.layout.local_media_files_view, null);
				RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				FrameLayout parent = (FrameLayout)activity.findViewById(R.id.local_media_content);
				parent.addView(content, frameParams);
				listView = (ListView)activity.findViewById(R.id.local_media_files_list_view);
				listAdapter = new LocalFileListAdapter(activity, this, mediaList);
				listView.setAdapter(listAdapter);
				listView.setOnItemClickListener(this);

				gridView = (GridView)activity.findViewById(R.id.local_media_files_grid_view);
				gridAdapter = new WifiFileGridAdapter(activity, this, mediaList);
				gridView.setAdapter(gridAdapter);
				gridView.setOnItemClickListener(this);
				gridView.setColumnWidth(ScreenDimens.columnWidth);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)gridView.getLayoutParams();
				params.leftMargin = ScreenDimens.sideGap;
				params.rightMargin = ScreenDimens.sideGap;
				gridView.setLayoutParams(params);
				viewType = 2;
				ListLoaderThread thread = new ListLoaderThread(this, uiHandler, MSG_LOAD_AUDIO_LIST, 12);
				thread.start();
			}else if(type == 3){
				recycleBitmaps();
				FrameLayout content = (FrameLayout)activity.getLayoutInflater().inflate(R.layout.local_media_files_view, null);
				RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				FrameLayout parent = (FrameLayout)activity.findViewById(R.id.local_media_content);
				parent.addView(content, frameParams);
				listView = (ListView)activity.findViewById(R.id.local_media_files_list_view);
				listAdapter = new LocalFileListAdapter(activity, this, mediaList);
				listView.setAdapter(listAdapter);
				listView.setOnItemClickListener(this);

				gridView = (GridView)activity.findViewById(R.id.local_media_files_grid_view);
				gridAdapter = new WifiFileGridAdapter(activity, this, mediaList);
				gridView.setAdapter(gridAdapter);
				gridView.setOnItemClickListener(this);
				gridView.setColumnWidth(ScreenDimens.columnWidth);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)gridView.getLayoutParams();
				params.leftMargin = ScreenDimens.sideGap;
				params.rightMargin = ScreenDimens.sideGap;
				gridView.setLayoutParams(params);
				viewType = 3;
				ListLoaderThread thread = new ListLoaderThread(this, uiHandler, MSG_LOAD_DOCUMENT_LIST, 12);
				thread.start();
			}else if(type == 4){
				recycleBitmaps();
				FrameLayout content = (FrameLayout)activity.getLayoutInflater().inflate(R.layout.local_media_files_view, null);
				RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				FrameLayout parent = (FrameLayout)activity.findViewById(R.id.local_media_content);
				parent.addView(content, frameParams);
				listView = (ListView)activity.findViewById(R.id.local_media_files_list_view);
				listAdapter = new LocalFileListAdapter(activity, this, mediaList);
				listView.setAdapter(listAdapter);
				listView.setOnItemClickListener(this);

				gridView = (GridView)activity.findViewById(R.id.local_media_files_grid_view);
				gridAdapter = new WifiFileGridAdapter(activity, this, mediaList);
				gridView.setAdapter(gridAdapter);
				gridView.setOnItemClickListener(this);
				gridView.setColumnWidth(ScreenDimens.columnWidth);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)gridView.getLayoutParams();
				params.leftMargin = ScreenDimens.sideGap;
				params.rightMargin = ScreenDimens.sideGap;
				gridView.setLayoutParams(params);
				viewType = 4;
				ListLoaderThread thread = new ListLoaderThread(this, uiHandler, MSG_LOAD_OTHER_LIST, 12);
				thread.start();
			}else{
				progressDialog.dismiss();
				return;
			}
		} else{		//显示指定文件夹下的内容
			// The folder view gets a null parent on this path; fromDB false is what selects it.
			showMedia(name, path, null, true);
			progressDialog.dismiss();
		}
		// The title is set for every type except 5, including folder paths reached with fromDB
		// false.
		if(type != 5){
			toolbar.setTitle(name);
		}

		// Set once the views exist, before the background load has returned.
		loaded = true;
	}

	/**
	 * Embeds the folder browser in the caller's views. container is cleared, so
	 * setContainerVisible and clearView leave the caller's layout untouched.
	 */
	public final void attachFolderView(ViewGroup parent, ViewGroup toolbarParent){
		container = null;
		setContainerVisible(true);
		selectMode = false;
		loaded = false;
		toolbar = new LocalMediaToolbar(activity, this, toolbarParent);
		toolbar.setActionListener(this);
		folderView = new LocalFileView(activity, this, parent);
		viewType = 5;
		loaded = true;
	}

	/**
	 * The new or changed entry is added on the main looper; nothing happens when no folder view
	 * exists.
	 */
	public final void onFolderItemChanged(FileInfo item) {
		if(folderView != null){
			new Handler(Looper.getMainLooper()).post(new AddItemRunnable(folderView, item));
		}
	}

	@Override
	public final void showMessage(String message) {
		// The toast is posted to the main looper.
		new Handler(Looper.getMainLooper()).post(new ToastRunnable(this, message));
	}

	/**
	 * Each stored bitmap posts one ReloadRunnable, so the views redraw and ask getThumbnail again,
	 * which now finds the entry.
	 */
	public final void cacheBitmap(String key, Bitmap bmp){
		bitmapCache.put(key, new SoftReference(bmp));
		new Handler(Looper.getMainLooper()).post(new ReloadRunnable(this));
	}

	/**
	 * Shows a folder inside the given view. The dialog is shown and dismissed around the
	 * synchronous build, and loaded brackets the same span.
	 */
	public final void showFolder(String path, ViewGroup view){
		container = null;
		setContainerVisible(true);
		selectMode = false;

		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMax(100);
		progressDialog.setMessage("loading...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		loaded = false;
		showMedia(null, path, view, false);
		progressDialog.dismiss();
		loaded = true;
	}

	/**
	 * In media mode, each path is matched to the first item with an equal path, and unmatched
	 * paths are ignored. Matched items leave mediaList and have their thumbnails freed. The
	 * refresh is posted to the main looper. In folder mode, LocalFileView removes the items
	 * itself.
	 */
	public final void removeSelected(ArrayList paths) {
		if(viewType != 5){
			ArrayList selectedItems = new ArrayList();
			Iterator iter = paths.iterator();
			while(iter.hasNext()){
				String path = (String)iter.next();
				for(int i = 0; i < mediaList.size(); ++i){
					if(path.equals(((FileItem)mediaList.get(i)).path)){
						selectedItems.add((FileItem)mediaList.get(i));
						break;
					}
				}
			}
			mediaList.removeAll(selectedItems);
			Iterator iter2 = selectedItems.iterator();
			while(iter2.hasNext()){
				FileItem item = (FileItem)iter2.next();
				// The isRecycled check avoids recycling a bitmap that was already freed.
				if(item.thumbnail != null && item.thumbnail.isRecycled() == false){
					item.thumbnail.recycle();
				}
			}
			new Handler(Looper.getMainLooper()).post(new RefreshRunnable(this));
		} else {
			if(folderView != null){
				folderView.removeItems(paths);
			}
		}
	}

	@Override
	public final void onFilesDeleted(List paths) {
		if(viewType != 5){
			reloadMedia();
		} else {
			if(paths.size() > 0){
				List removeItems = new ArrayList();
				Iterator iter = paths.iterator();
				ArrayList items = folderView.getItems();
				while(iter.hasNext()){
					String path = (String)iter.next();
					for(int count = 0; count < items.size(); ++count){
						if(path.equals(((FileInfo)items.get(count)).path)){
							removeItems.add((FileInfo)items.get(count));
							break;
						}
					}
				}
				items.removeAll(removeItems);
			}
		}
		if(searchMode){
			Intent intent = new Intent("com.calnolix.apps.nas.update_local");
			activity.sendBroadcast(intent);
		}
		new Handler(Looper.getMainLooper()).post(new DeleteSuccessRunnable(this));
	}

	/**
	 * Has no effect while container is null, which is the case after attachFolderView or
	 * showFolder.
	 */
	public final void setContainerVisible(boolean show){
		if(container != null){
			if(!show){
				container.setVisibility(View.GONE);
			} else {
				container.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public final void cutSelected() {
		startPasteTo(false);
	}

	@Override
	public final void onCheckedCountChanged(int count) {
		if(toolbar != null){
			if(count <= 0){
				toolbar.onNoneSelected();
			} else if(count == 1){
				toolbar.onOneSelected();
			} else {
				toolbar.onSeveralSelected();
			}
		}
	}

	public final void setKeyword(String keyword) {
		if(toolbar != null){
			toolbar.setEditTitle(keyword);
		}
	}

	boolean selectMode;
	/**
	 * true shows the grid and false the list. In media mode nothing switches until both views
	 * exist. The toolbar is always told the opposite of bShow as its list mode.
	 */
	public final void toggleGridView(boolean bShow) {
		if(bShow){	//gridview
			if(viewType == 5){
				if(folderView != null){
					folderView.showGrid();
				}
			} else {
				if(listView != null && gridView != null){
					listView.setVisibility(View.GONE);
					gridView.setVisibility(View.VISIBLE);
					gridAdapter.notifyDataSetChanged();
				}
			}
		} else {
			if(viewType == 5){
				if(folderView != null){
					folderView.showList();
				}
			} else {
				if(listView != null && gridView != null){
					gridView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					listAdapter.notifyDataSetChanged();
				}
			}
		}
		if(toolbar != null){
			toolbar.setListMode(!bShow);
		}
	}

	/**
	 * index is a cursor position such as FileItem.mediaType, not a list index. Any failure,
	 * including a negative index that cannot be moved to, is caught and gives null.
	 */
	public final Bitmap getPhotoThumbnail(final int index) {
		Bitmap thumb = null;
		try{
			// Only the upper bound is checked here; the surrounding catch handles any other
			// failure, and null is returned.
			if(photoCursor != null && index < photoCursor.getCount()){
				photoCursor.moveToPosition(index);
				long id = photoCursor.getLong(photoCursor.getColumnIndex(MediaStore.Images.Media._ID));
				// MICRO_KIND asks MediaStore for its smallest stored thumbnail of that image id,
				// which may be created on demand.
				thumb = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		return thumb;
	}

	@Override
	public final void deleteSelected() {
		new DeleteConfirmDialog(activity, new BatchOperationRunnable(this));
	}

	public final void setNewFolderVisible(boolean enabled){
		if(toolbar != null){
			toolbar.setNewFolderVisible(enabled);
		}
	}

	@Override
	public final void renameSelected(){
		String path = null;
		int position = 0;
		if(viewType != 5){
			Iterator iter = mediaList.iterator();
			int i = 0;
			while(iter.hasNext()){
				FileItem item = (FileItem)iter.next();
				if(item.checked){
					path = item.path;
					position = i;
					break;
				}
				i++;
			}
		} else {
			PathPosition item = folderView.getSelectedItem();
			if(item != null){
				position = item.position;
				path = new String(item.path);
			}
		}
		if(path != null){
			File f = new File(path);
			if(f.exists()){
				activity.fileActions.showRenameFileDialog(f, position, activity, this);
			} else {
				// Rescanning lets the media library update its record for a path that no longer
				// exists on disk.
				MediaUtils.scanFile(activity, path);
				Toast.makeText(activity, R.string.file_not_exist,  Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * In media mode, both adapters must exist. Tabs are hidden while selecting, and the toolbar
	 * switches to edit mode.
	 */
	public final void setSelectMode(boolean selectMode){
		this.selectMode = selectMode;
		if(viewType == 5){
			folderView.setSelectMode(this.selectMode);
		} else {
			listAdapter.setSelectionMode(selectMode);
			listAdapter.notifyDataSetChanged();
			gridAdapter.setSelectionMode(selectMode);
			gridAdapter.notifyDataSetChanged();
		}
		activity.setTabsVisible(!selectMode);
		toolbar.setEditMode(selectMode);
	}

	@Override
	public final void newFolder() {
		if(viewType == 5){
			activity.fileActions.showNewLocalFolderDialog(activity, folderView.getCurrentPath(), this);
		}
	}
	
	@Override
	public final void onFolderCreated() {
		new Handler(Looper.getMainLooper()).post(new SuccessToastRunnable(this));
	}

	@Override
	public final boolean handleBack(){
		if(selectMode){
			setSelectMode(false);
			clearSelection();
		} else {
			if(viewType != 5){
				setContainerVisible(false);
				clearView();
				activity.refresh();
				loaded = false;
				if(viewType == 0 && photoLoader != null){
					photoLoader.stopDecoding();
				}
			}
			else{
				if(folderView != null){
					if(!folderView.onBack()){
						setContainerVisible(false);
						clearView();
						activity.refresh();
						loaded = false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Unchecks every item in media mode, or delegates to the folder view.
	 */
	public final void clearSelection(){
		if(viewType == 5){
			if(folderView != null){
				folderView.clearChecked();
			}
		} else {
			if(mediaList != null && mediaList.size() > 0){
				Iterator iter = mediaList.iterator();
				while(iter.hasNext()){
					FileItem item = (FileItem)iter.next();
					item.checked = false;
				}
			}
		}
	}

	/**
	 * Runs only in search mode with a folder view present.
	 */
	public final void refreshFolder() {
		if(searchMode && folderView != null){
			folderView.enableStorageIcons();
		}
	}

	public final void reloadFolder() {
		if(folderView != null){
			folderView.addSearchRoot();
		}
	}

	public final boolean isLoaded(){
		return loaded;
	}

	public final String getCurrentPath(){
		return folderView != null ? folderView.getCurrentPath() : null;
	}

	public final int getFolderCount(){
		return folderView != null ? folderView.getItemCount() : 0;
	}

	public final boolean isSelectMode(){
		return selectMode;
	}

	/**
	 * Starts a fresh background load for the current category with the same message code as the
	 * first show, but with a limit of 12, 13 or 10 depending on the category. The image view first
	 * clears pending decodes, because cursor positions change with the new query. Folder mode
	 * posts AdapterRefreshRunnable.
	 */
	public final void reloadMedia() {
		if(viewType == 0){
			if(this.photoLoader != null){
				this.photoLoader.clearPending();
			}
			ListLoaderThread thread = new ListLoaderThread(this, uiHandler, MSG_LOAD_IMAGE_LIST, 12);
			thread.start();
		} else if(viewType == 1){
			ListLoaderThread thread = new ListLoaderThread(this, uiHandler, MSG_LOAD_VIDEO_LIST, 13);
			thread.start();
		} else if(viewType == 2){
			ListLoaderThread thread = new ListLoaderThread(this, uiHandler, MSG_LOAD_AUDIO_LIST, 10);
			thread.start();
		} else if(viewType == 3){
			ListLoaderThread thread = new ListLoaderThread(this, uiHandler, MSG_LOAD_DOCUMENT_LIST, 10);
			thread.start();
		} else if(viewType == 4){
			ListLoaderThread thread = new ListLoaderThread(this, uiHandler, MSG_LOAD_OTHER_LIST, 10);
			thread.start();
		} else if(viewType == 5){
			if(folderView != null){
				new Handler(Looper.getMainLooper()).post(new AdapterRefreshRunnable(this));
			}
		}
	}

	@Override
	public final void onClick(View v) {
		if(v.getId() == R.id.local_media_searchbar){
			if(viewType != 5){
				ArrayList paths = new ArrayList();
				if(mediaList != null){
					Iterator iter = mediaList.iterator();
					while(iter.hasNext()){
						FileItem item = (FileItem)iter.next();
						paths.add(new String(item.path));
					}
				}
				if(paths.size() > 0){
					Intent i = new Intent(activity, SearchMediasActivity.class);
					i.putExtra("search_mode", 7);
					i.putExtra("search_given_files", paths);
					activity.startActivity(i);
				}
			} else {
				if(folderView != null){
					folderView.openSearch();
				}
			}
		}
	}

	/**
	 * Receives loader results; every ListLoaderThread started here is given this handler together
	 * with its message code.
	 */
	private Handler uiHandler = new ResultMessageHandler(this);

	@Override
	public final void onItemClick(AdapterView adapter, View view, int position,	long id) {
		if(!selectMode){
			if(viewType == 0){		//缩略图
				ArrayList items = new ArrayList();
				Iterator iter = mediaList.iterator();
				while(iter.hasNext()){
					FileItem item = (FileItem)iter.next();
					items.add(new ImageItemInfo(item.path, item.modifiedSeconds, item.sizeBytes));
				}
				if(items.size() > 0){
					Intent i = new Intent(activity, ImageBrowserActivity.class);
					i.putExtra("current_index", position);
					i.putParcelableArrayListExtra("files_info", items);
					activity.startActivity(i);
				}
			} else {
				String path = ((FileItem)mediaList.get(position)).path;
				String mime = MimeTypeResolver.getMimeType(activity, path);
				// The file URI is built from the path after FileUtils.encodeSmbPath, not from the
				// raw path.
				Uri uri = Uri.parse("file://" + FileUtils.encodeSmbPath(path));
				if(mime != null){
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, mime);
					// Wrapping the intent in a chooser shows the file's display name as the title.
					// A missing handler is caught and only printed.
					intent = Intent.createChooser(intent, ((FileItem)mediaList.get(position)).displayName);
					try {
						activity.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					// A path with no resolvable MIME type is only logged, so the click does
					// nothing visible.
					LogUtils.log(logTag, "mimetype is null, path = " + path);
				}
			}
		} else {
			((FileItem)mediaList.get(position)).checked = !((FileItem)mediaList.get(position)).checked;
			notifyAdapters();
		}
	}

	/**
	 * Stops at the first listed file that no longer exists and then reloads once. Items with an
	 * empty path are skipped, and an empty or null list never reloads.
	 */
	public final void checkFilesExist() {
		// 检查所有列表中的信息，若文件不存在，则重新获取列表
		boolean needReload = false;
		if(mediaList != null && mediaList.size() > 0){
			Iterator iter = mediaList.iterator();
			while(iter.hasNext()){
				FileItem item = (FileItem)iter.next();
				if(!TextUtils.isEmpty(item.path)){
					File file = new File(item.path);
					if(!file.exists()){
						needReload = true;
						break;
					}
				}
			}
		}
		if(needReload){
			reloadMedia();
		}
	}

	/**
	 * In media mode, both views and adapters must exist. The activity's grid mode flag is always
	 * set to false.
	 */
	public final void showListView() {
		if(viewType == 5){
			if(folderView != null){
				folderView.showList();
			}
		} else {
			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listAdapter.notifyDataSetChanged();
		}
		activity.setGridMode(false);
	}

	/**
	 * Mirror of showListView: media mode needs both views, and the activity's grid mode flag is
	 * set to true.
	 */
	public final void showGridView() {
		if(viewType == 5){
			if(folderView != null){
				folderView.showGrid();
			}
		} else {
			listView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			gridAdapter.notifyDataSetChanged();
		}
		activity.setGridMode(true);
	}

	/**
	 * Uses the folder view's selection only when in folder mode with a view present; otherwise
	 * getSelectedPaths answers, which gives an empty list in folder mode.
	 */
	public final ArrayList getSelectedFiles() {
		return viewType == 5 && folderView != null ? folderView.getSelectedPaths() : getSelectedPaths();
	}
}
