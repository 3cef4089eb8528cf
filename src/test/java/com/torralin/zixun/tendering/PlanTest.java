/*
 * Tests for the tendering-plan screens of a customer: the plan list, the create form with its
 * brand picker, the detail, editing, signing and losing a plan, and visibility of plans by user.
 * Most tests seed plans with `plan(start, end)`, open a screen as a named user, and assert the
 * texts, button visibility and toasts. A plan's name on screen is its agreement start and end
 * dates joined by "-", which is how `detail` and the assertions find it.
 */
package com.torralin.zixun.tendering;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.torralin.zixun.ui.HomeSalesLeadsActivity;
import com.torralin.zixun.ui.SelectorProjectCompleteCompanyActivity;
import com.torralin.zixun.ui.strategynew.plan.CreateTenderingPlanActivity;
import com.torralin.zixun.ui.strategynew.plan.EditTenderingPlanActivity;
import com.torralin.zixun.ui.strategynew.plan.SelectorBranchActivity;
import com.torralin.zixun.ui.strategynew.plan.TenderingPlanActivity;
import com.torralin.zixun.ui.strategynew.plan.TenderingPlanDetailActivity;

import org.junit.Test;

/** Browse, create, view, edit, won, lost tendering plans. */
public class PlanTest extends TenderingSteps {

    @Test
    public void theListShowsTheCustomersPlansAndACreatedOneJoinsIt() {
        // Two plans are seeded; row 0 then shows the second one, 2024-01-01-2024-12-31.
        plan("2023-01-01", "2023-12-31");
        plan("2024-01-01", "2024-12-31");
        plans("lisi");
        waitFor(() -> data() == 2);
        assertEquals("2024-01-01-2024-12-31", rowText("pullRecycler", 0, "tvTenderingPlanName"));
        assertEquals("跟进中", rowText("pullRecycler", 0, "tvTenderingPlanStatus"));
        click("toolbar_close");
        await(CreateTenderingPlanActivity.class);
        // Submitting the empty form is refused with a toast asking for the agreement period,
        // before any other field is checked.
        submit();
        waitFor(() -> "请选择协议起止时间".equals(toast()));
        // Each date picker is submitted with its default date, which is enough to pass the period
        // check.
        click("rlTenderingPlanStartTime");
        click("pickerSubmit");
        click("rlTenderingPlanEndTime");
        click("pickerSubmit");
        type("etTenderingPlanContact", "钱总");
        pickBrand("方太厨电");
        // The form lists picked brands each followed by a comma, while the saved plan's detail
        // shows the same brand without one.
        assertEquals("方太厨电,", text("tvTenderingPlanBranch"));
        click("rlTenderingPlanBranch"); // the brand is taken off again
        await(SelectorBranchActivity.class);
        // A long click on the only brand row, confirmed in the dialog, removes it, so going back
        // leaves the form's brand text empty.
        row("rvList", 0).performLongClick();
        tap(pop("btSure"));
        host.back();
        await(CreateTenderingPlanActivity.class);
        assertEquals("", text("tvTenderingPlanBranch"));
        pickBrand("方太厨电");
        submit();
        await(TenderingPlanActivity.class);
        // Two seeded plans plus the one just created make 3. The new plan is opened from row 0.
        waitFor(() -> data() == 3);
        detail(rowText("pullRecycler", 0, "tvTenderingPlanName"));
        assertEquals("钱总", text("tvTenderingPlanContact"));
        assertEquals("方太厨电", text("tvTenderingPlanBranch"));
        assertEquals("李四", text("tvTenderingPlanCreatePerson"));
    }

    /** On the create form: adds the brand through the brand list and its company picker, then returns. */
    private void pickBrand(String name) {
        click("rlTenderingPlanBranch");
        await(SelectorBranchActivity.class);
        click("toolbar_right_title");
        await(SelectorProjectCompleteCompanyActivity.class);
        // Waits for all four companies of the picker to load so that `clickRow` can find the brand
        // by its name.
        waitFor(() -> data() == 4);
        clickRow("pullRecycler", name);
        await(SelectorBranchActivity.class);
        host.back();
        await(CreateTenderingPlanActivity.class);
    }

    @Test
    public void theDetailShowsThePlanAndOpensTheDevelopersLeads() {
        plan("2024-01-01", "2024-12-31");
        // `wangwu` opens the same plan that `lisi` opens in other tests, so both users can see
        // this customer's plans.
        detail("wangwu", "2024-01-01-2024-12-31");
        assertEquals("赵经理", text("tvTenderingPlanContact"));
        assertEquals("TOTO卫浴", text("tvTenderingPlanBranch"));
        assertEquals("跟进中", text("tvTenderingPlanStatus"));
        click("llTenderingPlanCompany");
        HomeSalesLeadsActivity leads = await(HomeSalesLeadsActivity.class);
        // Tapping the company row opens the leads screen with the developer's name passed as the
        // `companyName` extra.
        assertEquals("万象地产集团", leads.getIntent().getStringExtra("companyName"));
    }

    @Test
    public void anEditIsShownByTheDetail() {
        plan("2024-01-01", "2024-12-31");
        detail("lisi", "2024-01-01-2024-12-31");
        click("toolbar_close");
        await(EditTenderingPlanActivity.class);
        assertEquals("赵经理", text("etTenderingPlanContact"));
        type("etTenderingPlanContact", "孙经理");
        submit();
        await(TenderingPlanDetailActivity.class);
        waitFor(() -> text("tvTenderingPlanContact").equals("孙经理"));
        // The update person shows the editing user, `lisi`.
        assertEquals("李四", text("tvTenderingUpdatePeople"));
    }

    @Test
    public void signingWinsThePlanAndEndsItsActions() {
        plan("2024-01-01", "2024-12-31");
        detail("lisi", "2024-01-01-2024-12-31");
        // The sign button is visible while the plan is 跟进中. After signing, the sign, lose and edit
        // (`toolbar_close`) actions are all gone.
        assertEquals(View.VISIBLE, view("btnSign").getVisibility());
        click("btnSign");
        tap(pop("btSure"));
        waitFor(() -> text("tvTenderingPlanStatus").equals("已签约"));
        assertEquals(View.GONE, view("btnSign").getVisibility());
        assertEquals(View.GONE, view("btnLose").getVisibility());
        assertEquals(View.GONE, view("toolbar_close").getVisibility());
        // After going back, the list shows the new status in row 0 once it reloads.
        host.back();
        waitFor(() -> "已签约".equals(rowText("pullRecycler", 0, "tvTenderingPlanStatus")));
    }

    @Test
    public void losingNeedsAReasonWhichTheDetailThenShows() {
        plan("2024-01-01", "2024-12-31");
        detail("wangwu", "2024-01-01-2024-12-31");
        click("btnLose");
        tap(pop("btSure"));
        // An empty loss reason is refused at once with a toast, so no `waitFor` is needed here.
        assertEquals("请填写丢失原因", toast());
        ((android.widget.TextView) pop("etReject")).setText("价格高于竞品");
        tap(pop("btSure"));
        waitFor(() -> text("tvTenderingPlanStatus").equals("已丢失"));
        assertEquals("价格高于竞品", text("tvTenderingPlanSignDesc"));
        assertEquals(View.GONE, view("btnLose").getVisibility());
    }

    @Test
    public void onlyThoseWhoSeeTheCustomerSeeItsPlans() {
        // Seeds a customer owned by user 1 and one plan under it directly, without `plan()`, so
        // that the list is opened by someone without access.
        long cid = server.add("dg_centrally", "{\"developer_group_id\":\"2\",\"user_id\":1,\"status\":\"1\"}");
        server.add("tendering_plan", "{\"dg_centrally_id\":" + cid + ",\"agreement_start_at\":\"2024-01-01\",\"agreement_end_at\":\"2024-12-31\",\"status\":1}");
        login("lisi"); // neither owner, partner nor a manager of the owner
        // Starts the plan list directly, passing the customer's id as an int `key_id` extra.
        host.start(TenderingPlanActivity.class, new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), TenderingPlanActivity.class)
                .putExtra("key_id", (int) cid));
        waitFor(() -> view("llNoNetWork").getVisibility() == View.VISIBLE); // the list has no rows to keep, so a refusal shows the retry panel
        // No rows are loaded for `lisi`.
        assertEquals(0, data());
    }
}
