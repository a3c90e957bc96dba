/*
 * Drives a PIN password screen for the file safebox that switches between a menu layout
 * (stopRootLayout) and a keypad layout (keypadRootLayout). onCreate reads the password and the
 * starting mode from the intent extras, rescales the views and shows one layout; onItemClick moves
 * from the menu to the keypad for closing or changing the password. Keypad taps go to
 * PinPadClickListener and background results to FileSafeboxHandler, while updateDots and
 * updateInputState redraw the dots and prompt from the shared fields. Leaving is blocked while
 * passwordTask is non-null, and only mode 1 returns safeboxState and userPassword as the result.
 */
package com.calnolix.apps.nas7620.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.ScreenDimens;
import com.calnolix.apps.nas7620.network.WifiAdmin;

import java.util.ArrayList;
import java.util.List;

public class FileSafeboxActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Pixel sizes fixed once at class initialization from the ScreenDimens scale factors; for
     * example, a heightScale of 0.8 gives a keypad 360 px tall.
     */
    private static final int childWidth = (int) (118f * ScreenDimens.widthScale);
    private static final int childHeight = (int) (118f * ScreenDimens.heightScale);
    private static final int pwdLayoutHeight = (int) (320f * ScreenDimens.heightScale);
    private static final int keypadHeight = (int) (450f * ScreenDimens.heightScale);
    private static final int vendorLogoWidth = (int) (188f * ScreenDimens.widthScale);
    private static final int vendorLogoHeight = (int) (55f * ScreenDimens.heightScale);
    private static final int vendorNameWidth = (int) (187f * ScreenDimens.widthScale);
    private static final int vendorNameHeight = (int) (36f * ScreenDimens.heightScale);

    private ImageView keypadButton0;
    private ImageView keypadButton1;
    private ImageView keypadButton2;
    private ImageView keypadButton3;
    private ImageView keypadButton4;
    private ImageView keypadButton5;
    private ImageView keypadButton6;
    private ImageView keypadButton7;
    private ImageView keypadButton8;
    private ImageView keypadButton9;
    private ImageView keypadDeleteButton;
    private ImageView vendorNameIcon;
    private ImageView vendorLogoIcon;

    TextView titleView;
    TextView showPwdInfo;
    ProgressBar loadingView;

    private ListView menuListView;
    private List menuItems;
    private SettingsMenuAdapter menuAdapter;

    WifiAdmin safeboxHelper;

    /**
     * The current safebox password, taken from the extras; it is returned with the result in mode
     * 1 and compared in checkPassword.
     */
    String userPassword;

    RelativeLayout keypadRootLayout;
    private RelativeLayout titleLayout;

    LinearLayout stopRootLayout;
    private LinearLayout showPwdLayout;
    LinearLayout pwdLayout;
    private LinearLayout keypadLayout;
    private LinearLayout keypadCellLayout0;
    private LinearLayout keypadCellLayout1;
    private LinearLayout keypadCellLayout2;
    private LinearLayout keypadCellLayout3;

    private ImageView backButton;

    /**
     * The password dot images, filled in onCreate from the children of showPwdLayout; their count
     * sets how many dots updateDots draws.
     */
    private ArrayList passwordDots = new ArrayList();

    String[] pins = new String[2];
    StringBuffer inputBuffer = new StringBuffer();
    /**
     * Index of the dot that has focus: updateDots marks lower indices as entered and higher ones
     * as empty.
     */
    int selectedIndex = 0;
    /**
     * Read by updateInputState in change-password mode to decide, for step 1, between asking for
     * the new password and reporting a wrong old one.
     */
    boolean oldPasswordVerified = false;

    boolean created = false;
    /**
     * Current prompt step, 0 to 3 as handled in updateInputState; onCreate sets 1 for setting a
     * new password and 0 for entering an existing one.
     */
    int inputState = 0;

    // 0 open (need input password)
    // 1 close
    // 2 menu
    // 3 close (from menu)
    // 4 change password
    int mode = 1;

    /**
     * 0 while no password is set and 1 once userPassword is non-empty, as computed at the end of
     * onCreate; returned under the safeboxstate key.
     */
    int safeboxState = 0;
    SafeboxPreferences settingsStore;

    /**
     * While non-null, both onBackPressed and onClick ignore the user, so the screen cannot be left
     * mid-request.
     */
    RouterRequestThread passwordTask = null;
    /**
     * Started only from onCreate, when the screen opens to enter the existing password.
     */
    ServerNameThread serverNameTask = null;

    final void updateDots() {
        // Example with four dots and selectedIndex 2: dots 0 and 1 show as selected, dot 2 as
        // focused and dot 3 as normal. With an empty dot list the loop draws nothing.
        int dotsCnt = passwordDots.size();
        for (int i = 0; i < dotsCnt; i++) {
            ImageView dot = (ImageView) passwordDots.get(i);
            if (i < selectedIndex) {
                dot.setImageResource(R.drawable.show_password_select);
            } else if (i == selectedIndex) {
                dot.setImageResource(R.drawable.show_password_focus);
            } else {
                dot.setImageResource(R.drawable.show_password_normal);
            }
        }
    }

    final void scheduleInputClear() {
        // A new Handler is created on each call, bound to the calling thread's looper, and
        // ClearInputRunnable runs on it 300 ms later; the caller must therefore be on a thread
        // with a looper, such as the UI thread.
        new Handler().postDelayed(new ClearInputRunnable(this), 300);
    }

    // Shows the prompt and background for the given input step
    void updateInputState(int state) {
        // The state is stored and the clear is scheduled before the prompt is chosen, so every
        // state, including unknown ones, gets the delayed clear.
        inputState = state;
        scheduleInputClear();
        switch (state) {
        case 0:
            pwdLayout.setBackgroundResource(R.drawable.safebox_password_error_bg);
            if (mode != 4) {
                showPwdInfo.setText(R.string.password_error);
            } else {
                showPwdInfo.setText(R.string.modify_password_error);
            }
            break;

        // Step 1 outside mode 4 reports a failed password setting; in mode 4 it either asks for
        // the new password or, if the old one was not verified, shows the second modify error.
        case 1:
            if (mode != 4) {
                pwdLayout.setBackgroundResource(R.drawable.safebox_password_error_bg);
                showPwdInfo.setText(R.string.set_password_error);
            } else if (oldPasswordVerified) {
                pwdLayout.setBackgroundResource(R.drawable.safebox_password_normal_bg);
                showPwdInfo.setText(R.string.modify_password_new);
            } else {
                pwdLayout.setBackgroundResource(R.drawable.safebox_password_error_bg);
                showPwdInfo.setText(R.string.modify_password_error2);
            }
            break;

        case 2:
            pwdLayout.setBackgroundResource(R.drawable.safebox_password_normal_bg);
            if (mode != 4) {
                showPwdInfo.setText(R.string.set_password_2);
            } else {
                showPwdInfo.setText(R.string.modify_password_new2);
            }
            break;

        // Step 3 shows the new-password prompt whatever the mode.
        case 3:
            showPwdInfo.setText(R.string.modify_password_new);
            pwdLayout.setBackgroundResource(R.drawable.safebox_password_normal_bg);
            break;

        default:
            break;
        }
    }

    public final boolean checkPassword(String password) {
        // An empty entry never matches, even when userPassword is itself empty. Both strings must
        // be non-null, since equals is called on each.
        if (password.equals("")) {
            return false;
        }
        if (!userPassword.equals(password)) {
            return false;
        }
        return true;
    }

    /**
     * Built during field initialization, before onCreate, so it already exists when onCreate hands
     * it to ServerNameThread.
     */
    Handler handler = new FileSafeboxHandler(this);

    /**
     * Shared by all eleven keypad buttons, ten digits and delete, which onCreate attaches to it.
     */
    View.OnClickListener keypadListener = new PinPadClickListener(this);

    /**
     * Result extras are set only in mode 1. In every mode the screen finishes unless passwordTask is
     * running.
     */
    @Override
    public void onBackPressed() {
        if (passwordTask == null) {
            if (mode == 1) {
                Intent intent = new Intent();
                // These keys match the ones onCreate reads, but here safeboxstate carries
                // safeboxState while onCreate reads that key into mode.
                intent.putExtra("safeboxstate", safeboxState);
                intent.putExtra("userpassword", userPassword);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled, and only when no passwordTask is running.
        if (passwordTask == null) {
            if (v == backButton) {
                // Modes 0, 1 and 2 close the screen; mode 3 or higher returns to the menu layout
                // with mode reset to 1, so a further back press finishes with a result.
                if (mode < 3) {
                    if (mode == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("safeboxstate", safeboxState);
                        intent.putExtra("userpassword", userPassword);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                } else {
                    mode = 1;
                    stopRootLayout.setVisibility(View.VISIBLE);
                    keypadRootLayout.setVisibility(View.GONE);
                    titleView.setText(R.string.file_safebox);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.file_safebox_layout);

        // The same WifiAdmin is also handed to the menu adapter below.
        safeboxHelper = new WifiAdmin(this);

        keypadRootLayout = (RelativeLayout) findViewById(R.id.safebox_pwd_root_layout);
        titleLayout = (RelativeLayout) findViewById(R.id.safebox_title_layout);
        stopRootLayout = (LinearLayout) findViewById(R.id.safebox_stop_root_layout);
        showPwdLayout = (LinearLayout) findViewById(R.id.safebox_show_pwd_layout);
        pwdLayout = (LinearLayout) findViewById(R.id.safebox_pwd_layout);
        keypadLayout = (LinearLayout) findViewById(R.id.safebox_keypad_layout);
        keypadCellLayout0 = (LinearLayout) findViewById(R.id.keypad_cell_layout_0);
        keypadCellLayout1 = (LinearLayout) findViewById(R.id.keypad_cell_layout_1);
        keypadCellLayout2 = (LinearLayout) findViewById(R.id.keypad_cell_layout_2);
        keypadCellLayout3 = (LinearLayout) findViewById(R.id.keypad_cell_layout_3);
        backButton = (ImageView) findViewById(R.id.safebox_back);
        titleView = (TextView) findViewById(R.id.safebox_title);
        showPwdInfo = (TextView) findViewById(R.id.safebox_show_pwd_info);
        loadingView = (ProgressBar) findViewById(R.id.safebox_loading_view);

        keypadButton0 = (ImageView) findViewById(R.id.btn_keypad_0);
        keypadButton0.setOnClickListener(keypadListener);
        keypadButton1 = (ImageView) findViewById(R.id.btn_keypad_1);
        keypadButton1.setOnClickListener(keypadListener);
        keypadButton2 = (ImageView) findViewById(R.id.btn_keypad_2);
        keypadButton2.setOnClickListener(keypadListener);
        keypadButton3 = (ImageView) findViewById(R.id.btn_keypad_3);
        keypadButton3.setOnClickListener(keypadListener);
        keypadButton4 = (ImageView) findViewById(R.id.btn_keypad_4);
        keypadButton4.setOnClickListener(keypadListener);
        keypadButton5 = (ImageView) findViewById(R.id.btn_keypad_5);
        keypadButton5.setOnClickListener(keypadListener);
        keypadButton6 = (ImageView) findViewById(R.id.btn_keypad_6);
        keypadButton6.setOnClickListener(keypadListener);
        keypadButton7 = (ImageView) findViewById(R.id.btn_keypad_7);
        keypadButton7.setOnClickListener(keypadListener);
        keypadButton8 = (ImageView) findViewById(R.id.btn_keypad_8);
        keypadButton8.setOnClickListener(keypadListener);
        keypadButton9 = (ImageView) findViewById(R.id.btn_keypad_9);
        keypadButton9.setOnClickListener(keypadListener);
        keypadDeleteButton = (ImageView) findViewById(R.id.btn_keypad_del);
        keypadDeleteButton.setOnClickListener(keypadListener);

        vendorNameIcon = (ImageView) findViewById(R.id.safebox_rapoo_name);
        vendorLogoIcon = (ImageView) findViewById(R.id.safebox_rapoo_logo);

        backButton.setOnClickListener(this);

        // Menu positions 0 and 1 map to the close and change-password cases in onItemClick.
        menuItems = new ArrayList();
        menuItems.add(new MenuItem(R.drawable.safebox_list_open, R.string.close_file_safebox, -1, -1));
        menuItems.add(new MenuItem(R.drawable.safebox_list_changepwd, R.string.modify_password, -1, -1));
        menuListView = (ListView) findViewById(R.id.safebox_menu_listview);
        menuAdapter = new SettingsMenuAdapter(this, menuItems);
        menuAdapter.setNetworkHelper(safeboxHelper);
        menuListView.setAdapter(menuAdapter);
        menuListView.setOnItemClickListener(this);

        // perform size adjustment by dimen values
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleLayout
                .getLayoutParams();
        // The casts require these views to sit in a RelativeLayout; each changed LayoutParams is
        // set back so the new size takes effect.
        lp.height = ScreenDimens.topBarHeight;
        titleLayout.setLayoutParams(lp);
        lp = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        lp.width = ScreenDimens.backButtonWidth;
        backButton.setLayoutParams(lp);
        lp = (RelativeLayout.LayoutParams) vendorNameIcon.getLayoutParams();
        lp.width = vendorNameWidth;
        lp.height = vendorNameHeight;
        vendorNameIcon.setLayoutParams(lp);
        lp = (RelativeLayout.LayoutParams) vendorLogoIcon.getLayoutParams();
        lp.width = vendorLogoWidth;
        lp.height = vendorLogoHeight;
        vendorLogoIcon.setLayoutParams(lp);
        lp = (RelativeLayout.LayoutParams) pwdLayout.getLayoutParams();
        // The compound assignment scales the XML top margin and truncates to int, so 25 px at
        // heightScale 0.9 becomes 22 px.
        lp.topMargin *= ScreenDimens.heightScale;
        lp.height = pwdLayoutHeight;
        pwdLayout.setLayoutParams(lp);
        lp = (RelativeLayout.LayoutParams) keypadLayout.getLayoutParams();
        lp.topMargin *= ScreenDimens.heightScale;
        lp.height = keypadHeight;
        keypadLayout.setLayoutParams(lp);

        // Splits the keypad height into four equal rows after removing twice the top padding; with
        // keypadHeight 450 and 15 px padding each row is (450 - 30) / 4 = 105 px.
        int itemHeight = (keypadHeight - keypadLayout.getPaddingTop() * 2) / 4;
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) keypadCellLayout0
                .getLayoutParams();
        llp.topMargin *= ScreenDimens.heightScale;
        llp.height = itemHeight;
        keypadCellLayout0.setLayoutParams(llp);
        llp = (LinearLayout.LayoutParams) keypadCellLayout1.getLayoutParams();
        llp.topMargin *= ScreenDimens.heightScale;
        llp.height = itemHeight;
        keypadCellLayout1.setLayoutParams(llp);
        llp = (LinearLayout.LayoutParams) keypadCellLayout2.getLayoutParams();
        llp.topMargin *= ScreenDimens.heightScale;
        llp.height = itemHeight;
        keypadCellLayout2.setLayoutParams(llp);
        llp = (LinearLayout.LayoutParams) keypadCellLayout3.getLayoutParams();
        llp.topMargin *= ScreenDimens.heightScale;
        llp.height = itemHeight;
        keypadCellLayout3.setLayoutParams(llp);

        titleView.setTextSize(ScreenDimens.titleTextSize);
        showPwdInfo.setTextSize(ScreenDimens.bodyTextSize);
        // Every child of showPwdLayout must be an ImageView, or the cast throws; each is resized
        // and kept as a password dot.
        int childCount = showPwdLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView child = (ImageView) showPwdLayout.getChildAt(i);
            llp = (LinearLayout.LayoutParams) child.getLayoutParams();
            llp.width = childWidth;
            llp.height = childHeight;
            child.setLayoutParams(llp);

            passwordDots.add(child);
        }

        settingsStore = SafeboxPreferences.getInstance(this);
        // Runs after the dots were collected, so the initial row is drawn with dot 0 focused,
        // since selectedIndex starts at 0.
        updateDots();

        Bundle extras = getIntent().getExtras();
        // Without extras the defaults stay: mode 1, safeboxState 0, userPassword null and the
        // layout visibility as inflated.
        if (extras != null) {
            userPassword = extras.getString("userpassword");
            mode = extras.getInt("safeboxstate");

            backButton.setVisibility(View.VISIBLE);
            // Mode 2 opens straight on the menu layout.
            if (mode == 2) {
                stopRootLayout.setVisibility(View.VISIBLE);
                keypadRootLayout.setVisibility(View.GONE);
                titleView.setText(R.string.file_safebox);
                safeboxState = 0;
            } else {
                stopRootLayout.setVisibility(View.GONE);
                keypadRootLayout.setVisibility(View.VISIBLE);
                // Mode 1 asks for a new password; any other mode asks for the existing one, hides
                // the back button and starts ServerNameThread with 8 and the handler.
                if (mode == 1) {
                    titleView.setText(R.string.open_file_safebox);
                    showPwdInfo.setText(R.string.set_password_1);
                    inputState = 1;
                } else {
                    titleView.setText(R.string.input_password);
                    backButton.setVisibility(View.GONE);
                    showPwdInfo.setText(R.string.password_guard);
                    inputState = 0;
                    if (serverNameTask == null) {
                        serverNameTask = new ServerNameThread(8, handler);
                        serverNameTask.start();
                    }
                }
            }
            // With extras, safeboxState follows whether a password is set.
            safeboxState = TextUtils.isEmpty(userPassword) ? 0 : 1;
        }
        created = true;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long id) {
        // Any menu tap switches to the keypad and schedules the input clear; only positions 0 and
        // 1 also set a mode and prompt.
        stopRootLayout.setVisibility(View.GONE);
        keypadRootLayout.setVisibility(View.VISIBLE);
        scheduleInputClear();
        switch (position) {
        case 0:
            // Mode 3, the close-from-menu case listed on mode, prompts for the current password.
            mode = 3;
            titleView.setText(R.string.close_file_safebox);
            showPwdInfo.setText(R.string.input_password);
            pwdLayout.setBackgroundResource(R.drawable.safebox_password_normal_bg);
            inputState = 0;
            break;

        case 1:
            // Mode 4 starts by asking for the old password; updateInputState later reads
            // oldPasswordVerified in this mode.
            mode = 4;
            titleView.setText(R.string.modify_password);
            showPwdInfo.setText(R.string.modify_password_old);
            pwdLayout.setBackgroundResource(R.drawable.safebox_password_normal_bg);
            inputState = 0;
            break;

        default:
            break;
        }
    }
}
