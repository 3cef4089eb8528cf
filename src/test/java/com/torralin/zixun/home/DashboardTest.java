package com.torralin.zixun.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.ui.mine.MineCnSercetDetailActivity;

import org.junit.Test;
import org.robolectric.Shadows;

/** H1 the home dashboard, H6 a company-news item from its banner; a member's narrower dashboard. */
public class DashboardTest extends HomeSteps {

    @Test
    public void dashboardShowsTheCountersAndPanelsOfTheManagersScope() {
        server.add("project", "{\"user_id\":2,\"project_status\":3,\"created_at\":\"" + NOW + "\"}");
        server.add("project", "{\"user_id\":3,\"project_status\":1,\"created_at\":\"" + NOW + "\"}");
        server.add("project", "{\"user_id\":3,\"project_status\":1,\"created_at\":\"2001-01-01 10:00:00\"}");
        server.add("contract", "{\"user_id\":3,\"amount\":200000,\"return_amount\":50000,\"created_at\":\"" + NOW + "\"}");
        home("admin");
        assertEquals("总经办", text("tvHomeFilter"));
        assertTrue(screen(), screen().contains("总项目数量|2|已签约项目数量|1|跟进中项目数量|1|已丢失项目数量|0|"));
        assertEquals("20.00", text("tvHomeSignScheduleNum"));
        assertEquals("22%", text("tvHomeSignScheduleProgress")); // 200000 of the 900000 target
        assertEquals("/15.00", text("tvHomeReturnForecastCount"));
        assertEquals(View.VISIBLE, BaseActivity.toolbar_right_title.getVisibility());
    }

    @Test
    public void aMemberSeesOnlyOwnFiguresFourFixedTilesAndNoFilterOrCityInsight() {
        server.add("project", "{\"user_id\":2,\"project_status\":1,\"created_at\":\"" + NOW + "\"}");
        server.add("project", "{\"user_id\":3,\"project_status\":1,\"created_at\":\"" + NOW + "\"}");
        home("wangwu");
        assertEquals("王五", text("tvHomeFilter"));
        assertTrue(screen(), screen().contains("总项目数量|1|待领取线索数量|0|未跟进项目数量|0|新增线索数量|0|"));
        assertEquals(View.GONE, BaseActivity.toolbar_right_title.getVisibility());
        click("rlHomeFilter");
        assertEquals("无筛选权限", toast());
    }

    @Test
    public void bannerOpensTheCompanyNewsArticle() throws Exception {
        long id = server.add("cheats", "{\"title\":\"新品发布会\",\"content\":\"第三季度新品发布\",\"image_url\":\"" + "http://127.0.0.1:1/x.png\"}");
        home("admin");
        ViewPager pager = (ViewPager) ((ViewGroup) view("homeCardBanner")).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        screen();
        pager.getChildAt(0).performClick();
        host.settle();
        MineCnSercetDetailActivity detail = await(MineCnSercetDetailActivity.class);
        String url = Shadows.shadowOf((WebView) view("webView")).getLastLoadedUrl();
        assertEquals(server.base() + "/information/cheats/web-detail/" + id, url);
        String page = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute().body().string();
        assertTrue(page, page.contains("新品发布会") && page.contains("第三季度新品发布"));
        assertFalse(detail.isFinishing());
    }
}
