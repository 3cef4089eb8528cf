/*
 * Settings screen that opens the change-password and about screens and puts logout behind a
 * confirmation popup. Tapping the logout button builds a PopUp, shows it centred and dims the
 * window to 0.6 alpha, and a dismiss listener brings it back to full alpha. Confirming in the
 * popup dismisses it and calls LogOut, which clears stored credentials and API hosts and restarts
 * at LoginActivity in a fresh task. onDestroy dismisses any popup still referenced.
 */
package com.torralin.zixun.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.core.CustomApplication;
import com.torralin.zixun.utils.ApiUtil;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.UserUtils;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;

/**
 *  我的设置
 */

public class MineSettingActivity extends BaseActivity implements View.OnClickListener {


    private TextView tvModifyPassword;
    private TextView tvAbout;
    private Button btnLogOut;
    /**
     * Holds the latest confirmation popup. It is replaced on each logout tap and cleared in
     * onDestroy.
     */
    private MineSettingActivity.PopUp popUp;

    /**
     * Resets the user id to 0 and empties the token and both host strings, then starts login from
     * the application context. NEW_TASK is required because that context is not an activity, and
     * CLEAR_TASK drops this screen and the rest of the back stack.
     */
    public void LogOut() {

        UserUtils.setUserId(0);
        UserUtils.setUserToken("");
        ApiUtil.setHostApi("");
        ApiUtil.setWebHostApi("");
        Intent intent = new Intent(CustomApplication.getInstance().getApplicationContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        CustomApplication.getInstance().getApplicationContext().startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Dims or restores the whole activity window through its alpha attribute, for example 0.6f
     * while the popup shows and 1 afterwards.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        this.getWindow().setAttributes(lp);
    }

    @Override
    protected void initLayout() {
        super.setContentView(R.layout.activity_mine_setting, R.string.title_mine_setting,0);
    }

    @Override
    protected void initView() {
        this.tvModifyPassword = this.findViewById(R.id.tvModifyPassword);
        this.tvAbout = this.findViewById(R.id.tvAbout);
        this.btnLogOut = this.findViewById(R.id.btnLogOut);
        this.tvModifyPassword.setOnClickListener(this);
        this.tvAbout.setOnClickListener(this);
        this.btnLogOut.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvModifyPassword:
                ISkipActivityUtil.startIntent(this, MineModifyPasswordActivity.class);
                break;
            case R.id.tvAbout:
                ISkipActivityUtil.startIntent(this, MineAboutActivity.class);
                break;
            case R.id.btnLogOut:
                popUp = new MineSettingActivity.PopUp(this);
                // tvAbout serves only as the parent view; CENTER with zero offsets places the
                // popup in the middle of the screen.
                popUp.mPopupWindow.showAtLocation(tvAbout, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
                // Restores full brightness whenever the popup reports a dismissal, whichever
                // button caused it.
                popUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1);

                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is non-null only if logout was tapped at least once.
        if (popUp != null) {
            popUp.mPopupWindow.dismiss();
            popUp = null;
        }
    }

    /**
     * Inner, not static, so the confirm button can call the enclosing activity's LogOut.
     */
    public class PopUp extends BasePopupWindow {
        private Activity mActivity;
        public PopUp(Activity activity) {
            super(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mActivity = activity;
        }

        /**
         * This hook and the next two return null, so the popup gives the base class no show
         * animation, no click-to-dismiss view and no animated view.
         */
        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }

        @Override
        public View getPopupView() {
            // Reuses the pop_sale_detail layout and overwrites its message with the logout
            // question.
            View view = getPopupViewById(R.layout.pop_sale_detail);
            Button btnCancel = view.findViewById(R.id.btCancal);
            Button btnSure = view.findViewById(R.id.btSure);

            TextView textView = view.findViewById(R.id.tvPop);
            textView.setText("确认要退出登录？");
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 销毁弹出框
                    mPopupWindow.dismiss();
                }
            });
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed first, so it is closed before LogOut replaces the
                    // task with the login screen.
                    mPopupWindow.dismiss();
                    LogOut();
                }
            });
            return view;
        }
    }


}
