/*
 * Base activity with a light status bar and a configurable toolbar. When the tracked app status is
 * 0, 1 or 2, onCreate makes the status bar transparent with light-mode styling, then calls
 * setLayout, findViews and initContent. The setContentView overloads set a layout and then call
 * setToolbar, which looks up the toolbar views, hides them, and reveals those that fit the chosen
 * MODE_ constant. The class also hides the soft keyboard on taps outside the focused EditText,
 * offers a shared two-second fast-click check, and reports pause and resume to the analytics
 * agent.
 */
package com.torralin.zixun.core;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.utils.KeyboardUtils;
import com.torralin.zixun.utils.L;
import com.torralin.zixun.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 白色状态栏
 */

public abstract class BaseWhiteActivity extends AppCompatActivity implements Toolbar
        .OnMenuItemClickListener {
    /**
     * Toolbar modes passed as modekey to setToolbar. A value matched by no switch case leaves the
     * title and all buttons hidden.
     */
    public static final int MODE_HOME = 3;
    public static final int MODE_BACK = 0;
    public static final int MODE_NONE = 2;
    public static final int MODE_CLOSE = 6;
    public static final int MODE_SEARCH = 5;
    public static final int MODE_TITLE_SELECT = 7;
    public static final int MODE_HOME_RIGHT = 4;
    protected TextView title;
    protected TextView leftTitle;
    /**
     * Static, so it holds the toolbar view of whichever activity last called setToolbar, until
     * that activity is destroyed.
     */
    public static TextView toolbar_right_title;
    protected ImageView backButton;
    protected ImageView closeButton;
    protected ImageView addButton;
    protected ImageView moreButton;
    protected EditText searchInput;
    protected LinearLayout centerLayout;
    /**
     * Shared by every instance through isFastClick. It starts at 0, so the first call returns
     * false.
     */
    private static long lastClickTime;
    /**
     * Milliseconds, compared with System.currentTimeMillis differences.
     */
    private static final int MIN_DELAY_TIME = 2000;  // 2秒
    protected TextView title1;
    protected TextView title2;
    protected TextView title3;


    /**
     * 如果相邻两次点击事件在2秒内则返回true
     */
    public static boolean isFastClick() {
        // Example: calls at 10000 ms and 11500 ms are 1500 apart, so the second returns true. The
        // timestamp is stored on every call, even a rejected one, so steady taps keep returning
        // true until a gap of 2000 ms or more.
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) < MIN_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }

    /**
     * 点击EditText之外的地方，软键盘隐藏
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch lies outside it. A
        // null or non-EditText focus never hides the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside.
            // Example: a field at left 100 with width 200 keeps the keyboard for x 150, but hides
            // it for x 100 or x 300.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    /**
     * 聚焦焦点到文本最后
     */
    public static void setSelectionEnd(EditText editText) {
        Editable etext = editText.getText();
        // Places the cursor after the last character. Empty text gives position 0.
        int position = etext.length();
        editText.setSelection(position);
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        // The changed attributes take effect only once they are written back to the window here.
        getWindow().setAttributes(lp);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 获得当前得到焦点的View
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, event)) {
                KeyboardUtils.hideKeyboard(this);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 重写Activity事件
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 判断app状态，仅在状态为0、1、2时初始化界面
        int appStatus = AppStatusTracker.getInstance().getAppStatus();
        // For any other status, none of setLayout, findViews or initContent runs, so code in this
        // activity must not assume those views exist.
        if (appStatus != -1 && (appStatus == 0 || appStatus == 1 || appStatus == 2)) {
            StatusBarUtil.transparencyBar(this);
            StatusBarUtil.StatusBarLightMode(this);
            setLayout();
            findViews();
            initContent(savedInstanceState);
        }
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Clears the static field only while it still points at this activity's view. This
        // releases the destroyed activity's view but keeps one that a newer activity has set.
        if (toolbar_right_title != null && toolbar_right_title == findViewById(R.id.toolbar_right_title)) {
            toolbar_right_title = null;
        }
        super.onDestroy();
    }

    /**
     * onStart 中判断是否需要手势登录
     */
    @Override
    protected void onStart() {
        // The gesture check result is only logged here. The start continues either way.
        if (AppStatusTracker.getInstance().checkIfShowGesture()) {//需要手势登录
            L.d("need to show gesture");
        }

        super.onStart();
    }

    /**
     * ***********************************init****************************************
     */
    protected abstract void setLayout();

    protected abstract void findViews();

    protected abstract void initContent(Bundle savedInstanceState);

    /**
     * Needs setToolbar to have run first, because setToolbar assigns title1 to title3. The
     * arguments are string resource ids.
     */
    protected void setTitles(int target1, int target2, int target3) {
        title1.setText(target1);
        title2.setText(target2);
        title3.setText(target3);

        title1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * toolbar 设置
     * modeKey: 0 back, 2 none, 3 home, 4 home+right, 5 search, 6 close, 7 title select
     */
    protected void setToolbar(int titleStringId, int leftTitleStringId, int rightTitleStringId,
                              int getTitle1, int getTitle2, int getTitle3, int modekey) {
        // Except in MODE_NONE, the layout must provide the title, left title, right title, back,
        // close, search, add and more views, because they are used below without null checks.
        title = (TextView) findViewById(R.id.toolbar_title);
        leftTitle = (TextView) findViewById(R.id.toolbar_left_title);
        toolbar_right_title = (TextView) findViewById(R.id.toolbar_right_title);
        backButton = (ImageView) findViewById(R.id.toolbar_back);
        closeButton = (ImageView) findViewById(R.id.toolbar_close);
        searchInput = (EditText) findViewById(R.id.toolbar_search);
        addButton = (ImageView) findViewById(R.id.toolbar_add);
        moreButton = (ImageView) findViewById(R.id.toolbar_more);
        RelativeLayout toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        centerLayout = (LinearLayout) findViewById(R.id.llToolBarCenter);
        title1 = (TextView) findViewById(R.id.tvTitle1);
        title2 = (TextView) findViewById(R.id.tvTitle2);
        title3 = (TextView) findViewById(R.id.tvTitle3);
        // MODE_NONE hides the toolbar container and returns before any listener or text is set, so
        // the title arguments are ignored in that mode.
        if (modekey == BaseWhiteActivity.MODE_NONE) {// no toolbar
            if (findViewById(R.id.toolbar) != null) {
                findViewById(R.id.toolbar).setVisibility(View.GONE);
            }
            return;
        } else {
            if (findViewById(R.id.toolbar) != null) {
                findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
            }
        }
        // Reset step: each optional control is hidden first, and each switch case then reveals
        // what its mode needs.
        leftTitle.setVisibility(View.GONE);
        toolbar_right_title.setVisibility(View.GONE);
        searchInput.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        // The back listener is attached in every mode that gets this far, but the button is
        // visible only in back, search and title-select modes. Override onBackClick to change what
        // a tap does.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick();
            }
        });
        closeButton.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);

        switch (modekey) {
            case MODE_BACK:
                // INVISIBLE, unlike GONE, keeps the close button's space in the layout.
                closeButton.setVisibility(View.INVISIBLE);
                backButton.setVisibility(View.VISIBLE);

                title.setVisibility(View.VISIBLE);
                centerLayout.setVisibility(View.GONE);
                break;
            // The close listener is attached only in this mode. The title stays hidden because
            // this case does not reveal it.
            case MODE_CLOSE:
                leftTitle.setVisibility(View.INVISIBLE);
                toolbar_right_title.setVisibility(View.INVISIBLE);
                searchInput.setVisibility(View.INVISIBLE);
                backButton.setVisibility(View.INVISIBLE);
                searchInput.setVisibility(View.INVISIBLE);

                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onCloseClick();
                    }
                });
                break;
            case MODE_HOME:
                title.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.INVISIBLE);
                backButton.setVisibility(View.INVISIBLE);
                centerLayout.setVisibility(View.GONE);
                break;
            case MODE_HOME_RIGHT:
                title.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.INVISIBLE);
                backButton.setVisibility(View.INVISIBLE);
                // The only mode that shows the right-hand title, which is the view also kept in
                // the static field.
                toolbar_right_title.setVisibility(View.VISIBLE);
                break;
            case MODE_SEARCH:
                backButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                toolbar_right_title.setVisibility(View.GONE);

                // The search box is made focusable in touch mode and given focus, so it holds
                // input focus as soon as the screen opens.
                searchInput.setFocusable(true);
                searchInput.setFocusableInTouchMode(true);
                searchInput.requestFocus();
                searchInput.requestFocusFromTouch();

                searchInput.setVisibility(View.VISIBLE);
                centerLayout.setVisibility(View.GONE);
                break;
            // Shows the center layout that holds title1 to title3 in place of the single title.
            case MODE_TITLE_SELECT:
                backButton.setVisibility(View.VISIBLE);
                title.setVisibility(View.GONE);
                centerLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Ids of 0 or -1 skip the text and leave what the layout defines. The overloads pass -1
        // for unused slots, so setContentView(layout, R.string.x) sets only the title.
        if (titleStringId > 0) {// has title
            title.setText(titleStringId);
        }
        if (leftTitleStringId > 0) {// has title
            leftTitle.setText(leftTitleStringId);
        }
        if (rightTitleStringId > 0) {// has title
            toolbar_right_title.setText(rightTitleStringId);
        }
        if (getTitle1 > 0) {
            title1.setText(getTitle1);
        }
        if (getTitle2 > 0) {
            title2.setText(getTitle2);
        }
        if (getTitle3 > 0) {
            title3.setText(getTitle3);
        }
    }


    /**
     * **********************************back****************************************
     */
    protected void onBackClick() {
        // By default back and close both finish the activity. Subclasses override these to
        // intercept them.
        finish();
    }

    protected void onCloseClick() {
        finish();
    }

    /**
     * ***********************************set ToolBar****************************************
     */
    @Override
    public void setContentView(int layoutResID) {
        // Even the plain overload goes through setToolbar, in MODE_BACK with no texts, so layouts
        // used with it need the toolbar views.
        setContentView(layoutResID, -1, -1, -1, -1, -1, -1, BaseWhiteActivity.MODE_BACK);
    }

    public void setContentView(int layoutResID, int titleStringId) {
        setContentView(layoutResID, titleStringId, -1, -1, -1, -1, -1, BaseWhiteActivity
                .MODE_BACK);
    }

    public void setContentView(int layoutResID, int titleStringId, int modelKey) {
        setContentView(layoutResID, titleStringId, -1, -1, -1, -1, -1, modelKey);
    }

    public void setContentView(int layoutResID, int titleStringId, int leftTitleStringId, int modelKey) {
        setContentView(layoutResID, titleStringId, leftTitleStringId, -1, -1, -1, -1, modelKey);
    }

    /**
     * Passes only the three title-select strings. The title, left and right slots get -1.
     */
    public void setContentView(int layoutResID, int getTitle1, int getTitle2, int getTitle3, int modelKey) {
        setContentView(layoutResID, -1, -1, -1, getTitle1, getTitle2, getTitle3, modelKey);
    }

    public void setContentView(int layoutResID, int titleStringId, int leftTitleStringId, int rightTitleStringId, int getTitle1, int getTitle2
            , int getTitle3, int modelKey) {
        // The layout is set before setToolbar because the toolbar views are looked up in it.
        super.setContentView(layoutResID);
        setToolbar(titleStringId, leftTitleStringId, rightTitleStringId, getTitle1, getTitle2, getTitle3, modelKey);
    }
}
