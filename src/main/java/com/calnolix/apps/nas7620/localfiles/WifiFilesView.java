/*
 * Shows the remote share's folders as a list or grid and handles browsing and file actions. A
 * SearchTask loads a folder; its callbacks refill items, which both adapters share, under lock and
 * push a new pathStack entry or replace the top one, so handleBack restores earlier listings by
 * popping instead of reloading. UI updates are posted to the main looper as Runnables. In mode 1
 * clicks toggle selection and the count drives the top bar; otherwise a file click streams audio
 * or video over HTTP, opens images in a browser activity, or downloads other files.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calnolix.apps.nas7620.BaseActivity;
import com.calnolix.apps.nas7620.ImageBrowser.ImageBrowserActivity;
import com.calnolix.apps.nas7620.ImageBrowser.ImageItemInfo;
import com.calnolix.apps.nas7620.PasteToActivity;
import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.ScreenDimens;
import com.calnolix.apps.nas7620.SearchFilesActivity;
import com.calnolix.apps.nas7620.callbacks.ByteProgressListener;
import com.calnolix.apps.nas7620.callbacks.CheckedCountListener;
import com.calnolix.apps.nas7620.callbacks.FileOperationCallback;
import com.calnolix.apps.nas7620.callbacks.LifecycleCallback;
import com.calnolix.apps.nas7620.callbacks.ThumbnailLoader;
import com.calnolix.apps.nas7620.media.LogUtils;
import com.calnolix.apps.nas7620.files.DownloadThread;
import com.calnolix.apps.nas7620.files.FileInfo;
import com.calnolix.apps.nas7620.files.FileUtils;
import com.calnolix.apps.nas7620.files.MimeTypeResolver;
import com.calnolix.apps.nas7620.model.DeleteConfirmDialog;
import com.calnolix.apps.nas7620.network.SearchCallback;
import com.calnolix.apps.nas7620.network.SearchTask;
import com.calnolix.apps.nas7620.network.SmbConfig;

import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class WifiFilesView implements OnClickListener, OnItemClickListener, FileOperationCallback,
ThumbnailLoader, CheckedCountListener, SearchCallback, Checkable, ImageDecodeListener
{
    private RelativeLayout rootView;
    private View searchBar;
    private ListView listView;
    private FileListAdapter listAdapter;
    private GridView gridView;
    private FileGridAdapter gridAdapter;
    private View emptyView;
    private TopBarController topBar;
    private WifiLinkView linkView;
    private LifecycleCallback bottomBarController;    
    
    /**
     * Handed to DeviceInfo.fetchDeviceName in updateTitle; its message 100 can later replace the
     * root title.
     */
    private WifiFilesHandler handler;
    ProgressBar progressBar;
    BaseActivity activity;
    /**
     * At most one load runs: openRemoteTask and loadCurrentPath start a new task only when this is
     * null or FINISHED, and otherwise drop the request.
     */
    private SearchTask loadTask;
    /**
     * The same list backs listAdapter and gridAdapter, so it is cleared and refilled in place and
     * never reassigned; the result callbacks, handleBack, getSelectedItems and countSelected touch
     * it under lock.
     */
    ArrayList items = new ArrayList();
    /**
     * Keyed by file path with soft references, so a key can remain after its bitmap has been
     * collected, and loadThumbnail then returns null.
     */
    private HashMap<String, SoftReference<Bitmap>> thumbnailCache;
    
    /**
     * True only for views built by the three-argument constructor.
     */
    boolean searchMode = false;
    
    //记录进入的路径
    BrowseHistory pathStack;
    
    public static long shareCapacity = 0;
    public static long shareFreeSpace = 0;
    
    // 0: normal browsing, 1: multi-select
    private int mode = 0;
    
    /**
     * True while the list, not the grid, is visible; written by setListMode and setGridMode.
     */
    private boolean isListMode = true;
    
    private AutoDownloadChecker autoDownloader;
    private FileThumbnailDecoder thumbnailDecoder;
    
    //多线程的一组操作，防止加锁不全
    Object lock;
    
    private FileSizeChecker folderSizeChecker;
    
    /**
     * Set by setSharedCallback just before it starts LoadDeviceInfoTask, whose constructor takes
     * no arguments.
     */
    static ByteProgressListener pendingCallback;
    
    /**
     * Only this constructor creates linkView, so onPasswordReceived does nothing on views built with the
     * other constructors. A null container attaches the view to R.id.content.
     */
    public WifiFilesView(BaseActivity filesActivity)
    {
        this(filesActivity, (FrameLayout)null);
        // Created after the delegated constructor returns, because WifiLinkView takes rootView,
        // which initViews has just built.
        this.linkView = new WifiLinkView(filesActivity, this, rootView);
    }
   
    /**
     * Same setup as the two-argument constructor, then switches searchMode on.
     */
    public WifiFilesView(BaseActivity filesActivity, FrameLayout container, byte search)
    {
        lock = new Object();
    
        thumbnailCache = new HashMap<String, SoftReference<Bitmap>>();
        pathStack = new BrowseHistory();
        this.activity = filesActivity;
        this.initViews(container);
        autoDownloader = new AutoDownloadChecker(filesActivity, this);
        folderSizeChecker = new FileSizeChecker(filesActivity, this);
        thumbnailDecoder = new FileThumbnailDecoder(filesActivity, this);
        // Created on the constructing thread, so WifiFilesHandler messages are handled on that
        // thread's looper.
        handler = new WifiFilesHandler(this);
        searchMode = true;
    }
    
    public WifiFilesView(BaseActivity filesActivity, FrameLayout container)
    {
        lock = new Object();
    
        thumbnailCache = new HashMap<String, SoftReference<Bitmap>>();
        pathStack = new BrowseHistory();
        this.activity = filesActivity;
        this.initViews(container);
        autoDownloader = new AutoDownloadChecker(filesActivity, this);
        folderSizeChecker = new FileSizeChecker(filesActivity, this);
        thumbnailDecoder = new FileThumbnailDecoder(filesActivity, this);
        handler = new WifiFilesHandler(this);
    }
    
    /**
     * Builds the view tree: rootView goes into the given container, or into R.id.content when it
     * is null, before any child lookups.
     */
    private void initViews(FrameLayout container)
    {
        rootView = (RelativeLayout)activity.getLayoutInflater().inflate(R.layout.wifi_files_view, null);
        RelativeLayout.LayoutParams rootLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        FrameLayout fl = container==null?(FrameLayout)activity.findViewById(R.id.content):container;
        fl.addView(rootView, rootLp);
        //搜索栏
        searchBar = rootView.findViewById(R.id.wifi_files_searchbar);
        searchBar.setOnClickListener(this);
        LinearLayout.LayoutParams searchLp = (LinearLayout.LayoutParams)searchBar.getLayoutParams();
        // Search bar height comes from ScreenDimens.editHeight.
        searchLp.height = ScreenDimens.editHeight;
        searchBar.setLayoutParams(searchLp);
        
        //list列表
        listView = (ListView)activity.findViewById(R.id.wifi_files_listview);
        // Both adapters wrap the same items list, so one notifyAdapters call updates whichever
        // view is visible.
        listAdapter = new FileListAdapter(activity, this, items, this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        
        //grid列表
        gridView = (GridView)rootView.findViewById(R.id.wifi_files_gridview);
        gridAdapter = new FileGridAdapter(activity, this, items, this);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
        // Grid column width and side margins come from ScreenDimens.
        gridView.setColumnWidth(ScreenDimens.columnWidth);
        FrameLayout.LayoutParams gridLp = (FrameLayout.LayoutParams)gridView.getLayoutParams();
        gridLp.leftMargin = ScreenDimens.sideGap;
        gridLp.rightMargin = ScreenDimens.sideGap;
        gridView.setLayoutParams(gridLp);

        //空列表文字
        emptyView = rootView.findViewById(R.id.wifi_files_empty_text);
        //粘贴栏
        topBar = new TopBarController(activity, this);
        // The same controller serves as the top bar and as the callback that
        // onCheckedCountChanged drives.
        bottomBarController = topBar;
        // Top bar actions are routed back to this view.
        topBar.setActionListener(this);
        
        //进度
        progressBar = (ProgressBar) rootView.findViewById(R.id.wifi_link_view_progressbar);
    }
    
    /**
     * Each call stores the listener in the static field and starts a new thread running
     * LoadDeviceInfoTask; nothing waits for it.
     */
    public static void setSharedCallback(ByteProgressListener listener) 
	{
		pendingCallback = listener;
		Thread thread = new Thread(new LoadDeviceInfoTask());
		thread.start();
	}
    
    void setEmptyVisible(boolean visible)
    {
        if(visible)
        {
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Unselects the first selected item it finds and resets the top bar to none selected, then
     * writes the new name and path into the item at position. In search mode an update_wifi
     * broadcast is sent, and a success toast is always posted to the main looper.
     */
    @Override
    public final void onRenamed(int position, String newName, String newPath) 
    {
    	for (FileInfo fileInfo : (List<FileInfo>) items) 
    	{
    		if (fileInfo.selected) 
    		{
    			fileInfo.selected = false;
    			break;
    		}
    	}
    	bottomBarController.onNoneSelected();
    	// An out-of-range position skips the in-place rename, but the top bar reset, any broadcast
    	// and the toast still happen.
    	if(position>=0 && position<items.size())
        {
            ((FileInfo)items.get(position)).name = new String(newName);
            ((FileInfo)items.get(position)).path = new String(newPath);
            this.notifyAdapters();
        }
    	if(searchMode)
        {
            Intent intent = new Intent("com.calnolix.apps.nas.update_wifi");
            this.activity.sendBroadcast(intent);
        }
    	new Handler(Looper.getMainLooper()).post(new ToastSuccessNotifier(this));
   }
    
   /**
    * Posts AddItemTask to the main looper, so the item is handled there whichever thread calls
    * this.
    */
   public final void postItemUpdate(FileInfo fileInfo)
   {
       new Handler(Looper.getMainLooper()).post(new AddItemTask(this, fileInfo));
   }
    
   @Override
   public final void showMessage(String message) 
   {
   }
   
   /**
    * At the server root the title comes from DeviceInfo.fetchDeviceName, which is given handler,
    * whose message 100 can later set the name; below the root the title is the path's last entry
    * from FileUtils.getSmbEntryName.
    */
   private void updateTitle(String newPath)
   {
	   if (SmbConfig.serverUrl.equals(newPath))
	   {
		   setCurrentPath(DeviceInfo.getInstance().fetchDeviceName(handler));
	   }
	   else 
	   {
		   setCurrentPath(FileUtils.getSmbEntryName(newPath));
	   }
   }
   
   /**
    * Stores only a soft reference, then posts RefreshViewTask to the main looper so the views
    * redraw there whichever thread delivered the image.
    */
   @Override
    public final void onImageReady(String p, Bitmap bmp)
   {
	   //只取引用，暂不保持图像
	   thumbnailCache.put(p, new SoftReference<Bitmap>(bmp));
	   new Handler(Looper.getMainLooper()).post(new RefreshViewTask(this));
   }   
   
   /**
    * Refreshes the listing without changing depth: items is refilled under lock, the empty text
    * follows the list size, and the auto-download and folder-size checks restart. A null list only
    * hides the progress bar.
    */
   @Override
   public final void onResults(final ArrayList fileInfos)
   {
	   postHideProgress();
	   if(fileInfos == null)
       {
       } 
       else
       {
    	   synchronized(lock)
    	   {
    		   items.clear();
    		   items.addAll(fileInfos);
    	   }
           if(fileInfos.isEmpty())
           {
               setEmptyVisible(true);
           }
           else
           {
               setEmptyVisible(false);
           }
    	   notifyAdapters();
           autoDownloader.checkFirstMissing();
           // Replaces the top history entry with the current path instead of pushing, so depth and
           // the back button stay as they were.
           pathStack.replaceTop(fileInfos, pathStack.peekPath());
           folderSizeChecker.checkFolders();
           // The caller's list is emptied last, after every step that reads it.
           fileInfos.clear();
       }
   }
   
   /**
    * Enters a newly loaded folder: the empty text follows the list size, old item bitmaps are
    * recycled under lock before items is refilled, and the listing is pushed so depth grows by
    * one. A null list only hides the progress bar.
    */
   @Override
   public final void onResultsForPath(final ArrayList fileInfos, final String path)
   {
	   postHideProgress();
	   if(fileInfos == null)
       {
       } 
       else
       {
           if(fileInfos.isEmpty())
           {
               setEmptyVisible(true);
           }
           else
           {
               setEmptyVisible(false);
           }
		   synchronized(lock)
		   {
			   //recycle旧bitmap
			   recycleThumbnails();
			   items.clear();
			   items.addAll(fileInfos);
		   }
		   notifyAdapters();
           // The push must come before updateBackButton and updateTitle, which read the new depth
           // and top.
           pathStack.push(fileInfos, path);
           this.updateBackButton();
           fileInfos.clear();
           autoDownloader.checkFirstMissing();
           folderSizeChecker.checkFolders();
           // Pending thumbnail requests from the previous folder are dropped.
           thumbnailDecoder.clearQueue();
           // Search mode updates only the new-folder button; normal mode updates only the title.
           if(searchMode)
           {
               this.updateNewFolderButton();
           }
           if(!searchMode)
           {
               this.updateTitle(pathStack.peekPath());
               LogUtils.log("", "titlebar wifi onSearchFinish" + path);
           }
       }
   }
   
	/**
	 * Matches each deleted path against items with one forward scan whose index carries over, so
	 * deletedPaths must follow the order of items. Example: items [a, b, c] and deleted [a, c]: a
	 * matches at 0, the scan resumes at 0 and finds c at 2. In search mode an update_wifi
	 * broadcast follows.
	 */
	@Override
	public final void onFilesDeleted(final List deletedPaths)
	{
		if(deletedPaths.size() > 0)
        {
            ArrayList toRemove = new ArrayList();
            // the search position carries over from one name to the next
            int i = 0;
            for(Iterator iterator = deletedPaths.iterator(); iterator.hasNext();)
            {
                String path = (String)iterator.next();
                for(; i < items.size(); i++)
                {
                    if(path.equals(((FileInfo)items.get(i)).path))
                    {
                        toRemove.add((FileInfo)items.get(i));
                        break;
                    }
                }

            }

            // Removal uses FileInfo equality, and the top history entry is then rewritten with the
            // shortened list.
            items.removeAll(toRemove);
            pathStack.replaceTop(items, pathStack.peekPath());
            if(searchMode)
            {
                Intent intent = new Intent("com.calnolix.apps.nas.update_wifi");
                activity.sendBroadcast(intent);
            }
        }
        // FinishOperationTask is posted even when the list of paths is empty.
        new Handler(Looper.getMainLooper()).post(new FinishOperationTask(this));
    }
	
    public final void setContainerVisible(boolean visible)
    {
        if(!visible)
        {
            rootView.setVisibility(View.GONE);
        } else
        {
            rootView.setVisibility(View.VISIBLE);
        }
    }
    
    /**获取缓存的缩略图*/
	@Override
	public final Bitmap loadThumbnail(String filePath)
	{
		// String.valueOf turns a null argument into the string "null", so a null path is looked up
		// as that key instead of throwing.
		String path = String.valueOf(filePath);
		if(thumbnailCache.containsKey(path))
		{
		    // A present key can still yield null once its soft reference has been cleared.
		    return thumbnailCache.get(path).get();
		} else
		{
		    return null;
		}
	}
	
    /**
     * Returns null, not an empty list, when nothing is selected.
     */
    private ArrayList getSelectedItems()
    {
        ArrayList selectedItems = new ArrayList();

        synchronized(lock)
        {
            int count = items.size();
            for(int i = 0; i < count; i++)
            {
                if(((FileInfo)items.get(i)).selected)
                {
                    selectedItems.add((FileInfo)items.get(i));
                }
            }
        }
        
        return selectedItems.size() != 0?selectedItems:null;
    }
    
	/**
	 * Only flags travel in the intent: is_copy, is_src_wifi_folder, and is_search_mode in search
	 * mode; no paths are added here.
	 */
	private void openPasteActivity(boolean isCopy)
	{
		Intent intent = new Intent(activity, PasteToActivity.class);
		intent.putExtra("is_copy", isCopy);
		intent.putExtra("is_src_wifi_folder", true);
		if(searchMode)
		{
		    intent.putExtra("is_search_mode", true);
		}
		activity.startActivity(intent);
	}
    
   /**
    * Opens the paste screen as a move (is_copy false); copySelected() opens it as a copy.
    */
   @Override
   public final void cutSelected() 
   {
		openPasteActivity(false);
   }
   
   @Override
   public final void copySelected()
   {
		openPasteActivity(true);
   }
   
   /**
    * Zero or fewer checked calls onNoneSelected, exactly one calls onOneSelected, and two or more call onSeveralSelected.
    */
   @Override
   public final void onCheckedCountChanged(int count) 
   {
		if(null!=bottomBarController)
		{
			if(count<=0)
			{
				bottomBarController.onNoneSelected();
			}
			else if(count==1)
			{
				bottomBarController.onOneSelected();
			}
			else
			{
				bottomBarController.onSeveralSelected();
			}
		}
   }

	/**
	 * Any positive count reloads the current folder; zero or less does nothing.
	 */
	@Override
	public final void setCount(int count) 
	{
		if(count>0)
		{
			this.loadCurrentPath();
		}
	}
	
	public final void setTopBarVisible(boolean visible) 
	{
		topBar.setTopBarVisible(visible);
	}
   
    /**
     * Uses the same carried-over scan as onFilesDeleted, so the paths must follow the order of items.
     * Thumbnails of removed items are recycled after removal, and the refresh is posted only when
     * paths were given.
     */
    public final void removeItems(ArrayList filePaths)
    {
        if(filePaths != null && filePaths.size() > 0)
        {
            // the search position carries over from one path to the next
            int i = 0;
            ArrayList toRemove = new ArrayList();
            for(Iterator iterator = filePaths.iterator(); iterator.hasNext();)
            {
                String filePath = (String)iterator.next();
                for(; i < items.size(); i++)
                {
                    if(filePath.equals(((FileInfo)items.get(i)).path))
                    {
                        toRemove.add((FileInfo)items.get(i));
                        // Steps past the match so the next path searches after it; onFilesDeleted
                        // restarts at the matched index instead.
                        i++;
                        break;
                    }
                }
            }
            // Unlike onFilesDeleted, the top history entry is not rewritten here.
            items.removeAll(toRemove);
            for(Iterator iterator1 = toRemove.iterator(); iterator1.hasNext();)
            {
                FileInfo fileInfo = (FileInfo)iterator1.next();
                if(fileInfo.thumbnail != null && !fileInfo.thumbnail.isRecycled())
                {
                    fileInfo.thumbnail.recycle();
                }
            }

            new Handler(Looper.getMainLooper()).post(new RefreshAdaptersRunnable(this));
        }
    }
    
	/**
	 * Counts selected items under lock; handleBack uses it to resync the top bar after restoring a
	 * listing.
	 */
	private int countSelected()
    {
        int result = 0;
        synchronized(lock)
        {
            for(Iterator iterator = items.iterator(); iterator.hasNext();)
            {
                FileInfo fileInfo = (FileInfo)iterator.next();
                if(fileInfo.selected)
                {
                    result++;
                }
            }

        }
        return result;
    }
	
    /**
     * Called with lock held; each bitmap is recycled and its field nulled, so later null checks
     * see no thumbnail.
     */
    private void recycleThumbnails()
    {
        if(items.size() > 0)
        {
            for(Iterator iter = items.iterator(); iter.hasNext();)
            {
            	FileInfo info= (FileInfo)iter.next();
                if(info.thumbnail!= null)
                {
                	info.thumbnail.recycle();
                	info.thumbnail = null;
                }
            }
        }
    }
    
    /**
     * Only sets the top bar title; pathStack is not changed. WifiFilesHandler also calls it with
     * the device name.
     */
    public final void setCurrentPath(String path)
    {
    	topBar.setTitle(path);
    }
    
    /**
     * Opens a folder by path; while a load is running the call is dropped, not queued, and the
     * progress bar is shown only when a task starts.
     */
    public final void openRemoteTask(String folderPath)
    {
        if(null == loadTask || loadTask.getStatus() == AsyncTask.Status.FINISHED)
        {
            loadTask = new SearchTask(activity, this);
            loadTask.execute(new String[] {
                    folderPath
            });
            postShowProgress();
        }
    }
	
   /**
    * Reloads the top path of pathStack; does nothing when that path is null or a load is still
    * running.
    */
   public final void loadCurrentPath()
   {
	    if(pathStack.peekPath() != null && (null == loadTask || loadTask.getStatus() == AsyncTask.Status.FINISHED))
	    {
	         loadTask = new SearchTask(activity, this, (byte) 0);
	         loadTask.execute(new String[] {
	                 pathStack.peekPath()
	         });
	         postShowProgress();
	    }
   }
	
    /**
     * Pushes the current items with no path attached.
     */
    public final void pushCurrentPath()
    {
        pathStack.push(items, null);
    }
	
   /**
    * Returns false only when not in mode 1 and depth is 1 or less, leaving the back press to the
    * caller; in mode 1 it leaves multi-select and clears flags without popping. Otherwise it pops
    * the top entry and shows the previous listing from memory without starting a SearchTask.
    * Example: depth 3 pops to 2 and the back button stays; depth 2 pops to 1 and it hides.
    */
   @Override
   public final boolean handleBack()
   {
       boolean needPop = true;
	   setEmptyVisible(false);
	   // Pending thumbnail requests are dropped on every back press, even when nothing is popped.
	   thumbnailDecoder.clearQueue();
	   if(mode == 1)
	   {
	       setMode(0);
	       clearSelection();
       } else if(pathStack.depth() <= 1)
	   {
		   LogUtils.log("", "Paste processBackPressed_____________" + pathStack.depth());
		   needPop = false;
	   } else
	   {
	       LogUtils.log("", "Paste processBackPressed before pop_____________" + pathStack.depth());
		   ArrayList fileInfos = pathStack.pop();
           // Outside search mode the back button and title follow the new top; search mode instead
           // updates the new-folder button below.
           if(!searchMode)
           {
               this.updateBackButton();
               updateTitle(pathStack.peekPath());
               LogUtils.log("", "titlebar processBackPressed" + pathStack.peekPath());
           }
		   synchronized(lock)
		   {
			   //recycle旧bitmap
			   recycleThumbnails();
			   items.clear();
			   items.addAll(fileInfos);
		   }
		   notifyAdapters();
           fileInfos.clear();
           // Restored items keep their selected flags, so the top bar is recomputed from them.
           onCheckedCountChanged(countSelected());
	       autoDownloader.checkFirstMissing();
           folderSizeChecker.checkFolders();
           if(searchMode)
           {
               this.updateNewFolderButton();
           }
           LogUtils.log("", "Paste processBackPressed after pop_____________" + pathStack.depth());
	   }
	   return needPop;
   }
   
   /**
    * Restarts only the auto-download check; the listing is not reloaded.
    */
   public final void refreshFiles()
   {
       autoDownloader.checkFirstMissing();
   }
   
   public final void stopFiles() 
   {
       autoDownloader.cancel();
   }
   
   /**
    * Clears flags only; the adapters are not notified here.
    */
   public final void clearSelection() 
   {
        if(items != null && items.size() > 0)
        {
            for(Iterator iterator = items.iterator(); iterator.hasNext();)
            {
                ((FileInfo)iterator.next()).selected = false;
            }
        }
    }
    
    public final void showSearchBar() 
    {
        searchBar.setVisibility(View.VISIBLE);
    }
    
    public final void hideNewFolderButton()
    {
        topBar.setNewFolderVisible(false);
    }
    
    /**
     * Refreshes both adapters whether or not their view is visible.
     */
    public final void notifyAdapters() 
    {
        listAdapter.notifyDataSetChanged();
        gridAdapter.notifyDataSetChanged();
    }
    
    /**
     * Back is shown for depth above 1: depth 2, one folder below the root, shows it, and depth 1
     * hides it.
     */
    private void updateBackButton()
    {
        if(pathStack.depth() > 1)
        {
            topBar.setBackVisible(true);
        } else
        {
            topBar.setBackVisible(false);
        }
    }
    
    /**
     * Same threshold as the back button, so the new-folder button is hidden at the root.
     */
    private void updateNewFolderButton()
    {
        if(pathStack.depth() > 1)
        {
            topBar.setNewFolderVisible(true);
        } else
        {
            topBar.setNewFolderVisible(false);
        }
    }
	
	/**
	 * INVISIBLE keeps both views laid out. Unlike setGridMode, this method calls
	 * activity.setGridMode and does not touch the top bar's list-mode button.
	 */
	public final void setListMode(boolean isList) 
	{
		if(isList)
		{
			gridView.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
			listAdapter.notifyDataSetChanged();
		}
		else
		{
			listView.setVisibility(View.INVISIBLE);
			gridView.setVisibility(View.VISIBLE);
			gridAdapter.notifyDataSetChanged();
		}
		isListMode = isList;
		
		activity.setGridMode(isListMode?false:true);
	}
	
	/**
	 * Outside search mode, and only when topBar exists, isListMode is passed to the top bar's
	 * list-mode button.
	 */
	public final void setGridMode(boolean isGrid) 
	{
		if(isGrid)
		{
			gridView.setVisibility(View.VISIBLE);
			gridAdapter.notifyDataSetChanged();
			listView.setVisibility(View.INVISIBLE);
		}
		else
		{
			gridView.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
			listAdapter.notifyDataSetChanged();
		}
		isListMode = !isGrid;
		
		if(!searchMode)
		{
			if(topBar!=null)
			{
				topBar.setListModeVisible(isListMode?true:false);
			}
		}
	}
	
    public final int getMode()
    {
        return mode;
    }

    /**
     * Any nonzero value makes both adapters checkable, shows the edit bar and hides the activity's
     * tabs, while 0 reverses this; the value is stored as given, and onItemClick and handleBack
     * test for 1 exactly.
     */
    public final void setMode(int newMode)
    {
		if(newMode==0)
		{
			listAdapter.setCheckable(false);
	    	gridAdapter.setCheckable(false);
	    	topBar.setEditModeVisible(false);
	        activity.setTabsVisible(true);
		}
		else 
		{
			gridAdapter.setCheckable(true);
	    	listAdapter.setCheckable(true);
	        topBar.setEditModeVisible(true);
	        activity.setTabsVisible(false);
		}
	    
        this.mode = newMode;
	    this.notifyAdapters();
    }
    
	/**
	 * Opens SearchFilesActivity for the current folder, passed as search_folder, but only for the
	 * search bar and only when items is non-empty and the current path is known.
	 */
	@Override
	public final void onClick(View view)
	{
	    if(view.getId() == R.id.wifi_files_searchbar && items != null && items.size() > 0 && pathStack.peekPath() != null)
	    {
	        Intent intent = new Intent(activity, SearchFilesActivity.class);
	        intent.putExtra("search_folder", pathStack.peekPath());
	        activity.startActivity(intent);
	    }
	}
	
	/**
	 * Both helpers post to the main looper, so progress visibility changes run there whatever
	 * thread calls them.
	 */
	private void postShowProgress()
	{
		new Handler(Looper.getMainLooper()).post(new ShowProgressRunnable(this));
	}
	
	private void postHideProgress()
	{
		new Handler(Looper.getMainLooper()).post(new HideViewTask(this));
	}
	
	public final void postRefresh()
	{
		new Handler(Looper.getMainLooper()).post(new RefreshDisplayTask(this));
	}
	
    /**
     * Only opens the confirmation dialog with BatchSelectionTask as its action; nothing is deleted
     * in this method.
     */
    @Override
    public final void deleteSelected()
    {
        new DeleteConfirmDialog(activity, new BatchSelectionTask(this));
    }
    
   /**
    * With no current path a warning dialog appears whose confirm button only closes it; otherwise
    * fileActions shows its new-folder dialog for the current path with this view as callback.
    */
   @Override
   public final void newFolder()
	{
		if(pathStack.peekPath()==null)
		{
			new AlertDialog.Builder(activity)
			.setIcon(R.drawable.ic_launcher)
			.setTitle(R.string.warning)
			.setMessage(R.string.not_connect_or_net_error)
			.setPositiveButton(R.string.confirm, new NoOpDialogListener(this))
			.show();				
		}
		else
		{
			activity.fileActions.showNewFolderDialog(activity, pathStack.peekPath(), this);
		}
	}
   
  /**
   * Finds the first selected item and its index, resetting fileInfo to null after each miss so it
   * stays null when nothing is selected. Example: items [a, b, c] with b selected gives
   * selectedIndex 1. The rename dialog gets the name, the parent path from getSmbParentPath and
   * that index, the position form onRenamed checks.
   */
  @Override
  public final void renameSelected()
   {
	   FileInfo fileInfo = null;
	   int selectedIndex = 0;
        for(final Iterator iter = items.iterator(); iter.hasNext();)
        {
            fileInfo = (FileInfo)iter.next();
            if(fileInfo.selected)
            {
            	break;
            }
            selectedIndex++;
            fileInfo = null;
        }
        if(fileInfo != null)
        {
           String name = fileInfo.name;
           String path = FileUtils.getSmbParentPath(fileInfo.path);
           activity.fileActions.showRenameDialog(name, path, selectedIndex, activity, this);
        }
	}
  
   /**
    * Queues the path on thumbnailDecoder, which was built with this view as its listener.
    */
   @Override
   public final void requestThumbnail(String filePath)
   {
       thumbnailDecoder.addFile(filePath);
   }
  
   public final void onPasswordReceived(String password)
    {
        if(linkView != null)
        {
            linkView.onPasswordReceived(password);
        }
    }
   
   /**
    * The reload is skipped if a load is already running, but the toast is still shown.
    */
   @Override
   public final void onFolderCreated()
   {
       loadCurrentPath();
       new Handler(Looper.getMainLooper()).post(new ToastSuccessRunnable(this));
   }
   
   /**
    * In mode 1 a click only toggles the item's selected flag. Otherwise folders open through
    * openRemoteTask, and files are handled by MIME type from MimeTypeResolver: audio and video are
    * streamed from an HTTP URL, images open in ImageBrowserActivity with every image of the
    * folder, and anything else is opened from a local copy, downloading it first when needed.
    */
   @Override
   public final void onItemClick(AdapterView adapterView, View clickView, int position, long id)
   {
       if(getMode() == 1)
       {
           ((FileInfo)items.get(position)).selected = !((FileInfo)items.get(position)).selected;
           this.notifyAdapters();
       } else
       {
		   String newPath;
		   FileInfo fileInfo = (FileInfo)items.get(position);
           String fileName = fileInfo.name;
           String filePath = fileInfo.path;
           boolean directory = fileInfo.isDirectory;
           
           if(directory)
           {
               openRemoteTask(filePath);
           } else
           {
			   String mimeType = MimeTypeResolver.getMimeType(activity, fileName);
			   // A null MIME type makes the click do nothing.
			   if(mimeType != null)
			   {
			       if(mimeType.startsWith("video/") || mimeType.startsWith("audio/"))
			       {
			    	   //拼装video或Audio的播放URL
			    	  String requestAdr = "http://" + SmbConfig.serverAddress + ":2048";
			    	  String filepathOnServer = "/sda1";
			          String fileNameOnServer = filePath.substring(SmbConfig.serverUrl.length() - 1);
			          newPath = requestAdr + filepathOnServer + fileNameOnServer;			           
			          try
			          {
			        	  // URLEncoder escapes everything, including ":" and "/", and turns spaces
			        	  // into "+"; the replacements turn "+" into %20 and restore ":" and "/",
			        	  // so only other characters stay escaped. Example: ".../sda1/a b.mp3"
			        	  // becomes ".../sda1/a%20b.mp3", while a real "+" in a name stays %2B.
			        	  newPath = URLEncoder.encode(newPath, "utf-8").replaceAll("\\+", "%20").replaceAll("%3A", ":").replaceAll("%2F", "/");
			          }
			          catch(Exception e)
			          {
			              e.printStackTrace();
			              // On an encoding failure nothing is opened.
			              return;
			          }
			          
			          Intent intent = new Intent(Intent.ACTION_VIEW);
			          Uri uri = Uri.parse(newPath);
			          intent.setDataAndType(uri, mimeType);
			          try
			          {
			        	  activity.startActivity(intent);
			          }
			          catch (ActivityNotFoundException e)
			          {
			        	  e.printStackTrace();
			          }
			       } 
			       else
			       {
			            if(mimeType.startsWith("image/"))
			            {
			                // type counts images seen so far, so when the clicked item is reached
			                // it equals that item's index in imageItems. Example: items [dir,
			                // x.jpg, note.txt, y.jpg] and a click on y.jpg give filteredPosition 1
			                // and two images.
			                int type = 0;
			                int filteredPosition = 0;
			                ArrayList imageItems = new ArrayList();
			                for(Iterator iterator = items.iterator(); iterator.hasNext();)
			                {
			                	FileInfo fileInfo2 = (FileInfo)iterator.next();
			                    
			                    if(fileInfo == fileInfo2)
			                    {
			                        filteredPosition = type;
			                    }
			                    mimeType = MimeTypeResolver.getMimeType(activity, fileInfo2.name);
			                    if(mimeType != null &&
			                            mimeType.startsWith("image/"))
			                    {
			                        imageItems.add(new ImageItemInfo(fileInfo2.path, fileInfo2.size, fileInfo2.lastModified));
			                        type++;
			                    }
			                }
			
			                if(imageItems.size()>0)
			                {
			                    // Automatic downloading is cancelled before the browser opens,
			                    // with request code 0.
			                    autoDownloader.cancel();
			                    Intent intent = new Intent(activity, ImageBrowserActivity.class);
			                    intent.putExtra("current_index", filteredPosition);
			                    intent.putParcelableArrayListExtra("files_info", imageItems);
			                    activity.startActivityForResult(intent, 0);
			                }
			                
			                return;
			            }
			            // The local target is the category directory for the MIME type from
			            // FileUtils.getCategoryDirectory, plus the file name.
			            newPath = (new StringBuilder(String.valueOf(
			            		FileUtils.getCategoryDirectory(mimeType)))).append("/").append(fileName).toString();
			                
				        //若文件名存在且大小、修改时间都一致，则无需重新下载，直接调起查看器。
					    if(FileUtils.isUnchanged(newPath, fileInfo.size, fileInfo.lastModified))
					    {
					    	// The existing copy is opened as a file URI, with the path run through
					    	// FileUtils.encodeSmbPath, in a chooser titled with that path.
					    	Uri uri = Uri.parse("file://" + FileUtils.encodeSmbPath(newPath));
		                    if(mimeType != null)
		                    {
		                        Intent intent = new Intent(Intent.ACTION_VIEW);
		                        intent.setDataAndType(uri, mimeType);
		                        Intent openIntent = Intent.createChooser(intent, newPath);
		                        try 
		                        {
		                        	activity.startActivity(openIntent);
		                		} 
		                        catch (ActivityNotFoundException e) 
		                		{
		                			e.printStackTrace();
		                		}
		                    }
					    }
					    else
					    {
						    // When FileUtils.hasEnoughSpace fails, FileUtils.trimCache gets one
						    // try; if that fails too, a short no_enough_memory toast appears and
						    // nothing is downloaded. Either success path starts a DownloadThread
						    // from the remote path to newPath with a TransferCallback as listener.
						    if(FileUtils.hasEnoughSpace(fileInfo.lastModified))
						    {
				               TransferCallback thread = new TransferCallback(this, fileName);
				               new DownloadThread(filePath, fileInfo.lastModified, fileInfo.size, newPath, thread).start();
						    }
						    else
						    {
						    	if(FileUtils.trimCache(fileInfo.lastModified))
						    	{
						    		TransferCallback thread = new TransferCallback(this, fileName);
					               	new DownloadThread(filePath, fileInfo.lastModified, fileInfo.size, newPath, thread).start();
						    	}
						    	else
						    	{
						       		Toast.makeText(activity, R.string.no_enough_memory, Toast.LENGTH_SHORT).show();
						    	}
						    }
					    }
			       }
			   }
           }
       }
   }
   
   public final String getCurrentPath()
   {
       return pathStack.peekPath();
   }
   
   /**
    * Returns the live list backing both adapters, not a copy.
    */
   public final ArrayList getItems()
   {
       return items;
   }
   
   /**
    * Null when nothing is selected, otherwise the selected paths in item order.
    */
   public final ArrayList getSelectedPaths()
   {
       ArrayList selectedItems = getSelectedItems();
       if(selectedItems != null && selectedItems.size() > 0)
       {
           ArrayList paths = new ArrayList();
           for(Iterator iterator = selectedItems.iterator(); iterator.hasNext();)
           {
               paths.add(((FileInfo)iterator.next()).path);
           }
           return paths;
       }
       return null;
   }
}
