/*
 * Builds the local-files menu inside the activity's content frame. A list and a grid show either
 * five file-type category rows or one row per storage volume, and top-bar buttons switch between
 * list and grid and between the two row sets. On construction it fills the rows, inflates and
 * sizes the views, creates a LocalFileLister that reports back through onTransfer, and starts a
 * MediaSizeScanner thread. onTransfer stores a count and byte size on a category row and posts a
 * redraw to the main looper, while scheduleRefresh rereads volume space two seconds later. Tapping
 * a row opens it through MainActivity.showLocalMedia, by type code for categories and by path for
 * volumes.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolix.apps.nas7620.MainActivity;
import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.ScreenDimens;
import com.calnolix.apps.nas7620.callbacks.TransferProgressListener;
import com.calnolix.apps.nas7620.config.StorageHelper;
import com.calnolix.apps.nas7620.config.StorageVolume;
import com.calnolix.apps.nas7620.media.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class LocalFilesMenu implements View.OnClickListener,
		AdapterView.OnItemClickListener, TransferProgressListener, Checkable {
	/**
	 * The one loader thread tracked here; restartLoader cancels it before starting a new
	 * MediaSizeScanner.
	 */
	private MediaSizeScanner loadThread;
	/**
	 * Current layout, passed to showLocalMedia so an opened category or folder uses the same list
	 * or grid form.
	 */
	private boolean gridMode;
	LocalFileLister scanner;
	private GridView gridView;
	private ListView listView;
	private View listButton;
	private View gridButton;
	private View formatButton;
	private View folderButton;
	private TextView titleView;
	MainActivity activity;
	private MenuListAdapter listAdapter;
	private MenuGridAdapter gridAdapter;
	private final int itemSize = 80;
	/**
	 * Five category rows in fixed order: photo, video, audio, document, other. Their positions are
	 * the indices used by onTransfer, typeCodes and onItemClick.
	 */
	ArrayList<LocalFilesMenuItem> categoryItems;
	/**
	 * Storage rows built in loadItems: this machine first, then SD cards, then USB drives. The
	 * list is empty when there is no storage helper and no path.
	 */
	ArrayList<LocalFilesMenuItem> folderItems;
	private LinearLayout container;
	/**
	 * Maps a row position to the type code passed to showLocalMedia. onTransfer uses the same
	 * positions, so scan type 3 fills the document row and type 4 the other row.
	 */
	int[] typeCodes = { 0, 1, 2, 3, 4 };
	/**
	 * false makes onItemClick index categoryItems and true folderItems; only the folder and format
	 * buttons change it.
	 */
	boolean folderMode;

	public LocalFilesMenu(MainActivity activity) {
		this.gridMode = false;
		this.activity = activity;
		// Runs before the adapters are created, so categoryItems and folderItems exist when the views
		// first bind.
		loadItems();
		// Inflated with no parent, so the layout takes its size only from contentParams when added
		// to the content frame below.
		this.container = ((LinearLayout) this.activity.getLayoutInflater()
				.inflate(R.layout.local_files_menu, null));
		// -1 is MATCH_PARENT, so the menu fills the frame in both directions.
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				-1, -1);
		((FrameLayout)this.activity.findViewById(R.id.content)).addView(this.container, contentParams);
		
		FrameLayout topBar = (FrameLayout) this.container.findViewById(R.id.local_files_menu_topbar);
		// The top bar height and title size come from ScreenDimens rather than from the layout
		// file.
		LinearLayout.LayoutParams topBarParams = (LinearLayout.LayoutParams) topBar.getLayoutParams();
		topBarParams.height = ScreenDimens.topBarHeight;
		topBar.setLayoutParams(topBarParams);
		((TextView) topBar.findViewById(R.id.local_files_menu_title))
				.setTextSize(ScreenDimens.titleTextSize);
		this.listView = ((ListView) this.container.findViewById(R.id.local_files_menu_listview));
		this.listAdapter = new MenuListAdapter(this, this.activity);
		this.listView.setAdapter(this.listAdapter);
		this.listView.setOnItemClickListener(this);
		this.gridView = ((GridView) this.container.findViewById(R.id.local_files_menu_gridview));
		this.gridAdapter = new MenuGridAdapter(this, this.activity);
		this.gridView.setAdapter(this.gridAdapter);
		this.gridView.setOnItemClickListener(this);
		this.gridView.setColumnWidth(ScreenDimens.columnWidth);
		LinearLayout.LayoutParams gridParams = (LinearLayout.LayoutParams) this.gridView.getLayoutParams();
		gridParams.leftMargin = ScreenDimens.sideGap;
		gridParams.rightMargin = ScreenDimens.sideGap;
		this.gridView.setLayoutParams(gridParams);
		this.listButton = this.container.findViewById(R.id.local_files_menu_topbar_listBtn);
		this.gridButton = this.container.findViewById(R.id.local_files_menu_topbar_gridBtn);
		this.folderButton = this.container.findViewById(R.id.local_files_menu_topbar_folder);
		this.formatButton = this.container.findViewById(R.id.local_files_menu_topbar_format);
		// All four top-bar buttons get the same width as a back button.
		FrameLayout.LayoutParams listButtonParams = (FrameLayout.LayoutParams) this.listButton.getLayoutParams();
		listButtonParams.width = ScreenDimens.backButtonWidth;
		this.listButton.setLayoutParams(listButtonParams);
		FrameLayout.LayoutParams gridButtonParams = (FrameLayout.LayoutParams) this.gridButton.getLayoutParams();
		gridButtonParams.width = ScreenDimens.backButtonWidth;
		this.gridButton.setLayoutParams(gridButtonParams);
		FrameLayout.LayoutParams folderButtonParams = (FrameLayout.LayoutParams) this.folderButton.getLayoutParams();
		folderButtonParams.width = ScreenDimens.backButtonWidth;
		this.folderButton.setLayoutParams(folderButtonParams);
		FrameLayout.LayoutParams formatButtonParams = (FrameLayout.LayoutParams) this.formatButton.getLayoutParams();
		formatButtonParams.width = ScreenDimens.backButtonWidth;
		this.formatButton.setLayoutParams(formatButtonParams);
		this.titleView = ((TextView) this.container.findViewById(R.id.local_files_menu_title));
		this.listButton.setOnClickListener(this);
		this.gridButton.setOnClickListener(this);
		this.folderButton.setOnClickListener(this);
		this.formatButton.setOnClickListener(this);
		// Constructing the lister replaces LocalFileLister's static document and archive
		// collectors with empty ones, so earlier scan results are dropped.
		this.scanner = new LocalFileLister(this);
		// Started last, once every view and the lister are in place.
		startLoader();
	}

	/**
	 * Static so LocalFilesRefreshRunnable can reread space for each volume row. Any exception from
	 * StatFs sets both values to 0, which differs from the -1 an unmeasured row keeps.
	 */
	static void loadVolumeInfo(LocalFilesMenuItem item) {
		try {
			StatFs statFs = new StatFs(item.path);
			int blockSize = statFs.getBlockSize();
			int blockCount = statFs.getBlockCount();
			int availableBlocks = statFs.getAvailableBlocks();
			// Widening to long before multiplying avoids int overflow: 4096-byte blocks times
			// 1,000,000 blocks is 4,096,000,000, beyond int's maximum of about 2.1 billion.
			item.totalBytes = ((long) blockSize * blockCount);
			item.freeBytes = ((long) blockSize * availableBlocks);
		} catch (Exception e){
			item.totalBytes = 0L;
			item.freeBytes = 0L;
		}
		LogUtils.log("", "volumeCheck " + item.path
				+ ": total - " + item.totalBytes + ", free - "
				+ item.freeBytes);
	}

	/**
	 * Category rows have a null path and are always built; volume rows are built only for volumes
	 * that have a path.
	 */
	private void loadItems() {
		this.categoryItems = new ArrayList();
		this.categoryItems.add(new LocalFilesMenuItem(this,
				R.drawable.menu_list_photo, R.drawable.menu_grid_photo,
				this.activity.getString(R.string.local_file_menu_photo),
				null));
		this.categoryItems.add(new LocalFilesMenuItem(this,
				R.drawable.menu_list_video, R.drawable.menu_grid_video,
				this.activity.getString(R.string.local_file_menu_video), null));
		this.categoryItems.add(new LocalFilesMenuItem(this,
				R.drawable.menu_list_audio, R.drawable.menu_grid_audio,
				this.activity.getString(R.string.local_file_menu_audio), null));
		this.categoryItems.add(new LocalFilesMenuItem(this,
				R.drawable.menu_list_doc, R.drawable.menu_grid_doc,
				this.activity.getString(R.string.local_file_menu_document),
				null));
		this.categoryItems.add(new LocalFilesMenuItem(this,
				R.drawable.menu_list_other, R.drawable.menu_grid_other,
				this.activity.getString(R.string.local_file_menu_other), null));
		this.folderItems = new ArrayList();
		StorageHelper storageHelper = StorageHelper.getInstance(this.activity);
		// Without a StorageHelper only the five category rows exist and folderItems stays empty.
		if(storageHelper == null) return;
		if (StorageHelper.getExternalStoragePath() != null) {
			LocalFilesMenuItem machineItem = new LocalFilesMenuItem(this, R.drawable.list_folder,
							R.drawable.grid_folder,
							this.activity.getString(R.string.this_machine),
							StorageHelper.getExternalStoragePath());
			this.folderItems.add(machineItem);
			loadVolumeInfo(machineItem);
		}
		if (storageHelper.getSdCardVolumes() != null) {
			Iterator sdCards = storageHelper.getSdCardVolumes().iterator();
			while (sdCards.hasNext()) {
				StorageVolume sdCard = (StorageVolume)sdCards.next();
				// A volume with no path gets no row.
				if (sdCard.path == null) continue;
				LocalFilesMenuItem sdCardItem = new LocalFilesMenuItem(this, R.drawable.list_folder,
										R.drawable.grid_folder, "Sdcard",
										sdCard.path);
				this.folderItems.add(sdCardItem);
				loadVolumeInfo(sdCardItem);
			}
		}
		if (storageHelper.getUsbVolumes() != null) {
			Iterator usbDrives = storageHelper.getUsbVolumes()
					.iterator();
			while (usbDrives.hasNext()) {
				StorageVolume usbDrive = (StorageVolume) usbDrives.next();
				if (usbDrive.path == null) continue;
				LocalFilesMenuItem usbItem = new LocalFilesMenuItem(this, R.drawable.list_folder,
										R.drawable.grid_folder, "Usb",
										usbDrive.path);
				this.folderItems.add(usbItem);
				loadVolumeInfo(usbItem);
			}
		}
	}

	/**
	 * Refreshes only the visible adapter.
	 */
	final void refreshViews() {
		// The hidden adapter is brought up to date when it is shown, since setGridMode and the
		// list and grid buttons call this after swapping visibility.
		if (this.listView.getVisibility() == View.VISIBLE) {
			this.listAdapter.notifyDataSetChanged();
			
		}else{
				this.gridAdapter.notifyDataSetChanged();	
		}
	}

	/**
	 * Each call makes a new MediaSizeScanner bound to this menu and overwrites loadThread.
	 */
	private void startLoader() {
		this.loadThread = new MediaSizeScanner(this);
		this.loadThread.start();
	}

	/**
	 * Cancels the current loader, if any, before starting a fresh one, so only the newest is
	 * tracked.
	 */
	public final void restartLoader() {
		if (this.loadThread != null)
			this.loadThread.cancel();
		startLoader();
	}

	/**
	 * Makes the same view changes as the list and grid buttons, but leaves the activity's own grid
	 * setting untouched.
	 */
	public final void setGridMode(boolean grid) {
		if (grid) {
			// Only the button that switches to the other mode is shown.
			this.gridView.setVisibility(View.VISIBLE);
			this.listView.setVisibility(View.GONE);
			this.listButton.setVisibility(View.VISIBLE);
			this.gridButton.setVisibility(View.GONE);
			refreshViews();
			this.gridMode = true;
		} else {
			this.gridView.setVisibility(View.GONE);
			this.listView.setVisibility(View.VISIBLE);
			this.listButton.setVisibility(View.GONE);
			this.gridButton.setVisibility(View.VISIBLE);
			refreshViews();
			this.gridMode = false;
		}
	}

	public final void scheduleRefresh(){
		// 2000 ms later on the main looper, LocalFilesRefreshRunnable rereads space for every
		// volume row and refreshes the visible view.
		new Handler(Looper.getMainLooper()).postDelayed(new LocalFilesRefreshRunnable(this), 2000L);
	}

	@Override
	public final void onTransfer(int type, int count, long size) {
		// type indexes categoryItems directly, so only 0 to 4 are accepted. Counts are stored at
		// once, and the view refresh is posted to the main looper.
		if ((type < 0) || (type >= this.typeCodes.length))
			return;
		this.categoryItems.get(type).fileCount = count;
		this.categoryItems.get(type).fileSize = size;
		new Handler(Looper.getMainLooper()).post(new LocalFilesNotifyRunnable(this));
	}

	public final void setContainerVisible(boolean visible) {
		// Hiding uses GONE, so the menu also gives up its space in the layout.
		if (!visible){
			this.container.setVisibility(View.GONE);
			 return;
		}
		this.container.setVisibility(View.VISIBLE);
	}

	@Override
	public final boolean handleBack() {
		return false;
	}

	@Override
	public final void onClick(View view) {
		// The list and grid buttons also pass the mode to the activity through setGridMode. The
		// folder and format buttons swap which row set is shown and the title.
		if (view.getId() == R.id.local_files_menu_topbar_listBtn) {
			this.gridView.setVisibility(View.GONE);
			this.listView.setVisibility(View.VISIBLE);
			this.listButton.setVisibility(View.GONE);
			this.gridButton.setVisibility(View.VISIBLE);
			refreshViews();
			this.gridMode = false;
			activity.setGridMode(false);
			return;
		} else if (view.getId() == R.id.local_files_menu_topbar_gridBtn) {
			this.gridView.setVisibility(View.VISIBLE);
			this.listView.setVisibility(View.GONE);
			this.listButton.setVisibility(View.VISIBLE);
			this.gridButton.setVisibility(View.GONE);
			refreshViews();
			this.gridMode = true;
			activity.setGridMode(true);
			return;
		} else if (view.getId() == R.id.local_files_menu_topbar_folder) {
			// folderMode changes before refreshViews, so the redraw already sees the new row set.
			this.folderMode = true;
			refreshViews();
			this.folderButton.setVisibility(View.GONE);
			this.formatButton.setVisibility(View.VISIBLE);
			// The title names the row set now shown; the format button brings back the categories.
			this.titleView.setText(R.string.local_file_menu_title_folder);
			return;
		} else if (view.getId() == R.id.local_files_menu_topbar_format) {
			this.folderMode = false;
			refreshViews();
			this.folderButton.setVisibility(View.VISIBLE);
			this.formatButton.setVisibility(View.GONE);
			this.titleView.setText(R.string.local_file_menu_title_format);
		}
	}

	@Override
	public final void onItemClick(AdapterView parent, View view,	int position, long id) {
		// position indexes categoryItems or folderItems depending on folderMode, which must match
		// what the adapters show. A category with a count of 0 ignores the tap.
		if (!this.folderMode){
			// Example: tapping position 3 (documents) with fileCount 12 calls showLocalMedia with
			// type code 3, the row title, a null path, true and gridMode; with fileCount 0 the tap
			// does nothing.
			if (this.categoryItems.get(position).fileCount > 0){
				this.activity.showLocalMedia(this.typeCodes[position],
					this.categoryItems.get(position).title,
					null, true, this.gridMode);
			}
		} else {
			// Volume rows always open, with type code 0, the volume's path, and false as the
			// fourth argument instead of true.
			this.activity.showLocalMedia(
					0,
					this.folderItems.get(position).title,
					this.folderItems.get(position).path,
					false, this.gridMode);
		}
	}
}
