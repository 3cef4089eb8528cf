/*
 * Tests the lead list: counting and filtering area leads, switching to my leads, filtering by an
 * owner picked from the department picker, and keyword search. Rows are checked with screen(),
 * which joins visible texts with '|', so "|name|" matches a whole text.
 */
package com.torralin.zixun.sale;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.HomeSalesLeadsActivity;
import com.torralin.zixun.ui.SearchSaleLeadsActivity;
import com.torralin.zixun.ui.SelectorChargePersonActivity;
import com.torralin.zixun.ui.SelectorPersonStructureSecondActivity;

import org.junit.Test;

/** Browse area or my leads with filters (the owner from the picker), search leads by keyword. */
public class SaleListTest extends SaleSteps {

    @Test
    public void browseAreaAndMyLeadsWithAStatusFilter() {
        leads("wangwu");
        // wangwu sees five leads in the area list before any filter.
        assertTrue(text("tvHomeSaleNum").equals("共计：5条"));
        click("llHomeSaleFilter");
        popupTap("待认领");
        popup().findViewById(R.id.btnSure).performClick();
        later(1100);
        // The status filter cuts the count to the two leads waiting to be claimed.
        waitFor(() -> text("tvHomeSaleNum").equals("共计：2条"));
        String s = screen();
        assertTrue(s, s.contains("|杭州未来城|") && s.contains("|深圳湾酒店|") && !s.contains("|徐汇云锦|"));
        click("toolbar_more");
        popupTap("我的销售线索");
        later(1100);
        waitFor(() -> text("tvHomeSaleNum").equals("共计：3条"));
        s = screen();
        // The switched list's title is the first text on screen.
        assertTrue(s, s.startsWith("我的销售线索|") && s.contains("|浦东滨江花园|") && s.contains("|宁波东部新城|") && !s.contains("|杭州未来城|"));
    }

    @Test
    public void filterByTheOwnerPickedFromTheDepartmentsTheViewerHeads() {
        leads("admin");
        click("llHomeSalePerson");
        await(SelectorChargePersonActivity.class);
        // The picker shows one department for admin, with two users inside it.
        waitFor(() -> ((ListView) view("lvStructure")).getCount() == 1);
        row("lvStructure", 0);
        await(SelectorPersonStructureSecondActivity.class);
        row("lvStructureDepart", 0);
        waitFor(() -> ((ListView) view("lvStructureUser")).getCount() == 2);
        // Picks the second user. The filtered list then holds that user's two leads.
        row("lvStructureUser", 1);
        click("btnSure");
        await(HomeSalesLeadsActivity.class);
        waitFor(() -> text("tvHomeSaleNum").equals("共计：2条"));
        String s = screen();
        assertTrue(s, s.contains("|王五|") && s.contains("|徐汇云锦|") && s.contains("|宁波东部新城|"));
    }

    @Test
    public void searchLeadsByKeyword() {
        leads("admin");
        click("toolbar_add");
        popup().findViewById(R.id.tvSearchSale).performClick();
        host.settle();
        await(SearchSaleLeadsActivity.class);
        type("toolbar_search", "杭州");
        // The search waits on later(1500) before the results are polled.
        later(1500);
        waitFor(() -> screen().contains("|杭州未来城|"));
        assertFalse(screen().contains("|徐汇云锦|"));
        // Opening the found row checks that the result leads to its detail.
        open("杭州未来城");
    }
}
