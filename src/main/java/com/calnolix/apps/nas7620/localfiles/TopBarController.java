/*
 * Builds the file browser's top bar, with a normal and an edit variant, and its bottom bar of
 * copy, cut, rename and delete buttons inside containers of the activity's layout. It sizes them
 * from ScreenDimens and routes every click. View-mode and edit-mode clicks go to the WifiFilesView
 * host, while copy, cut and delete go to an optional FileOperationCallback. The LifecycleCallback
 * selection callbacks enable the bottom buttons to match how many items are selected. The
 * constructor looks its containers up on the activity, so the activity's content view must be set
 * first.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.ScreenDimens;
import com.calnolix.apps.nas7620.callbacks.FileOperationCallback;
import com.calnolix.apps.nas7620.callbacks.LifecycleCallback;

public final class TopBarController implements View.OnClickListener, LifecycleCallback
{
    private Activity activity;
    private RelativeLayout topBar;
    private RelativeLayout normalBar;
    private View normalBack;
    private View listButton;
    private View gridButton;
    private View editButton;

    private RelativeLayout editBar;
    private View editBack;
    private View newFolderButton;

    private FrameLayout bottomBar;
    private View copyButton;
    private View cutButton;
    private View renameButton;
    private View deleteButton;

    /**
     * Receives copy, cut and delete; rename goes to the host instead.
     */
    private FileOperationCallback listener;

    /**
     * Owner of the mode, list layout, selection, rename and new-folder actions.
     */
    private WifiFilesView host;

    public TopBarController(Activity activity, WifiFilesView host)
    {
        this.activity = activity;
        this.host = host;

        // top bar
        View content = this.activity.getLayoutInflater().inflate(R.layout.wifi_files_top_bar, null);
        // Inflated with a null parent, the bar's root gets no layout params from XML, so
        // match-parent params are supplied here.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // The activity must already hold this container; findViewById returns null otherwise and
        // addView below would throw.
        this.topBar = (RelativeLayout) this.activity.findViewById(R.id.wifi_files_toolbar_top);
        this.topBar.addView(content, params);

        // Both variants live in the same inflated bar; setEditModeVisible shows one and hides the
        // other.
        this.normalBar = (RelativeLayout) topBar.findViewById(R.id.wifi_files_topbar_normal);
        this.normalBack = normalBar.findViewById(R.id.wifi_files_topbar_normal_back);
        this.listButton = normalBar.findViewById(R.id.wifi_files_topbar_normal_list);
        this.gridButton = normalBar.findViewById(R.id.wifi_files_topbar_normal_grid);
        this.editButton = normalBar.findViewById(R.id.wifi_files_topbar_normal_editBtn);

        ((TextView)normalBar.findViewById(R.id.wifi_files_topbar_normal_contentText)).setTextSize(ScreenDimens.titleTextSize);

        this.editBar = (RelativeLayout) this.topBar.findViewById(R.id.wifi_files_topbar_edit);
        this.editBack = this.editBar.findViewById(R.id.wifi_files_topbar_edit_back);
        this.newFolderButton = this.editBar.findViewById(R.id.wifi_files_topbar_edit_newFolder);

        ((TextView)editBar.findViewById(R.id.wifi_files_topbar_edit_contentText)).setTextSize(ScreenDimens.titleTextSize);

        // One listener serves all buttons; onClick tells them apart by view id.
        this.normalBack.setOnClickListener(this);
        this.listButton.setOnClickListener(this);
        this.gridButton.setOnClickListener(this);
        this.editButton.setOnClickListener(this);
        this.editBack.setOnClickListener(this);
        this.newFolderButton.setOnClickListener(this);

        // bottom bar
        LinearLayout bottomContent = (LinearLayout) this.activity.getLayoutInflater().inflate(R.layout.toolbar_bottom, null);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // The activity layout must provide wifi_files_toolbar_bottom as a FrameLayout, and
        // bottomContent fills it.
        this.bottomBar = (FrameLayout) this.activity.findViewById(R.id.wifi_files_toolbar_bottom);
        this.bottomBar.addView(bottomContent, bottomParams);

        this.copyButton = bottomContent.findViewById(R.id.toolbar_copy_text);
        this.cutButton = bottomContent.findViewById(R.id.toolbar_cut_text);
        this.renameButton = bottomContent.findViewById(R.id.toolbar_rename_text);
        this.deleteButton = bottomContent.findViewById(R.id.toolbar_delete_text);

        this.copyButton.setOnClickListener(this);
        this.cutButton.setOnClickListener(this);
        this.renameButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);

        // The buttons start disabled until a selection callback reports one or more items.
        disableBottomButtons();

        // The cast requires the top container's parent to be a LinearLayout; any other parent type
        // throws ClassCastException.
        LinearLayout.LayoutParams topBarParams = (LinearLayout.LayoutParams) topBar.getLayoutParams();
        topBarParams.height = ScreenDimens.topBarHeight;
        // The top bar's height comes from ScreenDimens.topBarHeight, overriding the layout.
        topBar.setLayoutParams(topBarParams);

        LinearLayout listOrGrid = (LinearLayout)normalBar.findViewById(R.id.wifi_files_topbar_normal_listOrGrid);
        RelativeLayout.LayoutParams   listOrGridParams = (RelativeLayout.LayoutParams) listOrGrid.getLayoutParams();
        // The view-mode toggle, both back buttons, the edit button and the new-folder button all
        // share ScreenDimens.backButtonWidth.
        listOrGridParams.width = ScreenDimens.backButtonWidth;
        listOrGrid.setLayoutParams(listOrGridParams);

        RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) normalBack.getLayoutParams();
        backParams.width = ScreenDimens.backButtonWidth;
        normalBack.setLayoutParams(backParams);

        RelativeLayout.LayoutParams editParams = (RelativeLayout.LayoutParams) editButton.getLayoutParams();
        editParams.width = ScreenDimens.backButtonWidth;
        editButton.setLayoutParams(editParams);

        RelativeLayout.LayoutParams newFolderParams = (RelativeLayout.LayoutParams) newFolderButton.getLayoutParams();
        newFolderParams.width = ScreenDimens.backButtonWidth;
        newFolderButton.setLayoutParams(newFolderParams);

        RelativeLayout.LayoutParams editBackParams = (RelativeLayout.LayoutParams) editBack.getLayoutParams();
        editBackParams.width = ScreenDimens.backButtonWidth;
        editBack.setLayoutParams(editBackParams);

        // bottomBar sits inside a RelativeLayout.
        RelativeLayout.LayoutParams bottomBarParams = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        bottomBarParams.height = ScreenDimens.searchBarHeight;
        bottomBar.setLayoutParams(bottomBarParams);
    }

    /**
     * Used at start and when no item is selected.
     */
    private void disableBottomButtons()
    {
        this.copyButton.setEnabled(false);
        this.cutButton.setEnabled(false);
        this.renameButton.setEnabled(false);
        this.deleteButton.setEnabled(false);
    }

    /**
     * Called with no items selected; all four operations turn off.
     */
    @Override
    public final void onNoneSelected()
    {
        disableBottomButtons();
    }

    /**
     * May be called at any time; each click reads the field when it happens.
     */
    public final void setActionListener(FileOperationCallback listener)
    {
        this.listener = listener;
    }

    /**
     * Writes both variants so the title stays the same when edit mode switches bars.
     */
    public final void setTitle(String title)
    {
        TextView text = (TextView) normalBar.findViewById(R.id.wifi_files_topbar_normal_contentText);
        text.setText(title);

        text = (TextView) editBar.findViewById(R.id.wifi_files_topbar_edit_contentText);
        text.setText(title);
    }

    /**
     * Hides the whole top bar, both variants together.
     */
    public final void setTopBarVisible(boolean visible)
    {
        if(!visible)
        {
            this.topBar.setVisibility(View.GONE);
        }
        else
        {
            this.topBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onOneSelected()
    {
        // One item selected: all four operations, rename included, are enabled.
        this.copyButton.setEnabled(true);
        this.cutButton.setEnabled(true);
        this.renameButton.setEnabled(true);
        this.deleteButton.setEnabled(true);
    }

    /**
     * True means list mode is active: the list button hides and the grid button offers the switch
     * back; onClick makes the same swap.
     */
    public final void setListModeVisible(boolean visible)
    {
        if(visible)
        {
            listButton.setVisibility(View.GONE);
            gridButton.setVisibility(View.VISIBLE);
        }
        else
        {
            listButton.setVisibility(View.VISIBLE);
            gridButton.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike onOneSelected, rename stays disabled here.
     */
    @Override
    public final void onSeveralSelected()
    {
        this.copyButton.setEnabled(true);
        this.cutButton.setEnabled(true);
        this.renameButton.setEnabled(false);
        this.deleteButton.setEnabled(true);
    }

    /**
     * Edit mode shows the edit bar and bottom bar and hides the normal bar; leaving edit mode
     * reverses all three.
     */
    public final void setEditModeVisible(boolean visible)
    {
        if(visible)
        {
            editBar.setVisibility(View.VISIBLE);
            normalBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
        }
        else
        {
            normalBar.setVisibility(View.VISIBLE);
            editBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Affects only the normal bar's back button; the edit bar's back stays visible.
     */
    public final void setBackVisible(boolean visible)
    {
        if(!visible)
        {
            normalBack.setVisibility(View.GONE);
        }
        else
        {
            normalBack.setVisibility(View.VISIBLE);
        }
    }

    public final void setNewFolderVisible(boolean visible)
    {
        if(visible)
        {
            newFolderButton.setVisibility(View.VISIBLE);
        }
        else
        {
            newFolderButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onClick(View v)
    {
        switch(v.getId())
        {
        case R.id.wifi_files_topbar_normal_back:
            activity.onBackPressed();
            break;

        case R.id.wifi_files_topbar_normal_list:
            // The host switches layout and the buttons swap as in setListModeVisible(true).
            host.setListMode(true);
            listButton.setVisibility(View.GONE);
            gridButton.setVisibility(View.VISIBLE);
            break;

        case R.id.wifi_files_topbar_normal_grid:
            host.setListMode(false);
            listButton.setVisibility(View.VISIBLE);
            gridButton.setVisibility(View.GONE);
            break;

        case R.id.wifi_files_topbar_normal_editBtn:
            // Toggles between modes 0 and 1; e.g. from 1 it goes to 0, and any mode other than 0
            // also goes to 0.
            if (host.getMode() == 0)
            {
                host.setMode(1);
            }
            else
            {
                host.setMode(0);
            }
            break;

        case R.id.toolbar_copy_text:
            // With no listener set, copy, cut and delete clicks are ignored.
            if(listener != null)
            {
                listener.copySelected();
            }
            break;

        case R.id.toolbar_cut_text:
            if(listener != null)
            {
                listener.cutSelected();
            }
            break;

        case R.id.toolbar_rename_text:
            // Rename goes to the host directly, so it works even without a listener.
            host.renameSelected();
            break;

        case R.id.toolbar_delete_text:
            if(listener != null)
            {
                listener.deleteSelected();
            }
            break;

        case R.id.wifi_files_topbar_edit_back:
            // Leaving edit mode through the edit back button also drops the selection; the edit
            // button in the normal bar does not.
            host.setMode(0);
            host.clearSelection();
            break;

        case R.id.wifi_files_topbar_edit_newFolder:
            // New folder is reachable only from the edit bar, shown or hidden by
            // setNewFolderVisible.
            host.newFolder();
            break;

        default:
            break;
        }
    }
}
