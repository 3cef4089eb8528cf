/*
 * Checks what the dashboard counts and who may change its scope. Counts are read before seeding
 * and compared after a pull, so only the change caused by the added records is asserted, whatever
 * the server already holds. The banner test opens the newest company-news item and fetches the URL
 * its WebView was given to check the article text.
 */
package com.torralin.zixun.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.ui.mine.MineCnSercetDetailActivity;

import org.junit.Test;
import org.robolectric.Shadows;

/** The home dashboard, a company-news item from its banner; a member's narrower dashboard. */
public class DashboardTest extends HomeSteps {

    @Test
    public void dashboardCountsTheRecordsOfTheManagersScopeAndPeriod() {
        home("admin");
        // Baselines taken before seeding, so the asserts below hold only the increase.
        int all = tile("总项目数量"), signed = tile("已签约项目数量"), lost = tile("已丢失项目数量");
        server.add("project", "{\"user_id\":2,\"project_status\":3,\"created_at\":\"" + NOW + "\"}");
        server.add("project", "{\"user_id\":3,\"project_status\":2,\"created_at\":\"" + NOW + "\"}");
        // This project is dated 2001, outside the period, so total rises by 2 and the status 2 and
        // status 3 projects add one each to signed and lost.
        server.add("project", "{\"user_id\":3,\"project_status\":3,\"created_at\":\"2001-01-01 10:00:00\"}");
        server.add("contract", "{\"user_id\":3,\"amount\":180000,\"return_amount\":30000,\"created_at\":\"" + NOW + "\"}");
        pull();
        assertEquals("总经办", text("tvHomeFilter"));
        assertEquals(all + 2, tile("总项目数量"));
        assertEquals(signed + 1, tile("已签约项目数量"));
        assertEquals(lost + 1, tile("已丢失项目数量"));
        assertTrue(text("tvHomeReturnForecastCount").startsWith("/"));
        // The right toolbar title, the city insight entry, is read from a static field of
        // BaseActivity and is visible for admin.
        assertEquals(View.VISIBLE, BaseActivity.toolbar_right_title.getVisibility());
    }

    @Test
    public void aMemberSeesOnlyOwnFiguresFourFixedTilesAndNoFilterOrCityInsight() {
        home("wangwu");
        int own = tile("总项目数量");
        // Only one of these two projects belongs to this member's scope, so the total rises by 1.
        server.add("project", "{\"user_id\":2,\"project_status\":1,\"created_at\":\"" + NOW + "\"}");
        server.add("project", "{\"user_id\":3,\"project_status\":1,\"created_at\":\"" + NOW + "\"}");
        pull();
        assertEquals("王五", text("tvHomeFilter"));
        assertEquals(own + 1, tile("总项目数量"));
        // A member's tiles are these four in this order, each with a number.
        assertTrue(screen(), screen().matches(".*总项目数量\\|\\d+\\|待领取线索数量\\|\\d+\\|未跟进项目数量\\|\\d+\\|新增线索数量\\|\\d+\\|.*"));
        assertEquals(View.GONE, BaseActivity.toolbar_right_title.getVisibility());
        click("rlHomeFilter");
        assertEquals("无筛选权限", toast());
    }

    @Test
    public void bannerOpensTheCompanyNewsArticle() throws Exception {
        long id = server.add("cheats", "{\"title\":\"新品发布会\",\"content\":\"第三季度新品发布\",\"image_url\":\"http://127.0.0.1:1/x.png\"}");
        home("admin");
        ViewPager pager = (ViewPager) ((ViewGroup) view("homeCardBanner")).getChildAt(0);
        // screen() measures and lays out the window, which gives the banner pager its children to
        // click.
        screen();
        pager.getChildAt(0).performClick(); // newest first
        host.settle();
        await(MineCnSercetDetailActivity.class);
        String url = Shadows.shadowOf((WebView) view("webView")).getLastLoadedUrl();
        assertEquals(server.base() + "/information/cheats/web-detail/" + id, url);
        // Robolectric's WebView only records the loaded URL, so the article text is checked by
        // fetching that URL with OkHttp.
        String page = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute().body().string();
        assertTrue(page, page.contains("新品发布会") && page.contains("第三季度新品发布"));
    }
}
