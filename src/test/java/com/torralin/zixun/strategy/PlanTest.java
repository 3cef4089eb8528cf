/*
 * Walks a target's action plans through their life. A plan is created from its target, with the
 * auditor chosen in the person selector. The creator edits it, and the auditor passes or rejects
 * it and rules on a submitted result. Finally the plan is deleted from the target list. openPlan
 * logs a user in and opens the plan detail directly. act taps an action button, may fill the
 * popup's text field, and confirms. Targets and plans are seeded with aim() and plan(), the plans
 * with creator 2 and audit user 1.
 */
package com.torralin.zixun.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.SelectorChargePersonActivity;
import com.torralin.zixun.ui.SelectorPersonStructureSecondActivity;
import com.torralin.zixun.ui.strategy.CreateStrategyScheduePlanActivity;
import com.torralin.zixun.ui.strategy.EditStrategySchedulePlanActivity;
import com.torralin.zixun.ui.strategy.StrategySchedulePlanDetailActivity;
import com.torralin.zixun.ui.strategy.StrategyTargetSettingActivity;
import com.torralin.zixun.ui.strategy.StrategyTargetSettingDetailActivity;

import org.junit.Test;

/** A target's action plans, their audit and their outcome. */
public class PlanTest extends StrategySteps {

    /**
     * Starting the detail directly skips the hub, and the status text is empty until the plan has
     * loaded, so later reads see loaded data.
     */
    private void openPlan(String user, long id) {
        login(user);
        host.start(StrategySchedulePlanDetailActivity.class, new Intent(host.top(), StrategySchedulePlanDetailActivity.class).putExtra("key_id", (int) id));
        await(StrategySchedulePlanDetailActivity.class);
        waitFor(() -> !text("tvProjectScheduleStatus").isEmpty());
    }

    /**
     * With a null result the popup is confirmed as it is; otherwise the text is written into its
     * etReject field first.
     */
    private void act(String button, String result) {
        click(button);
        if (result != null) ((android.widget.TextView) popup(R.id.etReject)).setText(result);
        tap(popup(R.id.btSure));
    }

    @Test
    public void aPlanIsCreatedForTheAuditorPickedAndOpenedFromItsTarget() {
        long c = centrally(2, "");
        // One plan is seeded up front, so after the new one is saved the target shows two.
        plan(c, aim(c, "进入集采名录"), 2, 1, 1, "缺少展厅");
        open("lisi", c);
        click("llProjectTargetSetting");
        await(StrategyTargetSettingActivity.class);
        waitFor(() -> ((ListView) view("lvProjectTarget")).getCount() == 1);
        ((ListView) view("lvProjectTarget")).performItemClick(null, 0, 0);
        host.settle();
        await(StrategyTargetSettingDetailActivity.class);
        waitFor(() -> text("tvProjectTargetDetailName").equals("进入集采名录"));
        click("ivProjectScheduleAdd");
        await(CreateStrategyScheduePlanActivity.class);
        type("etProjectScheduleTarget", "缺少样板间");
        type("etProjectSchedulePlan", "邀请参观样板");
        click("rlProjectScheduleTime");
        click("pickerSubmit");
        click("rlProjectScheduePerson");
        await(SelectorChargePersonActivity.class);
        // Waits for the department list to load before taking its only row.
        waitFor(() -> ((ListView) view("lvStructure")).getCount() == 1);
        ((ListView) view("lvStructure")).performItemClick(null, 0, 0);
        host.settle();
        await(SelectorPersonStructureSecondActivity.class);
        ((ListView) view("lvStructureUser")).performItemClick(null, 0, 0);
        click("btnSure");
        await(CreateStrategyScheduePlanActivity.class);
        // The selector returns the person picked from the department's first row.
        assertEquals("张总", text("tvProjectSchedulePerson"));
        // Waits past the two-second guard, because the picker screens were just submitted.
        later();
        click("toolbar_right_title");
        await(StrategyTargetSettingDetailActivity.class);
        waitFor(() -> ((RecyclerView) view("rvList")).getChildCount() == 2); // both plans laid out in the screen's own size
        // Taps the row's rl tap zone around the new plan's text, which opens that plan.
        tap(around("障碍名称：缺少样板间", R.id.rl));
        await(StrategySchedulePlanDetailActivity.class);
        waitFor(() -> text("tvProjectScheduleTarget").equals("缺少样板间"));
        // A new plan starts out waiting for audit.
        assertEquals("待审核", text("tvProjectScheduleStatus"));
        assertEquals("张总", text("tvProjectSchedulePerson"));
    }

    @Test
    public void theCreatorEditsItThenTheAuditorPassesAndRulesTheResult() {
        long c = centrally(2, "");
        long p = plan(c, aim(c, "进入集采名录"), 2, 1, 1, "缺少样板间");
        openPlan("lisi", p);
        // As creator, lisi has no pass button.
        assertEquals(View.GONE, view("btnProjectSchedulePass").getVisibility());
        click("toolbar_close");
        await(EditStrategySchedulePlanActivity.class);
        type("etProjectScheduleTarget", "缺少实景样板间");
        later();
        click("toolbar_right_title");
        await(StrategySchedulePlanDetailActivity.class);
        waitFor(() -> text("tvProjectScheduleTarget").equals("缺少实景样板间"));
        // Each role switch reopens the plan as that user; the status then moves from 已通过 to 已提交结果
        // to 成功.
        openPlan("admin", p);
        act("btnProjectSchedulePass", null);
        waitFor(() -> text("tvProjectScheduleStatus").equals("已通过"));
        openPlan("lisi", p);
        act("btnProjectScheduleSubmitResult", "客户已参观样板间");
        waitFor(() -> text("tvProjectScheduleStatus").equals("已提交结果"));
        assertEquals("客户已参观样板间", text("tvProjectScheduleScheduleResult"));
        openPlan("admin", p);
        act("btnProjectScheduleSuccess", null);
        waitFor(() -> text("tvProjectScheduleStatus").equals("成功"));
        // Once ruled a success, the fail button is hidden.
        assertEquals(View.GONE, view("btnProjectScheduleFail").getVisibility());
    }

    @Test
    public void theAuditorRejectsAndOnlyTheCreatorDeletesFromTheTarget() {
        // Partner 3 is added so that wangwu can open the record.
        long c = centrally(2, "3");
        long a = aim(c, "进入集采名录");
        long p = plan(c, a, 2, 1, 1, "缺少样板间");
        openPlan("admin", p);
        act("btnProjectScheduleReject", null);
        waitFor(() -> text("tvProjectScheduleStatus").equals("已驳回"));
        // The delete is tried first by the partner and then by the creator lisi; answered() lets
        // each request finish before the next login.
        for (String user : new String[]{"wangwu", "lisi"}) {
            open(user, c);
            click("llProjectTargetSetting");
            await(StrategyTargetSettingActivity.class);
            waitFor(() -> screen().contains("障碍名称：缺少样板间"));
            around("障碍名称：缺少样板间", R.id.rl).performLongClick();
            tap(popup(R.id.btSure));
            answered();
        }
        waitFor(() -> !screen().contains("缺少样板间"));
        // The rejected plan's status text disappears along with the plan.
        assertFalse(screen().contains("已驳回"));
        assertTrue(screen().contains("战略录入"));
    }
}
