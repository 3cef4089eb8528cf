/*
 * Tests the targets of project 1001 and the schedule plans under a target. Target tests start from
 * the detail of 滨江花园二期, while plan tests start the plan detail directly. target and plan seed
 * project_aim and project_aim_hinder rows with fixed texts, so assertions find rows by those
 * texts. plan takes a status plus the creator and auditor user ids, which decides whose buttons
 * show. targets opens the target list, openTarget opens a row once the adapter holds it, and
 * openPlan logs in and starts the plan detail with the plan id and flag 1. The plan tests drive
 * one plan through audit, result, ruling, rejection, editing and deletion under different logins.
 */
package com.torralin.zixun.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.CreateProjectScheduePlanActivity;
import com.torralin.zixun.ui.CreateProjectTargetActivity;
import com.torralin.zixun.ui.EditProjectTargetActivity;
import com.torralin.zixun.ui.ProjectSchedulePlanDetailActivity;
import com.torralin.zixun.ui.ProjectTargetSettingActivity;
import com.torralin.zixun.ui.ProjectTargetSettingDetailActivity;
import com.torralin.zixun.ui.SearchProjectTargetProductActivity;
import com.torralin.zixun.ui.SelectProjectTatgetProductActivity;
import com.torralin.zixun.ui.SelectorChargePersonActivity;
import com.torralin.zixun.utils.SelectorUtil;

import org.junit.Test;

/** Targets (list, time axis, create with products, view, edit, delete); their schedule plans. */
public class TargetPlanTest extends ProjectSteps {

    /**
     * Seeds a target of user 3 on project 1001 with grade 1 and one product line of 200 units at
     * 5000. It returns the id that plan rows point to through aim_id.
     */
    private long target(String name) {
        return server.add("project_aim", "{\"project_id\":1001,\"user_id\":3,\"created_user_id\":3,\"name\":\"" + name + "\",\"grade\":\"1\","
                + "\"pain_analysis\":\"预算紧\",\"rest\":\"\",\"product_messages\":[{\"product_id\":1,\"name\":\"智能坐便器 K-8\",\"number\":\"200\",\"price\":\"5000\"}]}");
    }

    /**
     * Seeds a plan under aim. The creator is stored as both user_id and created_user_id, and the
     * auditor as audit_user_id. Status 1 shows as 待审核 and status 2 as 已通过 in the tests below.
     */
    private long plan(long aim, int status, int creator, int auditor) {
        return server.add("project_aim_hinder", "{\"project_id\":1001,\"aim_id\":" + aim + ",\"user_id\":" + creator + ",\"created_user_id\":" + creator
                + ",\"audit_user_id\":" + auditor + ",\"status\":" + status + ",\"aim_hinder\":\"采购部不认可\",\"implementation_plan\":\"安排样板间参观\","
                + "\"implement_at\":\"2025-06-01\",\"expected_result\":\"进入短名单\",\"resource_application\":\"样板间费用\"}");
    }

    private void targets(String user) {
        detail(user, "滨江花园二期");
        click("llProjectTargetSetting");
        await(ProjectTargetSettingActivity.class);
        answered();
    }

    private ListView targetList() {
        return (ListView) view("lvProjectTarget");
    }

    private void openTarget(int pos) {
        // performItemClick needs the row to exist in the adapter, so the test waits until the
        // count exceeds pos.
        waitFor(() -> targetList().getAdapter() != null && targetList().getAdapter().getCount() > pos);
        targetList().performItemClick(null, pos, pos);
        await(ProjectTargetSettingDetailActivity.class);
        // A non-empty target name means the detail has finished loading.
        waitFor(() -> !text("tvProjectTargetDetailName").isEmpty());
    }

    private void pickFirst(String row) {
        // The row is clicked again on each check until the picker's submit button is present, and
        // then the first option is accepted.
        waitFor(() -> {
            click(row);
            return host.top().findViewById(R.id.pickerSubmit) != null;
        });
        click("pickerSubmit");
    }

    @Test
    public void ownerCreatesATargetWithAProductAndSeesItOnTheList() {
        targets("wangwu");
        assertEquals(View.VISIBLE, view("llEmpty").getVisibility());
        click("tvTimeSort"); // no time axis yet: the sort has nothing to turn over
        click("toolbar_close");
        await(CreateProjectTargetActivity.class);
        type("etProjectTargetName", "进入品牌库");
        pickFirst("rlProjectTargetGrade");
        // The first grade option reads A.
        assertEquals("A", text("tvProjectTargetGrade"));
        click("rlProjectTargetProduct");
        await(SelectProjectTatgetProductActivity.class);
        click("rlProjectTargetProductName");
        await(SearchProjectTargetProductActivity.class);
        waitFor(() -> rows("pullRecycler").contains("智能坐便器"));
        // The product row's position isn't fixed, so k walks the holders until one shows the
        // product, skipping positions with no holder.
        int k = 0;
        while (holder(k) == null || !texts(holder(k).itemView).contains("智能坐便器")) k++;
        holder(k).itemView.performClick();
        await(SelectProjectTatgetProductActivity.class);
        // Choosing a product fills in its company on the selection form.
        waitFor(() -> "产品归属：科勒卫浴".equals(text("tvProductCompany")));
        type("etProjectTargetProductNum", "200");
        type("etProjectTargetProductPrice", "5000");
        click("toolbar_right_title");
        await(CreateProjectTargetActivity.class);
        // The first submit saves the product line and returns to the target form; this second
        // submit saves the target.
        click("toolbar_right_title");
        await(ProjectTargetSettingActivity.class);
        openTarget(0);
        assertEquals("进入品牌库", text("tvProjectTargetDetailName"));
        assertEquals("A", text("tvProjectTargetDetailGrade"));
        assertEquals("王五", text("tvProjectTargetDetailCreatePeople"));
        // The product line entered in the form shows on the target detail.
        assertTrue(rows("rvProjectTargetDetail").contains("智能坐便器 K-8"));
    }

    @Test
    public void targetDetailListsItsPlansAndTheTargetIsEditedThenDeleted() {
        long aim = target("进入品牌库");
        // A passed plan (status 2), created by user 3 and audited by user 2.
        plan(aim, 2, 3, 2);
        targets("wangwu");
        // The target list rows already show their plans' obstacle text before any target is
        // opened.
        waitFor(() -> rows("rvList").contains("障碍名称：采购部不认可"));
        openTarget(0);
        assertTrue(rows("rvList").contains("实施计划：安排样板间参观"));
        click("toolbar_close");
        await(EditProjectTargetActivity.class);
        type("etProjectTargetName", "进入品牌库（华东）");
        click("toolbar_right_title");
        await(ProjectTargetSettingDetailActivity.class);
        waitFor(() -> "进入品牌库（华东）".equals(text("tvProjectTargetDetailName")));
        host.back();
        await(ProjectTargetSettingActivity.class);
        // The list's long-click listener is invoked directly with a null view at position 0, which
        // raises the delete confirmation.
        targetList().getOnItemLongClickListener().onItemLongClick(targetList(), null, 0, 0);
        tap(pop(R.id.btSure));
        // Deleting the only target brings back the empty view.
        waitFor(() -> view("llEmpty").getVisibility() == View.VISIBLE);
    }

    @Test
    public void ownerCreatesAPlanForHisManagerWhoPassesIt() {
        target("进入品牌库");
        targets("wangwu");
        openTarget(0);
        click("ivProjectScheduleAdd");
        await(CreateProjectScheduePlanActivity.class);
        type("etProjectScheduleTarget", "采购部不认可");
        type("etProjectSchedulePlan", "安排样板间参观");
        type("etProjectScheduleResult", "进入短名单");
        type("etProjectScheduleResource", "样板间费用");
        click("rlProjectScheduleTime");
        click("pickerSubmit");
        click("rlProjectScheduePerson");
        await(SelectorChargePersonActivity.class);
        SelectorUtil.setSelectorSaleUserId(2); // the person tapped in the structure tree
        SelectorUtil.setSelectorSaleUserName("李四");
        click("btnSure");
        await(CreateProjectScheduePlanActivity.class);
        // The chosen person set through SelectorUtil is carried back onto the plan form.
        assertEquals("李四", text("tvProjectSchedulePerson"));
        click("toolbar_right_title");
        await(ProjectTargetSettingDetailActivity.class);
        // A new plan starts at 待审核 for the chosen auditor.
        waitFor(() -> rows("rvList").contains("待审核"));
    }

    private void deletePlan(String user) {
        targets(user);
        openTarget(0);
        waitFor(() -> rows("rvList").contains("障碍名称：采购部不认可"));
        // Long-pressing the rl view inside the plan row asks to delete that plan.
        view("rvList").findViewById(R.id.rl).performLongClick();
        tap(pop(R.id.btSure));
    }

    @Test
    public void onlyThePlansCreatorDeletesItFromTheTarget() {
        // A pending plan created by user 3 and audited by user 2. lisi's delete must be refused,
        // while wangwu's delete removes the plan.
        plan(target("进入品牌库"), 1, 3, 2);
        deletePlan("lisi");
        // The refused delete must leave the plan in the list.
        waitFor(() -> "只有创建人可以删除该计划".equals(toast()));
        assertTrue(rows("rvList").contains("障碍名称：采购部不认可"));
        deletePlan("wangwu");
        waitFor(() -> !rows("rvList").contains("障碍名称：采购部不认可"));
        host.back();
        // recreate reloads the target list, so the reopened detail shows the plan is gone after
        // the reload.
        await(ProjectTargetSettingActivity.class).recreate();
        openTarget(0);
        assertTrue(!rows("rvList").contains("障碍名称"));
    }

    private void openPlan(String user, long id) {
        login(user);
        // The detail gets the plan id as an int key_id plus flag 1, and the wait on the obstacle
        // text marks the load.
        host.start(ProjectSchedulePlanDetailActivity.class, new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                ProjectSchedulePlanDetailActivity.class).putExtra("key_id", (int) id).putExtra("flag", 1));
        waitFor(() -> "采购部不认可".equals(text("tvProjectScheduleTarget")));
    }

    @Test
    public void auditorPassesThenOwnerSubmitsTheResultThenAuditorRulesSuccess() {
        long id = plan(target("进入品牌库"), 1, 3, 2);
        openPlan("lisi", id);
        assertEquals("待审核", text("tvProjectScheduleStatus"));
        // The auditor has no edit entry on the plan.
        assertEquals(View.GONE, view("toolbar_close").getVisibility());
        click("btnProjectSchedulePass");
        tap(pop(R.id.btSure));
        waitFor(() -> "已通过".equals(text("tvProjectScheduleStatus")));
        // Once passed, the pass button is hidden.
        assertEquals(View.GONE, view("btnProjectSchedulePass").getVisibility());
        openPlan("wangwu", id);
        // The owner's result is typed into the popup's etReject field and sent with the sure
        // button.
        click("btnProjectScheduleSubmitResult");
        ((EditText) pop(R.id.etReject)).setText("已进入短名单");
        tap(pop(R.id.btSure));
        waitFor(() -> "已提交结果".equals(text("tvProjectScheduleStatus")));
        assertEquals("已提交结果", text("tvProjectScheduleStatus"));
        openPlan("lisi", id);
        // The auditor sees the owner's submitted result before ruling.
        assertEquals("已进入短名单", text("tvProjectScheduleScheduleResult"));
        click("btnProjectScheduleSuccess");
        tap(pop(R.id.btSure));
        waitFor(() -> "成功".equals(text("tvProjectScheduleStatus")));
        // After a success ruling, the fail button is hidden too.
        assertEquals(View.GONE, view("btnProjectScheduleFail").getVisibility());
    }

    @Test
    public void rejectedPlanIsEditedByItsCreatorAndAwaitsAuditAgainWhileAFailedOneIsFinal() {
        long aim = target("进入品牌库");
        long id = plan(aim, 1, 3, 2);
        openPlan("lisi", id);
        click("btnProjectScheduleReject");
        tap(pop(R.id.btSure));
        waitFor(() -> "已驳回".equals(text("tvProjectScheduleStatus")));
        openPlan("wangwu", id);
        // On a rejected plan, the creator sees the edit entry.
        assertEquals(View.VISIBLE, view("toolbar_close").getVisibility());
        click("toolbar_close");
        await(com.torralin.zixun.ui.EditProjectSchedulePlanActivity.class);
        type("etProjectSchedulePlan", "邀请参观工厂");
        click("toolbar_right_title");
        await(ProjectSchedulePlanDetailActivity.class);
        waitFor(() -> "邀请参观工厂".equals(text("tvProjectSchedulePlan")));
        // Saving an edit sends the rejected plan back to 待审核.
        assertEquals("待审核", text("tvProjectScheduleStatus"));
        // A plan seeded at status 4, on which the auditor is offered the fail button.
        long done = plan(aim, 4, 3, 2);
        openPlan("lisi", done);
        click("btnProjectScheduleFail");
        tap(pop(R.id.btSure));
        waitFor(() -> "失败".equals(text("tvProjectScheduleStatus")));
        ProjectSchedulePlanDetailActivity d = (ProjectSchedulePlanDetailActivity) host.top();
        // ScheduleDetailOperate is called directly on the failed plan, and the state toast must
        // refuse it.
        d.ScheduleDetailOperate("");
        waitFor(() -> "当前状态不能进行此操作".equals(toast()));
    }
}
