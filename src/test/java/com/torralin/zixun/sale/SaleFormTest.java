/*
 * Tests the lead form. One test creates a lead with the area, state and company pickers and checks
 * the list and the detail. The other edits a lead, where a refused save stores nothing and a later
 * save changes the detail. Both submit through toolbar_right_title and read the result back with
 * screen().
 */
package com.torralin.zixun.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.CreateSaleLeadsActivity;
import com.torralin.zixun.ui.CreateSaleSearchCompanyActivity;
import com.torralin.zixun.ui.EditSaleLeadsActivity;
import com.torralin.zixun.ui.HomeSalesLeadsActivity;
import com.torralin.zixun.ui.HomeSalesLeadsDetailActivity;

import org.junit.Test;

/** Create a lead, edit it; the form's required fields. */
public class SaleFormTest extends SaleSteps {

    @Test
    public void createALeadWithItsPickersAndSeeItInTheListAndDetail() {
        leads("wangwu");
        click("toolbar_close");
        await(CreateSaleLeadsActivity.class);
        // pickArea throws AssertionError while no popup is shown yet. Catching it turns the
        // failure into another poll.
        waitFor(() -> {
            try {
                return ((ListView) pickArea()).getAdapter() != null;
            } catch (AssertionError noPopupYet) {
                return false; // the areas are still loading
            }
        });
        assertFalse(shown("btnCreate")); // the form submits through 提交 alone
        // Submitting an empty form is refused, and the first missing field named is the project
        // name.
        host.top().findViewById(R.id.toolbar_right_title).performClick();
        waitFor(() -> "请输入项目名称".equals(toast()));
        type("etProjectName", "静安中心");
        type("etProjectNum", "260");
        type("etContact", "赵工");
        // Opens the area popup again and picks the first entry of its second list.
        ListView cities = (ListView) pickArea();
        cities.performItemClick(null, 0, 0);
        click("rlSaleProjectState");
        click("pickerSubmit");
        click("rlSaleProjectCompany");
        await(CreateSaleSearchCompanyActivity.class);
        later(1100);
        waitFor(() -> screen().contains("华润置业"));
        tap("华润置业");
        await(CreateSaleLeadsActivity.class);
        // The picked area shows as province-city in tv1.
        assertEquals("上海市-上海市", text("tv1"));
        idle(2100);
        click("toolbar_right_title");
        await(HomeSalesLeadsActivity.class);
        waitFor(() -> screen().contains("静安中心"));
        open("静安中心");
        String s = screen();
        // The whole screen text is passed as the assert message, so a failure shows what was on
        // screen.
        assertTrue(s, s.contains("|上海市-上海市|") && s.contains("|华润置业|") && s.contains("|拿地|") && s.contains("|赵工|") && s.contains("|待审批|"));
        assertTrue(view("toolbar_close").isShown());
    }

    /**
     * Clicks the address row and returns lvSecond from the latest popup. popup() throws if no
     * popup is showing.
     */
    private android.view.View pickArea() {
        click("rlProjectAddress");
        return popup().findViewById(R.id.lvSecond);
    }

    @Test
    public void editALeadChangesWhatTheDetailShowsAndARefusedEditNothing() {
        leads("lisi");
        open("杭州未来城");
        click("toolbar_close");
        await(EditSaleLeadsActivity.class);
        // Clearing the name makes the save below fail.
        type("etProjectName", "");
        idle(2100);
        click("toolbar_right_title");
        waitFor(() -> "请输入项目名称".equals(toast()));
        // Leaving the form asks first. Confirming closes the form, and the next back returns to
        // the list so the lead can be reopened.
        host.back(); // the form asks before it closes
        assertEquals("确定要离开吗？未保存的内容将会丢失", ((TextView) popup().findViewById(R.id.tvPop)).getText().toString());
        popup().findViewById(R.id.btSure).performClick();
        host.settle();
        host.back();
        open("杭州未来城"); // the refused edit stored nothing
        click("toolbar_close");
        EditSaleLeadsActivity edit = await(EditSaleLeadsActivity.class);
        // The form still holds the old name, which shows the refused save changed nothing.
        assertEquals("杭州未来城", text("etProjectName"));
        type("etProjectName", "杭州未来城二期");
        type("etProjectNum", "700");
        idle(2100);
        click("toolbar_right_title");
        HomeSalesLeadsDetailActivity d = await(HomeSalesLeadsDetailActivity.class);
        waitFor(() -> "杭州未来城二期".equals(text("tvProjectName")));
        String s = screen();
        // Fields not edited, such as area, products and type, stay as they were.
        assertTrue(s, s.contains("|700|") && s.contains("|浙江省-杭州市|") && s.contains("|油烟机,燃气灶|") && s.contains("|商业|"));
    }
}
