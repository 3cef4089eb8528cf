/*
 * Walks from the dashboard's first category tile to the city sales leads screen through the title
 * menu, sets the period to a year, checks the per-city totals and ranks, re-sorts by volume, and
 * then opens one city's leads and one lead. Three sales fall in 2008 across cities 101 and 301,
 * and one in 2007 must not be counted. Popup menus are reached through Robolectric's latest popup
 * window, and the time picker is set through its field instead of by dragging.
 */
package com.torralin.zixun.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.torralin.zixun.ui.HomeSalesLeadsActivity;
import com.torralin.zixun.ui.HomeSalesLeadsDetailActivity;
import com.torralin.zixun.ui.HomeTimeSelectActivity;
import com.torralin.zixun.ui.sale.CitySaleActivity;
import com.torralin.zixun.ui.sale.SalesLeadsActivity;
import com.torralin.zixun.widgets.pickerview.view.OptionsPickerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/** City sales leads per city for a period, one city's leads and a lead opened from them. */
public class CitySaleTest extends HomeSteps {

    @Test
    public void citiesOfAYearThenOneCitysLeadsThenALead() {
        sale("浦东一号", 101, 100, "2008-02-01", "");
        long big = sale("浦东二号", 101, 200, "2008-03-01", "");
        sale("西湖一号", 301, 900, "2008-04-01", "");
        sale("旧项目", 101, 50, "2007-04-01", "");
        home("admin");
        row("gvHomeCategory", 0);
        await(HomeSalesLeadsActivity.class);
        click("toolbar_title");
        // The title menu is a popup window, found through Robolectric's latest popup; lvFirst is
        // its list of screens.
        ListView menu = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(com.torralin.zixun.R.id.lvFirst);
        menu.performItemClick(null, 2, 2); // 城市销售线索
        host.settle();
        await(CitySaleActivity.class);
        answered();
        click("llCitySaleTime");
        HomeTimeSelectActivity select = await(HomeTimeSelectActivity.class);
        answered();
        click("tvSelectTime");
        // timePickerView is not reachable from the views, so it is read by reflection and its
        // wheels are set directly.
        OptionsPickerView<?> picker = ReflectionHelpers.getField(select, "timePickerView");
        picker.setSelectOptions(2, 8, 0); // 年, 2008年
        click("pickerSubmit");
        click("toolbar_right_title");
        await(CitySaleActivity.class);
        waitFor(() -> screen().contains("|城市：2|")); // the 2008 answer is in (the label changes before it)
        String s = screen();
        // 2008 totals: 100 + 200 + 900 = 1200 over three projects in two cities; the 2007 sale of
        // 50 is left out.
        assertTrue(s, s.contains("|体量：1200|") && s.contains("|城市：2|项目数：3|2008年|"));
        // Before re-sorting the larger volume ranks first: 杭州市 900 above 上海市 100 + 200 = 300.
        assertTrue(s, s.contains("杭州市|第1名|项目数：1|体量：900|上海市|第2名|项目数：2|体量：300|"));
        click("llCitySaleSort");
        menu = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(com.torralin.zixun.R.id.lvFirst);
        // The sort popup has four choices; index 3 is passed as both position and id.
        assertEquals(4, menu.getAdapter().getCount());
        menu.performItemClick(null, 3, 3); // 体量从低到高
        host.settle();
        assertEquals("体量从低到高", text("tvCitySaleSort"));
        // The re-sorted answer arrives later, so it is polled; the rank is matched with \d because
        // only the order of the cities is pinned here.
        until(() -> screen().matches("(?s).*上海市\\|第\\d名\\|项目数：2\\|体量：300\\|杭州市.*"));

        row("pullRecycler", 0);
        // Row 0 is now 上海市, so the intent carries city 101 and the year 2008.
        Intent i = await(SalesLeadsActivity.class).getIntent();
        assertEquals("101", i.getStringExtra("city_id"));
        assertEquals("2008", i.getStringExtra("date"));
        waitFor(() -> screen().contains("|浦东二号|"));
        assertTrue(screen().contains("|浦东一号|"));
        assertFalse(screen().contains("旧项目") || screen().contains("西湖一号"));
        row("pullRecycler", 0); // the larger first
        assertEquals(big, await(HomeSalesLeadsDetailActivity.class).getIntent().getIntExtra("key_id", 0));
    }
}
