/*
 * Tests for the obstacle plans (schedule plans) under a tendering plan's target: creating one for
 * a picked auditor, then the audit flow of pass, reject and edit, submitting a result, and ruling
 * success or failure, plus who may delete a plan. `seed` stores a plan, one target and optionally
 * one obstacle plan with a chosen status. `open` then walks from the tendering plan's detail to
 * that obstacle plan's detail as the given user. Tests switch between `admin` (the auditor) and
 * `lisi` (the creator) by calling `open` again, and each call starts over from the plan detail.
 */
package com.torralin.zixun.tendering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.SelectorChargePersonActivity;
import com.torralin.zixun.ui.SelectorPersonStructureSecondActivity;
import com.torralin.zixun.ui.strategynew.plan.aim.CreateTenderingPlanScheduePlanActivity;
import com.torralin.zixun.ui.strategynew.plan.aim.EditTenderingPlanSchedulePlanActivity;
import com.torralin.zixun.ui.strategynew.plan.aim.TenderingPlanSchedulePlanDetailActivity;
import com.torralin.zixun.ui.strategynew.plan.aim.TenderingPlanTargetSettingActivity;
import com.torralin.zixun.ui.strategynew.plan.aim.TenderingPlanTargetSettingDetailActivity;

import org.junit.Test;

/** Create, view, edit, delete, approve/reject, outcome, result of a target's schedule plans. */
public class SchedulePlanTest extends TenderingSteps {
    /**
     * Both ids are set by `seed` and used to link the seeded rows.
     */
    private long planId, aimId;

    /**
     * Stores a plan and one target under it. When `status` is above 0, it also stores one obstacle
     * plan with that status, audited by user 1 and created by user 2. `seed(0)` leaves the target
     * with no obstacle plan.
     */
    private void seed(int status) {
        planId = plan("2024-01-01", "2024-12-31");
        aimId = server.add("tendering_aim", "{\"dg_centrally_id\":1,\"dg_centrally_tendering_plan_id\":" + planId
                + ",\"name\":\"进入品牌库\",\"grade\":\"2\",\"user_id\":2,\"created_user_id\":2}");
        if (status > 0)
            server.add("tendering_aim_hinder", "{\"aim_id\":" + aimId + ",\"dg_centrally_id\":1,\"dg_centrally_tendering_plan_id\":" + planId
                    + ",\"aim_hinder\":\"缺少样板\",\"implementation_plan\":\"送样\",\"implement_at\":\"2024-03-01\",\"status\":" + status
                    + ",\"audit_user_id\":1,\"created_user_id\":2,\"user_id\":2}");
    }

    /**
     * Waits for two rows on the target screen's time axis, the target and its obstacle plan, so it
     * needs a `seed` with a status above 0.
     */
    private RecyclerView axis() {
        RecyclerView rv = (RecyclerView) view("rvList");
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        return rv;
    }

    /** The plan's detail, from the time axis of the tendering plan's targets. */
    private TenderingPlanSchedulePlanDetailActivity open(String user) {
        detail(user, "2024-01-01-2024-12-31");
        click("llTenderingPlanTargetSetting");
        await(TenderingPlanTargetSettingActivity.class);
        axis();
        // Row 1 of the axis is the obstacle plan; its `rl` child is the part that opens the
        // detail.
        tap(row("rvList", 1).findViewById(R.id.rl));
        TenderingPlanSchedulePlanDetailActivity d = await(TenderingPlanSchedulePlanDetailActivity.class);
        // Uses the obstacle name as the sign that the detail has loaded.
        waitFor(() -> text("tvProjectScheduleTarget").equals("缺少样板"));
        return d;
    }

    /**
     * The action buttons only become visible once the detail knows the viewer's role, so this
     * waits for visibility before clicking and confirming.
     */
    private void act(String button) {
        waitFor(() -> view(button).getVisibility() == View.VISIBLE);
        click(button);
        tap(pop("btSure"));
    }

    @Test
    public void aPlanIsCreatedForTheAuditorPicked() {
        seed(0);
        detail("lisi", "2024-01-01-2024-12-31");
        click("llTenderingPlanTargetSetting");
        await(TenderingPlanTargetSettingActivity.class);
        // The target list holds only the seeded target, since `seed(0)` added no obstacle plan.
        waitFor(() -> ((ListView) view("lvProjectTarget")).getCount() == 1);
        ((ListView) view("lvProjectTarget")).performItemClick(null, 0, 0);
        host.settle();
        await(TenderingPlanTargetSettingDetailActivity.class);
        waitFor(() -> text("tvProjectTargetDetailName").equals("进入品牌库"));
        click("ivProjectScheduleAdd");
        await(CreateTenderingPlanScheduePlanActivity.class);
        type("etProjectScheduleTarget", "缺少样板");
        type("etProjectSchedulePlan", "送样到总部");
        click("rlProjectScheduleTime");
        click("pickerSubmit");
        // The auditor is picked in two levels: the first structure row, then its first user, then
        // confirm.
        click("rlProjectScheduePerson");
        await(SelectorChargePersonActivity.class);
        waitFor(() -> ((ListView) view("lvStructure")).getCount() == 1);
        ((ListView) view("lvStructure")).performItemClick(null, 0, 0);
        host.settle();
        await(SelectorPersonStructureSecondActivity.class);
        ((ListView) view("lvStructureUser")).performItemClick(null, 0, 0);
        click("btnSure");
        await(CreateTenderingPlanScheduePlanActivity.class);
        // The picked auditor is 张总.
        assertEquals("张总", text("tvProjectSchedulePerson"));
        submit();
        await(TenderingPlanTargetSettingDetailActivity.class);
        RecyclerView rv = (RecyclerView) view("rvList");
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        assertTrue(texts(row("rvList", 0)).contains("障碍名称：缺少样板"));
        // A newly created plan lists with the 待审核 status.
        assertTrue(texts(row("rvList", 0)).contains("待审核"));
    }

    @Test
    public void theAuditorPassesTheCreatorReportsAndTheAuditorRulesSuccess() {
        seed(1);
        // As auditor, `admin` gets no edit (`toolbar_close`) or enter button, only the audit
        // actions.
        open("admin");
        assertEquals("张总", text("tvProjectSchedulePerson"));
        assertEquals("李四", text("tvProjectScheduleCreatePerson"));
        assertEquals(View.GONE, view("toolbar_close").getVisibility());
        assertEquals(View.GONE, view("btnProjectScheduleEnter").getVisibility());
        // After passing, the pass button hides.
        act("btnProjectSchedulePass");
        waitFor(() -> text("tvProjectScheduleStatus").equals("已通过"));
        assertEquals(View.GONE, view("btnProjectSchedulePass").getVisibility());
        open("lisi");
        // The creator submits a result through the same reason dialog that other screens use for
        // text input.
        click("btnProjectScheduleSubmitResult");
        ((android.widget.TextView) pop("etReject")).setText("样品已入库");
        tap(pop("btSure"));
        waitFor(() -> text("tvProjectScheduleStatus").equals("已提交结果"));
        assertEquals("样品已入库", text("tvProjectScheduleScheduleResult"));
        open("admin");
        // After the result is submitted, the auditor rules success, and the fail button then
        // hides.
        act("btnProjectScheduleSuccess");
        waitFor(() -> text("tvProjectScheduleStatus").equals("成功"));
        assertEquals(View.GONE, view("btnProjectScheduleFail").getVisibility());
    }

    @Test
    public void aRejectedPlanIsEditedByItsCreatorAndAwaitsAuditAgain() {
        seed(1);
        open("admin");
        act("btnProjectScheduleReject");
        waitFor(() -> text("tvProjectScheduleStatus").equals("已驳回"));
        open("lisi");
        // After a rejection, the edit action reappears for the creator.
        waitFor(() -> view("toolbar_close").getVisibility() == View.VISIBLE);
        click("toolbar_close");
        await(EditTenderingPlanSchedulePlanActivity.class);
        type("etProjectScheduleTarget", "缺少样板间");
        submit();
        await(TenderingPlanSchedulePlanDetailActivity.class);
        // Saving an edit puts the plan back to 待审核, and the detail shows the new name.
        waitFor(() -> text("tvProjectScheduleTarget").equals("缺少样板间") && text("tvProjectScheduleStatus").equals("待审核"));
    }

    @Test
    public void theAuditorRulesFailureAndOthersSeeNoActions() {
        // Status 4 lets the auditor rule failure straight away.
        seed(4);
        open("wangwu"); // neither creator nor auditor
        // Each assertion is labelled with the button's id, so a failure names the button that was
        // wrongly visible.
        for (String b : new String[]{"btnProjectSchedulePass", "btnProjectScheduleSuccess", "btnProjectScheduleFail", "btnProjectScheduleSubmitResult"})
            assertEquals(b, View.GONE, view(b).getVisibility());
        open("admin");
        act("btnProjectScheduleFail");
        waitFor(() -> text("tvProjectScheduleStatus").equals("失败"));
    }

    @Test
    public void onlyTheCreatorDeletesAPlan() {
        seed(1);
        detail("wangwu", "2024-01-01-2024-12-31");
        click("llTenderingPlanTargetSetting");
        await(TenderingPlanTargetSettingActivity.class);
        axis();
        // `wangwu` is not the creator, so the long-click deletion is refused with a toast after
        // confirmation.
        row("rvList", 1).findViewById(R.id.rl).performLongClick();
        tap(pop("btSure"));
        waitFor(() -> "只有创建人可以删除该计划".equals(toast()));
        // `open` walks back to the creator's view of the plan; going back lands on the target
        // screen with the axis as `lisi` sees it.
        open("lisi");
        host.back();
        await(TenderingPlanTargetSettingActivity.class);
        row("rvList", 1).findViewById(R.id.rl).performLongClick();
        tap(pop("btSure"));
        // One row remains after the deletion: the target itself.
        waitFor(() -> ((RecyclerView) view("rvList")).getAdapter().getItemCount() == 1);
    }
}
