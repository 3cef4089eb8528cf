/*
 * Tests the settings screen opened from the mine tab: the log-out confirmation, the
 * password-change checks, and the about screen's version check. settings logs in and opens the
 * screen. confirmLogOut presses log-out, then the sure button in the newest popup window, and
 * waits for LoginActivity. The password test relies on confirmLogOut to end the session before it
 * signs in again with the old and new passwords.
 */
package com.torralin.zixun.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.LoginActivity;
import com.torralin.zixun.ui.mine.MineAboutActivity;
import com.torralin.zixun.ui.mine.MineModifyPasswordActivity;
import com.torralin.zixun.ui.mine.MineSettingActivity;
import com.torralin.zixun.utils.UserUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Log out after a confirm, change password, version and manual update check. */
public class SettingsTest extends MessageTestBase {

    private void settings(String user) {
        tab(user, 4);
        click("tvMineSetting");
        await(MineSettingActivity.class);
    }

    private void confirmLogOut() {
        click("btnLogOut");
        // The confirmation is a PopupWindow rather than a Dialog, so it is reached through the
        // application shadow's latest popup window.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btSure).performClick();
        await(LoginActivity.class);
    }

    @Test
    public void logOutAsksFirstThenClearsTheSession() {
        settings("wangwu");
        click("btnLogOut");
        PopupWindow pop = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("确认要退出登录？", ((TextView) pop.getContentView().findViewById(R.id.tvPop)).getText().toString());
        // Pressing cancel must close only the popup and leave the settings screen on top.
        pop.getContentView().findViewById(R.id.btCancal).performClick();
        host.settle();
        assertTrue(host.top() instanceof MineSettingActivity);
        confirmLogOut();
        // After confirming, the login screen is the only activity left and the stored user id
        // reads 0, meaning no session.
        assertEquals(1, host.depth());
        assertEquals(0, UserUtils.getUserId());
    }

    @Test
    public void changedPasswordIsCheckedAndThenLogsIn() {
        settings("wangwu");
        later(1000); // the home page's own refresh, a second after it opens
        answered();
        click("tvModifyPassword");
        await(MineModifyPasswordActivity.class);
        type("etPasswordOld", "123456");
        // Five characters fail the length rule, and that error is expected without waiting; the
        // other mistakes below are awaited.
        type("etPassWordNew", "12345");
        click("toolbar_right_title");
        assertEquals(host.top().getString(R.string.text_hint_input_password_limit), toast());
        // The checks are met one at a time: length first, then whether the two new fields match,
        // then whether the old password is right. Each submit below fixes exactly one of them.
        type("etPassWordNew", "abcdef");
        type("etPassWordNewSure", "abcdeg");
        click("toolbar_right_title");
        waitFor(() -> "两次输入的新密码不一致".equals(toast()));
        type("etPasswordOld", "wrong1");
        type("etPassWordNewSure", "abcdef");
        click("toolbar_right_title");
        waitFor(() -> "原密码错误".equals(toast()));
        type("etPasswordOld", "123456");
        click("toolbar_right_title");
        // Only when all three checks pass does the success toast show and the screen return to
        // settings.
        waitFor(() -> "密码修改成功".equals(toast()));
        await(MineSettingActivity.class);
        confirmLogOut();
        signIn("wangwu", "123456");
        // The old password must now be refused and the new one accepted.
        waitFor(() -> "账号或密码错误".equals(toast()));
        signIn("wangwu", "abcdef");
        await(com.torralin.zixun.ui.MainActivity.class);
    }

    @Test
    public void aboutShowsTheVersionAndOffersTheNewerOne() {
        settings("wangwu");
        click("tvAbout");
        await(MineAboutActivity.class);
        // The about screen shows V1.7.9, and the update check must offer V1.8.0 together with its
        // change notes.
        assertEquals("V1.7.9", text("tvVersion"));
        click("tvCheckUpdate");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvVersionInfo) != null); // the loading dialog shows first
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(R.id.tvVersionInfo)).getText().toString().contains("V1.8.0"));
        assertTrue(((TextView) d.findViewById(R.id.tvChange)).getText().toString().contains("新增战略客户统计"));
    }
}
