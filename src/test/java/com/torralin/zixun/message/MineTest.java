/*
 * Runs the mine tab (tab 4) as the seeded users lisi and wangwu. It covers viewing and editing the
 * profile, the company news list with its search, feedback, and the address book. Each step opens
 * a screen, waits for its data and checks texts taken from the seed users or from what the test
 * typed.
 */
package com.torralin.zixun.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.EditMinePersonInfoActivity;
import com.torralin.zixun.ui.SelectorStractureActivity;
import com.torralin.zixun.ui.SelectorStructureSecondActivity;
import com.torralin.zixun.ui.mine.MineCnSecretActivity;
import com.torralin.zixun.ui.mine.MineCnSercetDetailActivity;
import com.torralin.zixun.ui.mine.MineFeedBackActivity;
import com.torralin.zixun.ui.mine.MinePersonInfoActivity;

import org.junit.Test;

/** Profile, edit it, company news, feedback, the address book. */
public class MineTest extends MessageTestBase {

    @Test
    public void profileShowsTheUserAndEditingItShowsTheChangeEverywhere() {
        tab("lisi", 4);
        waitFor(() -> "李四".equals(text("tvMineName")));
        assertEquals("销售经理", text("tvMinePosition"));
        click("rlMineInfo");
        await(MinePersonInfoActivity.class);
        waitFor(() -> "李四".equals(text("tvMineInfoName")));
        assertEquals("华东销售部", text("tvMineInfoDepartment"));
        assertEquals("13800000002", text("tvMineInfoPhone"));
        // The user's areas are shown joined by a comma.
        assertTrue(screen().contains("上海市,浙江省"));
        click("toolbar_close");
        await(EditMinePersonInfoActivity.class);
        assertEquals("13800000002", text("etMineInfoPhone"));
        // An empty name is refused with a toast. later() lets the tap guard pass before the second
        // save, which would otherwise be ignored.
        type("etMineInfoName", "");
        click("toolbar_right_title");
        assertEquals("姓名不能为空", toast());
        later();
        type("etMineInfoName", "李四四");
        type("etMineInfoPhone", "13900000009");
        click("toolbar_right_title");
        // Saving returns to the info screen, which shows the new phone. Going back then shows the
        // new name on the tab as well.
        await(MinePersonInfoActivity.class);
        waitFor(() -> "13900000009".equals(text("tvMineInfoPhone")));
        assertEquals("李四四", text("tvMineInfoName"));
        host.back();
        waitFor(() -> "李四四".equals(text("tvMineName")));
    }

    @Test
    public void companyNewsListsSearchesAndOpensAnArticle() {
        tab("wangwu", 4);
        click("tvMineSecret");
        await(MineCnSecretActivity.class);
        waitFor(() -> rows().contains("新品卫浴系列发布"));
        assertTrue(rows().contains("公司荣获年度优秀供应商"));
        // The search keeps only titles containing the typed text; row 0 is then the matching
        // article.
        type("search", "华东");
        until(() -> !rows().contains("新品卫浴系列发布"));
        assertTrue(rows().contains("华东区域销售会议召开"));
        clickRow(0);
        MineCnSercetDetailActivity page = await(MineCnSercetDetailActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // The detail loads a web page under the server base; only the path prefix is checked, not
        // the article id that follows it.
        assertTrue(url, url.startsWith(server.base() + "/information/cheats/web-detail/"));
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() {
        tab("wangwu", 4);
        click("tvMineOpinion");
        await(MineFeedBackActivity.class);
        click("toolbar_right_title");
        assertEquals("内容不能为空", toast());
        type("etFeedBackMsg", "希望增加导出功能");
        // The counter is the typed length over a 255 limit: the text has 8 characters.
        assertEquals("8/255", text("tvNum"));
        view("toolbar_right_title").performClick();
        // it waits for the answer: on a phone a finished screen is destroyed soon, its request cancelled with it
        assertFalse(host.top().isFinishing());
        waitFor(() -> "意见提交成功".equals(toast()));
        waitFor(() -> !(host.top() instanceof MineFeedBackActivity)); // it closes once the feedback is stored
    }

    /**
     * Taps an item of a list view by position, with no item view and the position as id, then lets
     * the app settle.
     */
    private void tapItem(String id, int pos) {
        android.widget.AdapterView<?> l = (android.widget.AdapterView<?>) view(id);
        l.performItemClick(null, pos, pos);
        host.settle();
    }

    @Test
    public void addressBookGoesDownTheDepartmentsToAPerson() {
        tab("wangwu", 4);
        click("tvMineMailList");
        await(SelectorStractureActivity.class);
        // The first level holds a single entry, so item 0 is the only one to tap.
        waitFor(() -> ((android.widget.AdapterView<?>) view("lvStructure")).getCount() == 1);
        tapItem("lvStructure", 0);
        await(SelectorStructureSecondActivity.class);
        assertTrue(screen().contains("|张总|") && screen().contains("|华东销售部|"));
        // Tapping an empty department leaves the person list as it was, still showing the previous
        // person.
        tapItem("lvStructureDepart", 1); // 华南销售部: nobody in it
        assertTrue(screen().contains("|张总|"));
        tapItem("lvStructureDepart", 0);
        // Department 0 replaces the list with its two people.
        waitFor(() -> screen().contains("|李四|") && screen().contains("|王五|") && !screen().contains("|张总|"));
        tapItem("lvStructureUser", 0);
        await(MinePersonInfoActivity.class);
        waitFor(() -> "李四".equals(text("tvMineInfoName")));
        assertEquals("13800000002", text("tvMineInfoPhone"));
    }
}
