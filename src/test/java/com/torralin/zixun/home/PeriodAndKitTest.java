/*
 * Runs the home dashboard as admin. Stepping the period, with the arrows or the period screen,
 * must change which seeded records the tiles count. Saving the sale-kit choice is refused with a
 * toast unless exactly four counters are checked.
 */
package com.torralin.zixun.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.torralin.zixun.ui.HomeSaleKitActivity;
import com.torralin.zixun.ui.HomeTimeSelectActivity;
import com.torralin.zixun.ui.MainActivity;
import com.torralin.zixun.widgets.pickerview.view.OptionsPickerView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Change the dashboard period, choose the sale-kit counters (exactly four). */
public class PeriodAndKitTest extends HomeSteps {

    @Test
    public void arrowsAndThePeriodScreenChangeWhatTheDashboardCounts() {
        home("admin");
        // Computed before the click so the expected label is the month before today; minusMonths
        // rolls the year, so a January run expects December of the previous year.
        LocalDate last = LocalDate.now().minusMonths(1);
        click("homeTimeLast");
        assertEquals(last.getYear() + "年" + last.getMonthValue() + "月", text("tvHomeTime"));
        answered();
        // Baseline for the +1 check: the record added next is dated the 2nd of that same month, so
        // only it enters the count after pull().
        int before = tile("总项目数量");
        server.add("project", "{\"user_id\":3,\"project_status\":1,\"created_at\":\"" + last.withDayOfMonth(2) + " 09:00:00\"}");
        pull();
        assertEquals(before + 1, tile("总项目数量"));

        // Seeded in 2001 with status 3, so once the period is 2001 both the total tile and the
        // signed tile are expected to show exactly 1.
        server.add("project", "{\"user_id\":2,\"project_status\":3,\"created_at\":\"2001-06-01 09:00:00\"}");
        click("tvHomeTime");
        HomeTimeSelectActivity select = await(HomeTimeSelectActivity.class);
        click("tvSelectTime");
        // The picker is a private field of the screen, reached by reflection; setSelectOptions
        // takes wheel positions, not years.
        OptionsPickerView<?> picker = ReflectionHelpers.getField(select, "timePickerView");
        picker.setSelectOptions(2, 1, 0); // 年, 2001年 (as the wheels are turned)
        click("pickerSubmit");
        assertEquals("2001年", text("tvSelectTime"));
        click("toolbar_right_title");
        await(MainActivity.class);
        answered();
        assertEquals("2001年", text("tvHomeTime"));
        assertEquals(1, tile("总项目数量"));
        assertEquals(1, tile("已签约项目数量"));
        // The next arrow steps by the unit now in use, a year after the period screen, so 2001
        // becomes 2002.
        click("homeTimeNext");
        assertEquals("2002年", text("tvHomeTime"));
    }

    @Test
    public void saleKitTakesExactlyFourCounters() {
        home("admin");
        click("tvHomeSaleKit");
        await(HomeSaleKitActivity.class);
        ((CheckBox) view("ckSaleKitReturnNum")).performClick();
        click("toolbar_right_title");
        assertEquals("仅能选择4项", toast());
        ((CheckBox) view("ckSaleKitLoseNum")).performClick();
        click("toolbar_right_title");
        await(MainActivity.class);
        String s = screen();
        // screen() ends each text with '|', so the trailing bar matches the label as a whole view
        // text.
        assertTrue(s, s.contains("待回款合同数量|"));
        assertFalse(s.contains("已丢失项目数量"));
        tile("待回款合同数量");
    }
}
