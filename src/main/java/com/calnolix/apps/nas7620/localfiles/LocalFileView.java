/*
 * Shows one directory's entries in a list and a grid that share a single item list, and handles
 * opening, selection, back navigation and thumbnails. It runs in two modes: the root-mode
 * constructor starts empty, is filled from outside and counts navigation levels in pathStack so
 * back can return to a saved search list; the other constructor opens rootPath at once and walks
 * back up through parent directories until it reaches rootPath, then removes its views. After each
 * listing change loadPath notifies both adapters, calls checkFolders and clears the decoder's
 * queue. Decoded bitmaps arrive through onImageReady into a cache of soft references that
 * loadThumbnail reads.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calnolix.apps.nas7620.BaseActivity;
import com.calnolix.apps.nas7620.ImageBrowser.ImageBrowserActivity;
import com.calnolix.apps.nas7620.ImageBrowser.ImageItemInfo;
import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.ScreenDimens;
import com.calnolix.apps.nas7620.SearchFilesActivity;
import com.calnolix.apps.nas7620.callbacks.ThumbnailLoader;
import com.calnolix.apps.nas7620.media.LogUtils;
import com.calnolix.apps.nas7620.files.FileInfo;
import com.calnolix.apps.nas7620.files.FileUtils;
import com.calnolix.apps.nas7620.files.MimeTypeResolver;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public final class LocalFileView implements View.OnClickListener, AdapterView.OnItemClickListener, ThumbnailLoader, ImageDecodeListener
{
    private BaseActivity activity;
    private LocalMediaController controller;
    private ViewGroup container;
    private ListView listView;
    private GridView gridView;
    private FileListAdapter listAdapter;
    private FileGridAdapter gridAdapter;
    private View emptyView;
    /**
     * Shared by both adapters and refilled in place (cleared, then added to); set to null once the
     * non-root view tears itself down in onBack.
     */
    ArrayList items;
    /**
     * Snapshot taken by addSearchRoot and restored by onBack at the search level; only the
     * root-mode constructor creates it.
     */
    private ArrayList searchResults;
    private FolderSizeChecker folderSizeChecker;
    FileThumbnailDecoder thumbnailDecoder;
    /**
     * Maps a file path to a SoftReference of its decoded thumbnail, so the garbage collector may
     * reclaim bitmaps under memory pressure; a cleared reference reads as a miss.
     */
    private HashMap thumbnailCache = new HashMap();
    private File currentDir;
    /**
     * True only after the three-argument constructor; it picks which back rules onBack applies and
     * whether loadPath pushes levels or updates the keyword.
     */
    private boolean isRoot;
    /**
     * Root mode only: grows by one per forward step (a directory opened with usePathStack, or the
     * marker from addSearchRoot) and shrinks by one per back step; only its size is ever read.
     */
    private ArrayList pathStack;
    private ViewGroup parentView;
    private String rootPath;
    /**
     * Keyword shown while the non-root view sits at rootPath; stays null when none is given.
     */
    private String searchFolder;
    private final String searchRootKey = "search_root";

    /**
     * Non-root mode: isRoot stays false and pathStack and searchResults stay null, which the
     * non-root branches of loadPath and onBack never touch.
     */
    public LocalFileView(BaseActivity baseActivity, LocalMediaController localMediaController, String searchFolder, String rootPath, ViewGroup parentView)
    {
        activity = baseActivity;
        controller = localMediaController;
        folderSizeChecker = new FolderSizeChecker(activity, this);
        thumbnailDecoder = new FileThumbnailDecoder(activity, this);
        if (searchFolder != null)
            this.searchFolder = new String(searchFolder);
        // rootPath must be non-null here, since new String throws on null, unlike searchFolder
        // above.
        this.rootPath = new String(rootPath);
        this.parentView = parentView;
        initViews();
        // initViews ran while items was still null, so the adapters got null; loadPath's setItems
        // calls hand them this list.
        items = new ArrayList();
        loadPath(this.rootPath, true);
    }

    /**
     * Root mode: nothing is listed until entries are added from outside or a directory is opened.
     */
    public LocalFileView(BaseActivity baseActivity, LocalMediaController localMediaController, ViewGroup parentView)
    {
        activity = baseActivity;
        controller = localMediaController;
        folderSizeChecker = new FolderSizeChecker(activity, this);
        thumbnailDecoder = new FileThumbnailDecoder(activity, this);
        this.parentView = parentView;
        initViews();
        items = new ArrayList();
        searchResults = new ArrayList();
        pathStack = new ArrayList();
        // The adapters were built before items existed, so the new list has to be handed to them
        // explicitly.
        listAdapter.setItems(items);
        gridAdapter.setItems(items);
        isRoot = true;
    }

    private void initViews()
    {
        RelativeLayout contentView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.local_storage_view, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        container = contentView;
        // Without a given parent the content goes into local_media_content and container becomes
        // that parent itself, so the teardown in onBack empties that parent.
        if (parentView == null)
        {
            parentView = (ViewGroup) activity.findViewById(R.id.local_media_content);
            container = parentView;
        }
        parentView.addView(contentView, params);
        listAdapter = new FileListAdapter(activity, controller, items, this);
        listView = (ListView) contentView.findViewById(R.id.local_storage_view_listview);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        // Only the list view pauses thumbnail decoding while scrolling; the grid registers no
        // scroll listener.
        listView.setOnScrollListener(new ScrollStateListener(this));
        gridAdapter = new FileGridAdapter(activity, controller, items, this);
        gridView = (GridView) contentView.findViewById(R.id.local_storage_view_gridview);
        // Add margins for left and right
        LinearLayout.LayoutParams gridLayoutParams = (LinearLayout.LayoutParams)gridView.getLayoutParams();
        // The cast above only holds while the grid's parent in local_storage_view is a
        // LinearLayout; ScreenDimens also supplies the column width set below.
        gridLayoutParams.leftMargin = ScreenDimens.sideGap;
        gridLayoutParams.rightMargin = ScreenDimens.sideGap;
        gridView.setLayoutParams(gridLayoutParams);

        gridView.setColumnWidth(ScreenDimens.columnWidth);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
        emptyView = contentView.findViewById(R.id.local_storage_view_emptyText);
    }

    @Override
    public final void onClick(View v)
    {
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        // In select mode a tap only flips the entry's check mark; otherwise directories open in
        // place, images go to the image browser and other files go to a chooser by MIME type.
        if (controller.selectMode)
        {
            ((FileInfo) items.get(position)).selected = !((FileInfo) items.get(position)).selected;
            notifyChanged();
        }
        else
        {
            if (((FileInfo) items.get(position)).isDirectory)
            {
                // Goes through loadPath with usePathStack true, so root mode records one more
                // level.
                loadPath(((FileInfo) items.get(position)).path, true);
            }
            else
            {
                if (FileUtils.isImage(activity, ((FileInfo) items.get(position)).name))
                {
                    ArrayList list = new ArrayList();
                    FileInfo item = (FileInfo) items.get(position);
                    int count = 0;
                    int currentIndex = 0;
                    // currentIndex counts only the image entries before the tapped one: for
                    // [folder, a.jpg, notes.txt, b.png], tapping b.png gives index 1 in the
                    // two-item list.
                    for (FileInfo info : (ArrayList<FileInfo>) items) {
                        if (item == info)
                            currentIndex = count;
                        String mimeType = MimeTypeResolver.getMimeType(activity, info.name);
                        if (mimeType != null && mimeType.startsWith("image/"))
                        {
                            list.add(new ImageItemInfo(info.path, info.size, info.lastModified));
                            count++;
                        }
                    }
                    // If the MIME check keeps no entries, nothing opens, and the return still
                    // skips the chooser path.
                    if (list.size() > 0)
                    {
                        Intent it = new Intent(activity, ImageBrowserActivity.class);
                        it.putExtra("current_index", currentIndex);
                        it.putParcelableArrayListExtra("files_info", list);
                        activity.startActivityForResult(it, 0);
                    }
                    return;
                }
                String filePath = ((FileInfo) items.get(position)).path;
                String mimetype = MimeTypeResolver.getMimeType(activity, filePath);

                Uri fileUri = Uri.parse("file://" + FileUtils.encodeSmbPath(filePath));

                if (mimetype != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(fileUri, mimetype);
                    String title = ((FileInfo) items.get(position)).name;
                    Intent chooser = Intent.createChooser(intent, title);
                    // A missing handler is only printed, so the tap ends with nothing opened.
                    try {
                        activity.startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    // A file with no known MIME type is only logged and opens nothing.
                    LogUtils.log("", "mimetype is null, path = " + filePath);
                }
            }
        }
    }

    private void pushPath(String path)
    {
        pathStack.add(path);
    }

    /**
     * Rebuilds items from the directory at path: subdirectories first, then files, each group
     * sorted by name ignoring case, with directories given size 0. Back navigation passes
     * usePathStack false so loading the parent does not add a level.
     */
    private void loadPath(String path, boolean usePathStack)
    {
        setEmptyVisible(false);
        File file = new File(path);
        // A missing path only shows a toast; items, currentDir and the stack keep their old
        // values.
        if (!file.exists())
            Toast.makeText(activity, R.string.file_not_exist, Toast.LENGTH_LONG).show();
        else
        {
            currentDir = file;
            // In non-root mode the keyword is searchFolder at rootPath and the last path segment
            // anywhere below it.
            if (!isRoot)
                if ((currentDir != null) && (rootPath.equals(currentDir.getPath())))
                {
                    controller.setKeyword(searchFolder);
                } else
                {
                    String pathSegment = FileUtils.getLastPathSegment(path);
                    controller.setKeyword(pathSegment);
                }
            // listFiles returns null for a non-directory or an I/O error; that case clears the
            // list and shows the empty text.
            File[] files = file.listFiles();
            ArrayList dirs = new ArrayList();
            ArrayList fileslist = new ArrayList();
            ArrayList list = new ArrayList();
            if (files != null)
            {
                for (File file2 : files) {
                    if (file2.isDirectory())
                    {
                        dirs.add(file2);
                    } else
                    {
                        fileslist.add(file2);
                    }

                }
                Collections.sort(dirs, new DirNameComparator(this));
                for (File file2 : (ArrayList<File>) dirs) {
                    list.add(new FileInfo(true, file2.getPath(), file2.getName(), 0L,
                            file2.lastModified()));
                }
                Collections.sort(fileslist, new FileNameComparator(this));
                for (File file2 : (ArrayList<File>) fileslist) {
                    FileInfo item = new FileInfo(false, file2.getPath(), file2.getName(), file2.length(),
                            file2.lastModified());
                    list.add(item);
                }

                // Old thumbnails are recycled before items is refilled in place, so the adapters
                // keep the same list object.
                recycleItems();
                items.addAll(list);
                listAdapter.setItems(items);
                gridAdapter.setItems(items);
                notifyChanged();
                if (items.isEmpty())
                    setEmptyVisible(true);
                // Only root-mode forward navigation adds a level and shows the new-folder action.
                if (isRoot && usePathStack)
                {
                    controller.setNewFolderVisible(true);
                    pushPath(path);
                }
                folderSizeChecker.checkFolders();
                // Queued thumbnail requests from the previous listing are cleared once the new
                // listing is in place.
                thumbnailDecoder.clearQueue();
            } else
            {
                recycleItems();
                notifyChanged();
                setEmptyVisible(true);
            }
        }
    }

    private void setEmptyVisible(boolean vi)
    {
        // GONE rather than INVISIBLE, so the hidden text takes no layout space.
        if (vi)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
    }

    public final void showList()
    {
        if ((listView != null) && (gridView != null))
        {
            gridView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    public final void showGrid()
    {
        if ((listView != null) && (gridView != null))
        {
            listView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }
    }

    public final ArrayList getSelectedPaths()
    {
        ArrayList list = new ArrayList();
        Iterator iter = items.iterator();
        while (iter.hasNext())
        {
            FileInfo item = (FileInfo)iter.next();
            // Paths are copied; the result is empty, not null, when nothing is checked.
            if (item.selected)
                list.add(new String(item.path));
        }
        return list;
    }

    public final String getCurrentPath()
    {
        // Needs a directory loaded first, since only a successful loadPath sets currentDir.
        return currentDir.getPath();
    }

    /**
     * Returns the last checked entry when several are checked, or null when none is; the path is a
     * copy.
     */
    public final PathPosition getSelectedItem()
    {
        Iterator iter = items.iterator();
        int pos = 0;
        PathPosition pp = null;
        while (iter.hasNext())
        {
            FileInfo item = (FileInfo)iter.next();
            if (item.selected)
            {
                pp = new PathPosition(this);
                pp.position = pos;
                pp.path = new String(item.path);
            }
            pos++;
        }
        return pp;
    }

    /**
     * Saves the current entries as the search level and pushes a marker level so onBack can tell
     * it apart; the FileInfo objects are shared with items, not copied.
     */
    public final void addSearchRoot()
    {
        searchResults.addAll(items);
        pushPath(searchRootKey);
    }

    /**
     * Frees each entry's thumbnail bitmap and then empties items; a null list is skipped.
     */
    private void recycleItems()
    {
        if (items != null)
        {
            Iterator iter = items.iterator();
            while (iter.hasNext())
            {
                FileInfo item = (FileInfo)iter.next();
                if (item.thumbnail != null)
                {
                    item.thumbnail.recycle();
                    item.thumbnail = null;
                }
            }
            items.clear();
        }
    }

    public final void openSearch()
    {
        // Does nothing for an empty listing; otherwise the search is scoped to the directory being
        // shown.
        if ((items != null) && (items.size() > 0))
        {
            Intent it = new Intent(activity, SearchFilesActivity.class);
            it.putExtra("search_folder", currentDir.getPath());
            activity.startActivity(it);
        }
    }

    /**
     * Drops the top level; it returns 1 for an already empty stack and 0 otherwise, a result
     * onBack ignores.
     */
    private int popPath()
    {
        if (pathStack.size() <= 0)
            return 1;
        pathStack.remove(pathStack.size() - 1);
        return 0;
    }

    /**
     * Returns true when the back step was handled here and false when the caller should leave this
     * view.
     */
    public final boolean onBack()
    {
        boolean res = true;
        // Root-mode trace: after addSearchRoot the stack holds one level and opening a folder
        // makes two; back at two restores the search list and pops to one, back at one returns
        // false, and deeper levels load the parent and pop one.
        if (isRoot)
            if (pathStack.size() == 2)
            {
                recycleItems();
                items.addAll(searchResults);
                notifyChanged();
                popPath();
                controller.setNewFolderVisible(false);
                folderSizeChecker.checkFolders();
                thumbnailDecoder.clearQueue();
            } else
            {
                if (pathStack.size() <= 1)
                {
                    res = false;
                    folderSizeChecker.stop();
                    thumbnailDecoder.clearQueue();
                } else
                {
                    // The parent is loaded without pushing, and popPath then removes the level
                    // just left.
                    loadPath(currentDir.getParent(), false);
                    popPath();
                    folderSizeChecker.checkFolders();
                    thumbnailDecoder.clearQueue();
                }
            }
        else
            if ((rootPath != null) && (currentDir != null) && (!rootPath.equals(currentDir.getPath())))
            {
                loadPath(currentDir.getParent(), false);
                folderSizeChecker.checkFolders();
                thumbnailDecoder.clearQueue();
            } else
            {
                // Teardown removes the views, frees the thumbnails and sets items to null, so this
                // instance is not usable afterward.
                res = false;
                folderSizeChecker.stop();
                thumbnailDecoder.clearQueue();
                container.removeAllViews();
                parentView.removeView(container);
                recycleItems();
                items = null;
            }
        return res;
    }

    public final void clearChecked()
    {
        // Clears the flags without notifying the adapters; the views refresh only on a later
        // notify.
        if ((items != null) && (items.size() > 0))
        {
            Iterator iter = items.iterator();
            while (iter.hasNext())
            {
                ((FileInfo)iter.next()).selected = false;
            }
        }
    }

    /**
     * Returns the live list, not a copy, so callers see later refills and removals.
     */
    public final ArrayList getItems()
    {
        return items;
    }

    public final int getItemCount()
    {
        return items.size();
    }

    /**
     * Non-root mode lists currentDir again; root mode only redraws the current entries.
     */
    public final void reload()
    {
        if (!isRoot)
        {
            String path = currentDir.getPath();
            loadPath(path, false);
        }
        notifyChanged();
    }

    public final void notifyChanged()
    {
        if (listAdapter != null)
            listAdapter.notifyDataSetChanged();
        if (gridAdapter != null)
            gridAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the first entry matching each given path and ignores unknown paths; if a path is
     * listed twice, removeItems holds that entry twice and the isRecycled check stops a second
     * recycle. The redraw is posted to the main looper, so the adapters are notified on the UI
     * thread whichever thread calls.
     */
    public final void removeItems(ArrayList path)
    {
        ArrayList removeItems = new ArrayList();
        Iterator iter = path.iterator();
        while (iter.hasNext())
        {
            String str = (String)iter.next();
            for (int i = 0; i < items.size(); i++)
                if (str.equals(((FileInfo) items.get(i)).path))
                {
                    removeItems.add(items.get(i));
                    break;
                }
        }
        items.removeAll(removeItems);
        iter = removeItems.iterator();
        while (iter.hasNext())
        {
            FileInfo item = (FileInfo)iter.next();
            if ((item.thumbnail != null) && (!item.thumbnail.isRecycled()))
                item.thumbnail.recycle();
        }
        new Handler(Looper.getMainLooper()).post(new ListRefreshRunnable(this));
    }

    public final void setSelectMode(boolean vi)
    {
        listAdapter.setCheckable(vi);
        gridAdapter.setCheckable(vi);
        notifyChanged();
    }

    public final void enableStorageIcons()
    {
        listAdapter.enableStorageIcons();
        gridAdapter.enableStorageIcons();
    }

    public final void updateItem(int position, String name, String path)
    {
        // An out-of-range position changes nothing, but the views still refresh.
        if ((position >= 0) && (position < items.size()))
        {
            ((FileInfo) items.get(position)).name = new String(name);
            ((FileInfo) items.get(position)).path = new String(path);
        }
        notifyChanged();
    }

    /**
     * Returns null on a miss, including when the soft reference has been cleared; String.valueOf
     * turns a null path into the key "null".
     */
    @Override
    public final Bitmap loadThumbnail(String path)
    {
        Bitmap bmp = null;
        if (thumbnailCache.containsKey(String.valueOf(path)))
            bmp = (Bitmap)((SoftReference)thumbnailCache.get(String.valueOf(path))).get();
        return bmp;
    }

    @Override
    public final void requestThumbnail(String path)
    {
        thumbnailDecoder.addFile(path);
    }

    /**
     * Caches the bitmap under its path, then posts ThumbnailReadyRunnable to the main looper, so
     * the follow-up runs on the UI thread whichever thread delivers the image.
     */
    @Override
    public final void onImageReady(String path, Bitmap bmp)
    {
        thumbnailCache.put(path, new SoftReference(bmp));
        new Handler(Looper.getMainLooper()).post(new ThumbnailReadyRunnable(this));
    }

}
