/*
 * Covers the four city insight screens reached from the dashboard's right toolbar title as admin:
 * volume by city, developer distribution, project ranking and brand share. Each test seeds dated
 * records, opens its screen through insight, sets the period with cityPeriod and matches the
 * flattened text from screen(), whose '|' separators let a whole row be checked in one contains.
 * Tapping a row is checked through the extras of the intent it starts.
 */
package com.torralin.zixun.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torralin.zixun.ui.HomeSalesLeadsActivity;
import com.torralin.zixun.ui.HomeSalesLeadsDetailActivity;
import com.torralin.zixun.ui.newUi.CityContractActivity;
import com.torralin.zixun.ui.newUi.CityCustomerActivity;
import com.torralin.zixun.ui.newUi.CityInsightActivity;
import com.torralin.zixun.ui.newUi.CityProjectActivity;
import com.torralin.zixun.ui.newUi.CityStrategyActivity;

import org.junit.Test;

/** City insight: residential volume by city, developers, projects, brands; drilling into leads. */
public class CityInsightTest extends HomeSteps {

    /**
     * Opens the dashboard, the insight hub and then the screen behind the given row, and waits for
     * its first answer so cityPeriod starts from a loaded page.
     */
    private void insight(String row, Class<?> screen) {
        home("admin");
        click("toolbar_right_title"); // 城市洞察
        await(CityInsightActivity.class);
        click(row);
        waitFor(() -> screen.isInstance(host.top()));
        answered();
    }

    @Test
    public void residentialVolumeByCityWithGrowthOpensTheCitysLeads() {
        // 甲 in city 101 with 3000 and 乙 in 201 with 1000 fall in 2003; 丙 in 101 with 2000 is a
        // year earlier and serves as the comparison.
        sale("甲", 101, 3000, "2003-05-01", ",\"decoration_type\":1");
        sale("乙", 201, 1000, "2003-07-01", "");
        sale("丙", 101, 2000, "2002-03-01", "");
        insight("rlCityContract", CityContractActivity.class);
        // Period 7 is the year 2003: total 4000, so 上海市 3000 is 75% and 广州市 1000 is 25%; against
        // 2000 in 2002 上海市 changes by 1000, which is 50%.
        cityPeriod("llCityContractTime", 2003, 7);
        String s = screen();
        assertTrue(s, s.contains("上海市|第 1 名|3000(75%)|1000|50%|"));
        assertTrue(s, s.contains("广州市|第 2 名|1000(25%)|1000|"));
        // The top row opens the leads of city 101 for year 2003, listing 甲 but neither the other
        // city's 乙 nor the earlier 丙.
        row("pullRecycler", 0);
        Intent i = await(HomeSalesLeadsActivity.class).getIntent();
        assertEquals("101", i.getStringExtra("city_id"));
        assertEquals("2003", i.getStringExtra("date"));
        assertEquals("3", i.getStringExtra("date_type"));
        waitFor(() -> screen().contains("|甲|"));
        assertFalse(screen().contains("|乙|") || screen().contains("|丙|"));
    }

    @Test
    public void developerDistributionOpensTheDevelopersLeads() {
        sale("甲", 101, 3000, "2004-05-01", ",\"developer_group_id\":7,\"developer_name\":\"万达集团\"");
        sale("乙", 201, 1000, "2004-05-01", ",\"developer_group_id\":8,\"developer_name\":\"保利集团\"");
        insight("rlCityCostumerContribution", CityCustomerActivity.class);
        // Period 2 is the second quarter, holding both May sales: 3000 of 4000 is 75%, 1000 is
        // 25%, and the tapped second row passes its developer id 8 and the date 200402.
        cityPeriod("llCityCustomerTime", 2004, 2);
        String s = screen();
        assertTrue(s, s.contains("万|万达集团|全部|3000(75%)|保|保利集团|全部|1000(25%)|"));
        row("pullRecycler", 1);
        Intent i = await(HomeSalesLeadsActivity.class).getIntent();
        assertEquals("8", i.getStringExtra("companyId"));
        assertEquals("200402", i.getStringExtra("date"));
    }

    @Test
    public void projectVolumeRanksProjectsAndOpensALead() {
        sale("小项目", 101, 500, "2005-02-01", ",\"decoration_type\":2");
        // big holds 1500 of the 2000 total, 75%; its decoration_type 1 and tendering_type 1 show
        // as 精装 and 集中采购.
        long big = sale("大项目", 202, 1500, "2005-03-01", ",\"decoration_type\":1,\"tendering_type\":1");
        insight("rlCityProjectContribution", CityProjectActivity.class);
        // Period 1 is the first quarter, holding the February and March sales, with 大项目 ranked
        // first by volume.
        cityPeriod("llCityCustomerTime", 2005, 1);
        String s = screen();
        assertTrue(s, s.contains("当前项目总数：2|"));
        assertTrue(s, s.contains("NO.1|1/100|大项目|"));
        assertTrue(s, s.contains("1500（75%）|集中采购|精装|NO.2|2/100|小项目|"));
        row("pullRecycler", 0);
        // The top row opens the lead detail with that sale's id as key_id.
        assertEquals(big, await(HomeSalesLeadsDetailActivity.class).getIntent().getIntExtra("key_id", 0));
    }

    @Test
    public void businessAnalysisSharesTheVolumeByBrand() { // the brands the period's projects and leads name
        long a = server.add("project", "{\"name\":\"甲\",\"city_id\":101,\"volume\":600,\"created_at\":\"2006-08-01 10:00:00\"}");
        long b = server.add("project", "{\"name\":\"乙\",\"city_id\":201,\"volume\":200,\"created_at\":\"2006-08-01 10:00:00\"}");
        server.add("project_analysis_company", "{\"project_id\":" + a + ",\"company_id\":1}"); // a competitor
        server.add("project_lose", "{\"project_id\":" + b + ",\"project_lose_products\":[{\"company_id\":\"2\"}]}"); // lost to
        sale("丙", 201, 200, "2006-08-01", ",\"_close\":{\"products\":[{\"company_id\":\"1\"}]}"); // closed on
        insight("rlCityBusinessAnalysis", CityStrategyActivity.class);
        // Period 6 is the second half of 2006, holding the August records: company 1 gets 600 +
        // 200 = 800 and company 2 gets 200, so 80.0% and 20.0% over two brands.
        cityPeriod("llCityStrategyTime", 2006, 6);
        String s = screen();
        assertTrue(s, s.contains("当前品牌总量：2|"));
        assertTrue(s, s.contains("80.0%|科勒卫浴|20.0%|TOTO卫浴|"));
    }
}
