/*
 * Shared base for the app's activities. It builds a custom toolbar from fixed view ids after each
 * layout is set, runs the subclass hooks initLayout, initView and initData2 from onCreate, hides
 * the soft keyboard when a touch lands outside the focused EditText, and reports resume and pause
 * to the analytics agent. A subclass usually calls one of the setContentView overloads from
 * initLayout; that call inflates the layout and then runs initToolbar, so the toolbar fields are
 * only set after it. The static right-title reference goes to whichever instance resumed last, and
 * each instance clears it on destroy only if it still holds its own view.
 */
package com.torralin.zixun.core;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.utils.KeyboardUtils;
import com.torralin.zixun.utils.L;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener {

    /**
     * Toolbar modes read by initToolbar. MODE_NONE hides the toolbar, and MODE_CLOSE, MODE_SEARCH,
     * MODE_BACK, MODE_HOME and MODE_HOME_RIGHT each reveal their own set of views. The remaining
     * values leave every toolbar child hidden.
     */
    public static final int MODE_DRAWER = 1;
    public static final int MODE_NONE = 2;
    public static final int MODE_BACK = 0;
    public static final int MODE_HOME = 3;
    public static final int MODE_HOME_RIGHT = 4;
    public static final int MODE_SEARCH = 5;
    public static final int MODE_CLOSE = 6;
    public static final int MODE_SEARCH_BACK = 7;
    public static final int MODE_ALL = 8;

    /**
     * Window in milliseconds within which a second isFastClick call counts as fast.
     */
    private static final int MIN_DELAY_TIME = 2000;
    /**
     * Static, so one timestamp is shared by every activity and every caller of isFastClick.
     */
    private static long lastClickTime;


    protected TextView title;

    protected TextView leftTitle;
    /**
     * Static: it holds the view from whichever activity last called initToolbar or resumed, not
     * one per instance.
     */
    public static TextView toolbar_right_title;
    private TextView rightTitleView;
    protected ImageView backButton;
    protected ImageView closeButton;
    protected EditText searchEdit;
    protected ImageView addButton;
    protected ImageView moreButton;
    protected RelativeLayout toolbar;

    /**
     * Returns true when less than MIN_DELAY_TIME has passed since the previous call, and records
     * the current time on every call, fast or not. With calls at 0, 1500 and 3000 ms, the last two
     * both return true, because each is measured from the call just before it; a further call at
     * 5500 ms returns false.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isFast;
        if (currentTime - lastClickTime < MIN_DELAY_TIME) {
            isFast = true;
        } else {
            isFast = false;
        }
        lastClickTime = currentTime;
        return isFast;
    }

    /**
     * Adds the watcher only once initToolbar has set searchEdit; null arguments are ignored.
     */
    protected void addSearchTextWatcher(TextWatcher watcher) {
        if (null != searchEdit && null != watcher) {
            searchEdit.addTextChangedListener(watcher);
        }

    }

    /**
     * Setting a listener also makes the close button visible, overriding what the toolbar mode
     * chose.
     */
    protected void setCloseClickListener(View.OnClickListener listener) {
        if (null != listener && null != closeButton) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(listener);
        }
    }

    protected void setToolbarTitle(String titleS) {
        title.setText(titleS);
    }

    /**
     * Resource ids are positive, so 0 or -1 is ignored; a valid icon also makes the close button
     * visible.
     */
    protected void setCloseIcon(int icon) {
        if (icon > 0 && closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setImageResource(icon);
        }

    }

    /**
     * rightTitleView is set by initToolbar, so call this only after setContentView.
     */
    protected void setRightClickListener(View.OnClickListener listener) {
        if (null != listener) {
            rightTitleView.setOnClickListener(listener);
        }
    }

    /**
     * @param bgAlpha 改变背景的透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Window alpha runs from 0 (fully transparent) to 1 (opaque), for example 0.5 for half
        // transparent; the changed attributes take effect only when written back through
        // setAttributes.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha;
        window.setAttributes(lp);
    }

    protected void goBack() {
        finish();
    }

    /**
     * Showing a right title also hides the close button; a non-positive id leaves both untouched.
     */
    protected void setRightTitle(int title) {
        if (title > 0 && rightTitleView != null) {
            closeButton.setVisibility(View.GONE);
            rightTitleView.setVisibility(View.VISIBLE);
            rightTitleView.setText(title);
        }

    }


    /**
     * Kept apart from goBack because the close button in MODE_CLOSE calls this and the back button
     * calls goBack, so a subclass can override each one separately.
     */
    protected void closeActivity() {
        finish();
    }

    /**
     * onCreate calls these in this order: initLayout, initView, then initData2 with the saved
     * state, and only when the tracked app status allows it.
     */
    protected abstract void initLayout();

    protected abstract void initView();

    protected abstract void initData2(Bundle bundle);

    protected void setTitleText(int title) {
        if (title > 0 && null != this.title) {
            this.title.setText(title);
        }
    }


    /**
     * Looks up every toolbar child by id. For any mode but MODE_NONE it hides them all, then
     * reveals the ones the mode needs. Outside MODE_NONE, the layout must contain each of these
     * ids; only the toolbar container is null-checked. The text arguments are string resource ids,
     * and -1 or 0 keeps the current text.
     */
    protected void initToolbar(int title, int leftTitle, int rightTitle, int mode) {
        this.title = (TextView) findViewById(R.id.toolbar_title);
        this.leftTitle = (TextView) findViewById(R.id.toolbar_left_title);
        this.rightTitleView = (TextView) findViewById(R.id.toolbar_right_title);
        // Publishes this instance's right title through the static field as well.
        toolbar_right_title = this.rightTitleView;
        this.backButton = (ImageView) findViewById(R.id.toolbar_back);
        this.closeButton = (ImageView) findViewById(R.id.toolbar_close);
        this.searchEdit = (EditText) findViewById(R.id.toolbar_search);
        this.addButton = (ImageView) findViewById(R.id.toolbar_add);
        this.moreButton = (ImageView) findViewById(R.id.toolbar_more);
        this.toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        if (mode != MODE_NONE) {
            if (findViewById(R.id.toolbar) != null) {
                findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
            }
            this.leftTitle.setVisibility(View.GONE);
            toolbar_right_title.setVisibility(View.GONE);
            searchEdit.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);

            // The back listener is attached in every mode, though only MODE_BACK and MODE_SEARCH
            // make the button visible.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBack();
                }
            });

            closeButton.setVisibility(View.GONE);
            this.title.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            switch (mode) {

                // INVISIBLE keeps these views' space in the layout, unlike the GONE used above;
                // the title stays GONE in this mode.
                case MODE_CLOSE:
                    this.leftTitle.setVisibility(View.INVISIBLE);
                    toolbar_right_title.setVisibility(View.INVISIBLE);
                    searchEdit.setVisibility(View.INVISIBLE);
                    backButton.setVisibility(View.INVISIBLE);
                    searchEdit.setVisibility(View.INVISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            closeActivity();
                        }
                    });

                    break;
                case MODE_SEARCH:
                    backButton.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                    toolbar_right_title.setVisibility(View.GONE);
                    searchEdit.setFocusable(true);
                    searchEdit.setFocusableInTouchMode(true);
                    // Focus is requested so the search box takes typing as soon as the screen
                    // shows.
                    searchEdit.requestFocus();
                    searchEdit.requestFocusFromTouch();
                    searchEdit.setVisibility(View.VISIBLE);
                    break;

                case MODE_BACK:
                    closeButton.setVisibility(View.INVISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                    this.title.setVisibility(View.VISIBLE);
                    break;
                case MODE_HOME:
                    this.title.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.INVISIBLE);
                    backButton.setVisibility(View.INVISIBLE);
                    break;
                case MODE_HOME_RIGHT:
                    this.title.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.INVISIBLE);
                    backButton.setVisibility(View.INVISIBLE);
                    toolbar_right_title.setVisibility(View.VISIBLE);
                    break;


            }

            // Text is set even on views the mode left hidden, so a view made visible later already
            // shows the right text.
            if (title > 0) {
                this.title.setText(title);
            }
            if (leftTitle > 0) {
                this.leftTitle.setText(leftTitle);
            }
            if (rightTitle > 0) {
                toolbar_right_title.setText(rightTitle);
            }
        } else {
            if (findViewById(R.id.toolbar) != null) {
                findViewById(R.id.toolbar).setVisibility(View.GONE);
            }
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed on to super, so the tapped
        // view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                KeyboardUtils.hideKeyboard(this);
            }
        }
        return super.dispatchTouchEvent(ev);

    }


    // 判断当前点击位置是否在输入框上
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch falls outside its
        // bounds in window coordinates. Example: an EditText at left 100, top 200, width 300 and
        // height 50 spans 100..400 by 200..250, so a touch at (150, 220) returns false and one at
        // (50, 220) returns true. The comparisons are strict, so a touch exactly on an edge counts
        // as outside.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the caret after the last character; editText must be non-null.
     */
    public static void setSelectionEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AppStatusTracker tracker = AppStatusTracker.getInstance();
        int appStatus = tracker.getAppStatus();
        // Initialization runs only for status 0, 1 or 2. Any other status skips all three hooks,
        // leaving the views and toolbar fields unset.
        if (appStatus != -1 && (appStatus == 0 || appStatus == 1 || appStatus == 2)) {
            initLayout();
            initView();
            initData2(savedInstanceState);
        }

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Returning false reports the menu item as not handled.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes back the static right-title reference for the activity now in front, since another
        // activity may have claimed it meanwhile.
        toolbar_right_title = rightTitleView;
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Clears the reference only if no other activity has taken it, so destroying a background
        // activity does not null the foreground one's view.
        if (toolbar_right_title == rightTitleView) {
            toolbar_right_title = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // Only logs; passing the gesture check triggers nothing else here.
        if (AppStatusTracker.getInstance().checkIfShowGesture()) {
            L.d("need to show gesture");
        }
        super.onStart();
    }

    @Override
    public void setContentView(int layoutResId) {
        // Routes every plain setContentView(int) call, including those from subclasses, through
        // the toolbar setup with no texts and MODE_BACK; -1 means no text.
        this.setContentView(layoutResId, -1, -1, -1, MODE_BACK);
    }

    public void setContentView(int layoutResId, int title) {
        this.setContentView(layoutResId, title, -1, -1, MODE_BACK);

    }

    public void setContentView(int layoutResId, int title, int mode) {
        this.setContentView(layoutResId, title, -1, -1, mode);
    }

    public void setContentView(int layoutResId, int title, int leftTitle, int mode) {
        this.setContentView(layoutResId, title, leftTitle, -1, mode);
    }


    /**
     * 设置显示的布局
     *
     * @param layoutResID id 布局
     * @param title       id 标题
     */
    public void setContentView(int layoutResID, int title, int leftTitle, int rightTitle, int mode) {
        // The layout must be inflated first, because initToolbar looks the toolbar views up inside
        // it.
        super.setContentView(layoutResID);


        initToolbar(title, leftTitle, rightTitle, mode);
    }


}
