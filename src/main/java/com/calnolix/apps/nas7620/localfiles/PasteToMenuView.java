/*
 * Drives the paste-to destination menu as two levels on one list: with pasteMode true, index 0 is
 * the Wi-Fi entry and the other entry is local storage; with pasteMode false, indices point into
 * the storage volumes. buildMenu fills both lists and their capacities before the views are
 * inflated, and onBytes later replaces the Wi-Fi entry's totals from WifiFilesView's callback.
 * Picking a volume that has space passes its path to PasteToActivity.showFolder and hides the
 * menu; back moves from the volume list to the top level, or finishes the activity from the top.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolix.apps.nas7620.PasteToActivity;
import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.ScreenDimens;
import com.calnolix.apps.nas7620.model.WarningDialog;
import com.calnolix.apps.nas7620.callbacks.ByteProgressListener;
import com.calnolix.apps.nas7620.config.StorageHelper;
import com.calnolix.apps.nas7620.config.StorageVolume;

import java.util.ArrayList;
import java.util.List;

public final class PasteToMenuView
implements View.OnClickListener, AdapterView.OnItemClickListener, ByteProgressListener, Checkable
{
	private PasteToActivity activity;
	/**
	 * Defaults to false, so setPasteMode(true) is needed before the top-level indices apply.
	 */
	boolean pasteMode;
	/**
	 * Only chooses the title text in setPasteMode.
	 */
	private boolean copyMode;
	private FrameLayout container;
	private LinearLayout menuView;
	private ListView listView;
	/**
	 * Index 0 is the Wi-Fi entry and index 1 is local storage; onBytes and onItemClick rely on
	 * index 0.
	 */
	ArrayList menuItems;
	/**
	 * One entry per volume that has a path: external storage first, then SD cards, then USB
	 * volumes.
	 */
	ArrayList storageItems;
	MenuAdapter adapter;
	/**
	 * Built with the field initializers, so it is bound to the looper of the thread that
	 * constructs this view.
	 */
	Handler refreshHandler = new MenuRefreshHandler(this);
	private View backView;
	private TextView titleView;
	private String targetName;
	private String targetPath;

	public PasteToMenuView(PasteToActivity pasteToActivity)
	{
		activity = pasteToActivity;

		// Menu data exists before the adapter does; NotifyRunnable's null check covers a Wi-Fi
		// update that runs before the adapter is set.
		buildMenu();

        menuView = (LinearLayout)activity.getLayoutInflater().inflate(R.layout.paste_to_menu_view, null);
        RelativeLayout.LayoutParams params =
        		new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        container = (FrameLayout)activity.findViewById(R.id.paste_to_menu_container);
        container.addView(menuView, params);

        FrameLayout topbar = (FrameLayout)container.findViewById(R.id.paste_to_menu_topbar);
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams)topbar.getLayoutParams();
        layout.height = ScreenDimens.topBarHeight;
        topbar.setLayoutParams(layout);

        listView = (ListView)menuView.findViewById(R.id.paste_to_menu_view_listview);
        adapter = new MenuAdapter(this, pasteToActivity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        titleView = (TextView)menuView.findViewById(R.id.paste_to_menu_view_title);
        titleView.setTextSize(ScreenDimens.titleTextSize);

        backView = menuView.findViewById(R.id.paste_to_menu_view_back);
        FrameLayout.LayoutParams backViewLayout = (FrameLayout.LayoutParams)backView.getLayoutParams();
        backViewLayout.width = ScreenDimens.backButtonWidth;
        backView.setLayoutParams(backViewLayout);
        backView.setOnClickListener(this);
	}

	@Override
	public final void onClick(View v)
	{
		// Back runs through handleBack: from the storage list it returns to the top menu; from the
		// top menu it finishes the activity.
		if (v.getId() == R.id.paste_to_menu_view_back)
			handleBack();
	}

	private void buildMenu()
	{
		menuItems = new ArrayList();
		MenuItem item = new MenuItem(this, R.drawable.wifi, activity.getString(R.string.wifi_storage), null, true);
		// The Wi-Fi entry starts from WifiFilesView's last known totals; registering this view as
		// the shared callback lets onBytes replace them.
		item.size = WifiFilesView.shareCapacity;
		item.freeSpace = WifiFilesView.shareFreeSpace;
		menuItems.add(item);

		WifiFilesView.setSharedCallback(this);

		MenuItem localItem = new MenuItem(this, R.drawable.this_machine, activity.getString(R.string.local_storage), null, true);
		menuItems.add(localItem);

		storageItems = new ArrayList();

        StorageHelper helper = StorageHelper.getInstance(activity);

        // Without a StorageHelper no volume entries are added, and the local entry keeps the
        // values MenuItem gave it.
        if (helper == null)
            return;

        if (StorageHelper.getExternalStoragePath() != null)
        {
        	MenuItem machineItem = new MenuItem(this, R.drawable.list_folder, activity.getString(R.string.this_machine),
        			StorageHelper.getExternalStoragePath(), false);
        	storageItems.add(machineItem);
        	fillStorageSpace(machineItem);
        }

        if (helper.getSdCardVolumes() != null)
        {
        	for (StorageVolume volume : (List<StorageVolume>) helper.getSdCardVolumes())
        	{
        		if (volume.path != null)
        		{
        			// Each volume entry keeps its mount path as subtitle, which fillStorageSpace
        			// reads and onItemClick passes on as the target path.
        			MenuItem sdcardItem = new MenuItem(this, R.drawable.list_folder, "Sdcard", volume.path, false);
        			storageItems.add(sdcardItem);
        			fillStorageSpace(sdcardItem);
        		}
        	}
        }

        if (helper.getUsbVolumes() != null)
        {
        	for (StorageVolume volume : (List<StorageVolume>) helper.getUsbVolumes())
        	{
        		if (volume.path != null)
        		{
        			MenuItem usbItem = new MenuItem(this, R.drawable.list_folder, "Usb", volume.path, false);
        			storageItems.add(usbItem);
        			fillStorageSpace(usbItem);
        		}
        	}
        }

        // The local storage entry shows the totals of all storage volumes
        if (storageItems.size() > 0) localItem.size = localItem.freeSpace = 0;
        // Example: volumes of 32 GB total with 10 GB free and 64 GB total with 50 GB free give the
        // local entry 96 and 60; with no volumes the loop adds nothing.
        for (MenuItem s : (ArrayList<MenuItem>) storageItems)
        {
        	localItem.size += s.size;
        	localItem.freeSpace += s.freeSpace;
        }
	}

	/**
	 * Block size is widened to long before multiplying: 4096-byte blocks times 1,000,000 blocks is
	 * 4,096,000,000, past int range. Any failure, such as a path StatFs rejects, records 0 and 0,
	 * which onItemClick treats as no space.
	 */
	private static void fillStorageSpace(MenuItem menuItem)
	{
		try
		{
            StatFs stat = new StatFs(menuItem.subtitle);
            int blocks = stat.getBlockSize();
            menuItem.size = (long)blocks * stat.getBlockCount();
            menuItem.freeSpace = (long)blocks * stat.getAvailableBlocks();
		}
		catch (Exception e)
		{
			menuItem.size = 0;
			menuItem.freeSpace = 0;
		}
	}


	/**
	 * Reuses entry 0: size takes totalBytes and freeSpace takes freeBytes. The redraw is posted
	 * to the main looper.
	 */
	@Override
	public final void onBytes(long totalBytes, long freeBytes)
	{
		MenuItem item = (MenuItem)menuItems.get(0);
		item.size = totalBytes;
		item.freeSpace = freeBytes;
		new Handler(Looper.getMainLooper()).post(new NotifyRunnable(this));
	}

	/**
	 * The title follows copyMode rather than pasteMode, so setCopyMode has to run first for the
	 * title to match.
	 */
	public final void setPasteMode(boolean pasteMode)
	{
		this.pasteMode = pasteMode;
		if (copyMode)
			titleView.setText(R.string.copy_to);
		else
			titleView.setText(R.string.cut_to);
		adapter.notifyDataSetChanged();
	}

	public final void setCopyMode(boolean copyMode)
	{
		this.copyMode = copyMode;
	}

	public final void setMenuVisible(boolean visible)
	{
		if (visible)
			container.setVisibility(View.VISIBLE);
		else
			container.setVisibility(View.GONE);
	}

    /**
     * Returns false once the activity is finishing and true when it only moved up a level.
     */
    @Override
    public final boolean handleBack() {
        if (pasteMode) {
            setMenuVisible(false);
            activity.finish();
            return false;
        }
        else {
            setPasteMode(true);
            return true;
        }
    }


	@Override
	public final void onItemClick(AdapterView<?> listView, View v, int itemIndex, long id)
	{
		if (pasteMode)
		{
			// The Wi-Fi entry opens only while WifiLinkView reports a link; any other top-level
			// index drops to the volume list.
			if (itemIndex == 0)
			{
				if (WifiLinkView.isLinked())
				{
					activity.showWifiPage();
				}
				else
					new WarningDialog(activity, R.string.not_login);
			}
			else
				setPasteMode(false);
		}
		else
		{
			// Size 0 comes from fillStorageSpace's failure path as well as from an empty volume,
			// and both get the no-memory warning.
			if (((MenuItem)storageItems.get(itemIndex)).size == 0)
			{
				new WarningDialog(activity, R.string.storage_no_memory);
			}
			else
			{
				targetName = new String(((MenuItem)storageItems.get(itemIndex)).title);
				targetPath = new String(((MenuItem)storageItems.get(itemIndex)).subtitle);
				activity.showFolder(targetPath);
				setMenuVisible(false);
			}
		}
	}

}
