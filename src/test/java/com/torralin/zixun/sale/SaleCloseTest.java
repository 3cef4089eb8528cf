/*
 * Tests closing a lead and the close request flow. The setup seeds three leads in the area of user
 * 3: 闵行商办, which is still open, 长宁商场, which has a pending close request, and 普陀仓储, which is
 * closed. fillCloseForm fills the shared close form for both a direct close and a request. Later
 * tests read the stored reason and products back on the reason screens and change them through the
 * edit screens.
 */
package com.torralin.zixun.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.CreateSaleLeadsCloseActivity;
import com.torralin.zixun.ui.CreateSaleLeadsSubmitCloseActivity;
import com.torralin.zixun.ui.EditSaleLeadsCloseReasonActivity;
import com.torralin.zixun.ui.EditSaleLeadsSubmitCloseActivity;
import com.torralin.zixun.ui.HomeSalesLeadsActivity;
import com.torralin.zixun.ui.HomeSalesLeadsDetailActivity;
import com.torralin.zixun.ui.SaleLeadsCategoryActivity;
import com.torralin.zixun.ui.SaleLeadsCloseResonActivity;
import com.torralin.zixun.ui.SaleLeadsSubmitCloseDetailActivity;
import com.torralin.zixun.ui.SelectorLoseCompanyActivity;

import org.junit.Before;
import org.junit.Test;

/** Close a lead, ask to close it, confirm and reject that request, review and amend the close reasons. */
public class SaleCloseTest extends SaleSteps {
    /**
     * A JSON fragment, without braces, that gives each seeded lead the same owner, creator,
     * province and city.
     */
    static final String AREA = "\"user_id\":3,\"created_user_id\":3,\"province_id\":\"1\",\"city_id\":\"101\"";
    /**
     * A stored close record with reason 竞争对手中标 and one product row. It is embedded into both the
     * pending and the closed lead.
     */
    static final String CLOSE = "{\"status\":\"2\",\"reason\":\"竞争对手中标\",\"products\":[{\"company_id\":\"1\",\"category_id\":\"\",\"price\":\"5000\",\"product_model\":\"K-1\"}],\"at\":\"2025-05-01 10:00:00\",\"by\":2}";

    /**
     * Runs before every test, so each test starts from all three leads.
     */
    @Before
    public void seed() {
        server.add("sale", "{\"name\":\"闵行商办\",\"sale_status\":5," + AREA + "}");
        // Carries a close request under _submit_close together with _before_close. The reject test
        // expects the lead to return to 已认领 from here.
        server.add("sale", "{\"name\":\"长宁商场\",\"sale_status\":6,\"_before_close\":5,\"sale_close_status\":2,\"close_reason\":\"竞争对手中标\",\"_submit_close\":" + CLOSE + "," + AREA + "}");
        // A closed lead whose close record sits under _close. The amend test reads it through the
        // close reason screen.
        server.add("sale", "{\"name\":\"普陀仓储\",\"sale_status\":7,\"sale_close_status\":2,\"close_reason\":\"竞争对手中标\",\"_close\":" + CLOSE + "," + AREA + "}");
    }

    /** Picks the first close reason and names the company lost to in a first product row. */
    private void fillCloseForm() {
        answered(); // the reasons (base data) before the picker
        // The reason list may still be loading on the first tap, so the row is tapped again until
        // the picker's submit button exists.
        waitFor(() -> { click("rlLoseReason"); return host.top().findViewById(R.id.pickerSubmit) != null; });
        click("pickerSubmit");
        // 其他 (id 5) asks for a reason of one's own; cancelling that keeps 项目取消 and its status
        click("rlLoseReason");
        // Choosing the entry at index 3 opens a popup for a custom reason. Cancelling it must
        // leave the first pick in place.
        wheel(host.top().getWindow().getDecorView()).setCurrentItem(3);
        click("pickerSubmit");
        popup().findViewById(R.id.btCancal).performClick();
        click("btnProjectLoseAdd");
        // btnProjectLoseAdd adds one product row, and the first child of llAdd is that row.
        View row = ((LinearLayout) view("llAdd")).getChildAt(0);
        ((TextView) row.findViewById(R.id.etProductModel)).setText("T-9");
        row.findViewById(R.id.rlBranch).performClick();
        host.settle();
        await(SelectorLoseCompanyActivity.class);
        later(1100);
        waitFor(() -> screen().contains("TOTO卫浴"));
        tap("TOTO卫浴");
        row.findViewById(R.id.rlCategory).performClick();
        host.settle();
        await(SaleLeadsCategoryActivity.class);
        // Taps into the category tree. Confirming after the second row is refused, and the assert
        // below checks the picker is still open.
        row("tree_lv", 0);
        row("tree_lv", 1);
        click("btnSaleLeads");
        assertTrue(host.top() instanceof SaleLeadsCategoryActivity);
        row("tree_lv", 2);
        click("btnSaleLeads");
        waitFor(() -> !(host.top() instanceof SaleLeadsCategoryActivity));
        // The chosen category is written into the row's tv2.
        assertEquals("智能坐便器", ((TextView) row.findViewById(R.id.tv2)).getText().toString());
        idle(2100);
        click("toolbar_right_title");
    }

    @Test
    public void closeALeadWithReasonAndTheCompanyLostTo() {
        leads("lisi");
        open("闵行商办");
        click("btnCloseSale");
        await(CreateSaleLeadsCloseActivity.class);
        fillCloseForm();
        await(HomeSalesLeadsDetailActivity.class);
        waitFor(() -> "已关闭".equals(text("tvProjectState")));
        // The close kept 项目取消 even though another reason was tried and cancelled.
        assertEquals("项目取消", text("tvProjectCloseReason"));
        click("tvSaleLeadCloseReason");
        await(SaleLeadsCloseResonActivity.class);
        waitFor(() -> "项目取消".equals(text("tvProjectLoseName")));
        // The product row's company, model and category were all stored with the close.
        assertTrue(screen().contains("|TOTO卫浴|") && screen().contains("|T-9|") && screen().contains("|智能坐便器|"));
        // The first back leaves the reason screen and the second leaves the detail.
        host.back();
        host.back();
        await(HomeSalesLeadsActivity.class);
        answered(); // the list's reload for the closed lead, before the filter's
        click("llHomeSaleFilter");
        popupTap("项目取消");
        popup().findViewById(R.id.btnSure).performClick();
        later(1100);
        // Filtering by the new close reason finds only the lead just closed.
        waitFor(() -> text("tvHomeSaleNum").equals("共计：1条"));
        assertTrue(screen().contains("|闵行商办|"));
    }

    @Test
    public void submitACloseRequest() {
        leads("wangwu");
        open("闵行商办");
        click("btnCloseSaleSubmit");
        await(CreateSaleLeadsSubmitCloseActivity.class);
        fillCloseForm();
        await(HomeSalesLeadsDetailActivity.class);
        // wangwu may only ask to close the lead. It therefore waits in 待关闭, its reason can be
        // viewed, and it cannot be submitted again.
        waitFor(() -> "待关闭".equals(text("tvProjectState")));
        assertTrue(shown("tvSaleLeadCloseReason") && !shown("btnCloseSaleSubmit"));
    }

    @Test
    public void confirmACloseRequest() {
        leads("lisi");
        open("长宁商场");
        act("btnCloseSaleSure", null, "已关闭");
    }

    @Test
    public void rejectACloseRequestRestoresTheLead() {
        leads("lisi");
        open("长宁商场");
        // Rejecting the request returns the lead to its claimed state, where recognising and
        // closing are offered again.
        act("btnRejectClose", null, "已认领");
        assertTrue(shown("btnCognizance") && shown("btnCloseSale"));
    }

    @Test
    public void amendTheCloseReasonOfAClosedLead() {
        leads("lisi");
        open("普陀仓储");
        click("tvSaleLeadCloseReason");
        await(SaleLeadsCloseResonActivity.class);
        waitFor(() -> "竞争对手中标".equals(text("tvProjectLoseName")));
        // 科勒卫浴 comes from the seeded product row.
        assertTrue(screen().contains("|科勒卫浴|"));
        click("toolbar_close");
        await(EditSaleLeadsCloseReasonActivity.class);
        answered(); // the reasons (base data) before the picker
        waitFor(() -> { click("rlLoseReason"); return host.top().findViewById(R.id.pickerSubmit) != null; });
        click("pickerSubmit");
        idle(2100);
        click("toolbar_right_title");
        await(SaleLeadsCloseResonActivity.class);
        waitFor(() -> "项目取消".equals(text("tvProjectLoseName")));
        // Only the reason changes, and the seeded product row is still shown after the edit.
        assertTrue(screen().contains("|科勒卫浴|"));
    }

    /**
     * The requester can still change a pending request. Its screens are the submit-close ones, not
     * the close reason ones used for a closed lead.
     */
    @Test
    public void amendAPendingCloseRequest() {
        leads("wangwu");
        open("长宁商场");
        click("tvSaleLeadCloseReason");
        await(SaleLeadsSubmitCloseDetailActivity.class);
        waitFor(() -> "竞争对手中标".equals(text("tvProjectLoseName")));
        click("toolbar_close");
        await(EditSaleLeadsSubmitCloseActivity.class);
        answered(); // the reasons (base data) before the picker
        waitFor(() -> { click("rlLoseReason"); return host.top().findViewById(R.id.pickerSubmit) != null; });
        click("pickerSubmit");
        idle(2100);
        click("toolbar_right_title");
        await(SaleLeadsSubmitCloseDetailActivity.class);
        waitFor(() -> "项目取消".equals(text("tvProjectLoseName")));
    }
}
