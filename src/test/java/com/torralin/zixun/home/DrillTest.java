/*
 * Checks the extras a dashboard drill-down passes on, so the opened list keeps the dashboard's
 * scope and period. lisi's dashboard is scoped to a department and wangwu's to a member, and their
 * counters differ, so the same tile position opens different lists.
 */
package com.torralin.zixun.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.torralin.zixun.ui.HomeSalesLeadsActivity;
import com.torralin.zixun.ui.ProjectContractManagerActivity;
import com.torralin.zixun.ui.ProjectManagementActivity;

import org.junit.Test;

/** Drill from a counter or a panel into the list it counts, with the dashboard's scope and period. */
public class DrillTest extends HomeSteps {

    @Test
    public void countersAndPanelsOpenTheirListsWithTheDashboardsFilters() {
        home("lisi");
        row("gvHomeSaleKit", 1); // 已签约项目数量
        Intent i = await(ProjectManagementActivity.class).getIntent();
        // The four extras carry the counter's status, the scope type and id, and the period type
        // of the tile at position 1.
        assertEquals("2", i.getStringExtra("status_type"));
        assertEquals("2", i.getStringExtra("data_type"));
        assertEquals("2", i.getStringExtra("data_id"));
        assertEquals("1", i.getStringExtra("date_type"));
        // back and settle return to the dashboard before the next tap.
        host.back();
        host.settle();
        click("rlReturnForecast");
        i = await(ProjectContractManagerActivity.class).getIntent();
        assertEquals("3", i.getStringExtra("time_type"));
        // The return forecast panel passes time_type 3 and the scope's department name as
        // userName.
        assertEquals("华东销售部", i.getStringExtra("userName"));
    }

    @Test
    public void aMembersLeadCountersOpenTheLeadList() {
        home("wangwu");
        row("gvHomeSaleKit", 1); // 待领取线索数量 (id 6)
        Intent i = await(HomeSalesLeadsActivity.class).getIntent();
        // A member's scope goes as data_type 1 with data_id 3, unlike the department values above.
        assertEquals("5", i.getStringExtra("status_type"));
        assertEquals("1", i.getStringExtra("data_type"));
        assertEquals("3", i.getStringExtra("data_id"));
    }
}
