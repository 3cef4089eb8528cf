/*
 * Drives the app from its login screen with the steps of AppTestBase, adding rows to the test
 * server before login where a test needs them. Outcomes are read from toast texts, the shown
 * update dialog, the intent left in host.outside, the stored user id and the toolbar title after
 * each tab click. waitFor holds each check until the awaited state appears.
 */
package com.torralin.zixun.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torralin.zixun.AppTestBase;
import com.torralin.zixun.R;
import com.torralin.zixun.utils.UserUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Log in, the version check and update, a stale token, and MainActivity's tabs with their badges. */
public class LoginTest extends AppTestBase {

    @Test
    public void logsInWithCompanyCodeAccountAndPassword() {
        MainActivity main = login();
        assertTrue(UserUtils.getUserId() > 0);
        assertEquals("首页", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void emptyFieldsAndWrongPasswordGiveTheAppsMessages() {
        // Each click stops at the next empty or wrong field, so the fields are filled in the order
        // the app checks them: company code, user name, password, then a wrong password.
        LoginActivity login = launch();
        click("btnLogin");
        assertEquals(login.getString(R.string.text_hint_input_company), toast());
        type("etCompany", "nosuchcompany");
        click("btnLogin");
        waitFor(() -> "公司代码不存在".equals(toast()));
        type("etCompany", "zixun");
        click("btnLogin");
        waitFor(() -> login.getString(R.string.text_hint_input_username).equals(toast()));
        type("etUserName", "admin");
        click("btnLogin");
        waitFor(() -> login.getString(R.string.text_hint_input_password).equals(toast()));
        type("etPassWord", "wrong");
        click("btnLogin");
        waitFor(() -> "账号或密码错误".equals(toast()));
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void versionCheckOffersTheUpdateAndTheServiceDownloadsIt() {
        login();
        waitFor(() -> versionDialog() != null);
        Dialog dialog = versionDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tvVersionInfo)).getText().toString().contains("1.8.0"));
        dialog.findViewById(R.id.tvInstallNow).performClick();
        waitFor(() -> host.outside != null);
        // A VIEW intent with the APK package-archive type and a data URI is how an APK file is
        // handed to the system installer.
        assertEquals(Intent.ACTION_VIEW, host.outside.getAction());
        assertEquals("application/vnd.android.package-archive", host.outside.getType());
        assertNotNull(host.outside.getData());
    }

    /**
     * ShadowDialog lists every dialog shown so far, closed ones too, so only one still showing
     * that holds the install button counts; null means none yet.
     */
    private static Dialog versionDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tvInstallNow) != null) return d;
        }
        return null;
    }

    @Test
    public void staleTokenSendsTheUserBackToLogin() {
        login();
        // The server must refuse this token, so the next request that carries it ends the session.
        UserUtils.setUserToken("stale");
        click("ivHomeNum"); // any view; the next request is what matters
        host.top().recreate();
        waitFor(() -> host.top() instanceof LoginActivity);
        assertEquals(0, UserUtils.getUserId());
    }

    @Test
    public void theFiveTabsOpenWithTheBadgeCountsFromTheServer() {
        // One task and one message row for user 1, so the server has counts to put on the home and
        // information badges.
        server.add("sale_task", "{\"user_id\":1,\"status\":1}");
        server.add("user_msg", "{\"user_id\":1,\"msg_type\":3,\"status\":0,\"title\":\"通知\"}");
        MainActivity main = login();
        waitFor(() -> main.findViewById(R.id.ivHomeNum).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivHomeInformationNum).getVisibility());
        String[] titles = {"首页", "统计", "消息", "资讯", "我的"};
        android.view.ViewGroup tabs = (android.view.ViewGroup) main.findViewById(R.id.mTabLayout);
        // Going from the last tab down makes every click a real switch, since 首页 is already shown
        // after login, and the loop ends back on it.
        for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            host.settle();
            assertEquals(titles[i], ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
            if (i == 1) assertTrue(main.findViewById(R.id.tvStatisticsEmpty).isShown()); // 统计 shows its placeholder, not a blank page
        }
        View badge = main.findViewById(R.id.ivHomeNum), msg = tabs.getChildAt(2); // the task badge sits over 消息
        // The badge's edges must lie inside the 消息 tab's, e.g. a tab spanning 432 to 648 holds a
        // badge from 600 to 630.
        assertTrue(badge.getLeft() >= msg.getLeft() && badge.getRight() <= msg.getRight());
    }
}
