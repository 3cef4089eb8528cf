/*
 * A settings screen with links to change-password and about pages, plus a logout that asks for
 * confirmation first. Tapping logout builds a PopUp from the pop_sale_detail layout, dims the
 * window through backgroundAlpha, and restores full opacity when the popup is dismissed.
 * Confirming calls LogOut. LogOut resets the stored session values, clears notifications, removes
 * the push alias and unregisters push, then starts LoginActivity in a fresh task. The popup is
 * dismissed in onDestroy if it is still held.
 */
package com.torralin.zixun.ui.mine;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.core.CustomApplication;
import com.torralin.zixun.ui.LoginActivity;
import com.torralin.zixun.utils.ApiUtil;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.UserUtils;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MineSettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvModifyPassword, tvAbout;
    private Button btnLogOut;
    private PopUp popUp;


    @Override
    protected void initData2(Bundle savedInstanceState) {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_mine_setting, R.string.title_mine_setting, MODE_BACK);
    }

    @Override
    protected void initView() {
        tvModifyPassword = (TextView) findViewById(R.id.tvModifyPassword);
        tvAbout = (TextView) findViewById(R.id.tvAbout);
        btnLogOut = (Button) findViewById(R.id.btnLogOut);

        tvModifyPassword.setOnClickListener(this);
        tvAbout.setOnClickListener(this);
        btnLogOut.setOnClickListener(this);

    }


    public void LogOut() {
        // push alias of the current user, taken before the user id is cleared
        String pushAlias = ApiUtil.getCompanyCode() + "-" + UserUtils.getUserId();
        // The session is reset to logged-out values: user id 0, an empty token, manager flag 0 and
        // empty API hosts. Code reading these later sees no signed-in user.
        UserUtils.setUserId(0);
        UserUtils.setUserToken("");
        UserUtils.setIsManager(0);
        ApiUtil.setHostApi("");
        ApiUtil.setWebHostApi("");
        //清除小米推送消息
        MiPushClient.clearNotification(CustomApplication.getInstance());
        // Besides what MiPush clears, all of this app's notifications in the system tray are
        // cancelled.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        //取消订阅小米推送
        MiPushClient.unsetAlias(CustomApplication.getInstance(), pushAlias, null);
        // 取消小米推送的服务
        MiPushClient.unregisterPush(CustomApplication.getInstance());

        Intent intent = new Intent(CustomApplication.getInstance().getApplicationContext(), LoginActivity.class);
        // NEW_TASK is required because the start comes from the application context. CLEAR_TASK
        // removes every existing activity, this one included, so Back cannot return to signed-in
        // screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        CustomApplication.getInstance().getApplicationContext().startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvModifyPassword:
                ISkipActivityUtil.startIntent(this, MineModifyPasswordActivity.class);
                break;
            case R.id.tvAbout:
                ISkipActivityUtil.startIntent(this, MineAboutActivity.class);
                break;
            case R.id.btnLogOut:
                // A new PopUp is created on every tap, replacing the one held in the field. It is
                // centred on the window of tvAbout, which serves only as the anchor.
                popUp = new PopUp(MineSettingActivity.this);
                popUp.mPopupWindow.showAtLocation(tvAbout, Gravity.CENTER, 0, 0);
                // The dim to 0.6 is undone only by the dismiss listener below, which runs for both
                // cancel and confirm.
                backgroundAlpha(0.6f);
                popUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                break;
        }
    }

    public class PopUp extends BasePopupWindow {
        private Activity mActivity;

        public PopUp(Activity activity) {
            // The popup is sized to wrap its content in both directions.
            super(activity, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mActivity = activity;
        }

        @Override
        protected View getClickToDismissView() {
            // These three overrides provide no dismiss-on-click view, no show animation and no
            // animated view.
            return null;
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }

        @Override
        public View getPopupView() {
            // The shared popup layout is reused, with its text replaced by the logout question.
            View popupView = getPopupViewById(R.layout.pop_sale_detail);
            Button btCancal = (Button) popupView.findViewById(R.id.btCancal);
            Button btSure = (Button) popupView.findViewById(R.id.btSure);
            TextView tvPop = (TextView) popupView.findViewById(R.id.tvPop);
            tvPop.setText("确认要退出登录？");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before LogOut so the dismiss listener restores the
                    // window's opacity before the task is cleared.
                    mPopupWindow.dismiss();
                    LogOut();
                }
            });
            return popupView;
        }
    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the activity is destroyed while the popup is up, the popup is dismissed here and the
        // reference dropped, so the window is not left attached to a dead activity.
        if (null != popUp) {
            popUp.dismiss();
            popUp = null;
        }
    }


}
