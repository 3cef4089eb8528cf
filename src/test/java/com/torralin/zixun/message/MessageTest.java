/*
 * Runs the messages tab (tab 2) and the screens opened from it. The tests cover pending-work
 * badges, lead approval tasks, action-plan requests, project shares and modification requests.
 * Each test seeds rows with server.add and uses the returned ids to link tasks to projects. It
 * also checks those ids in the key_id or key_case_id extra of the screen a row opens. Records
 * audited by user 1 are the ones the admin login sees, and those audited by user 2 are lisi's.
 * Filters are chosen with pick() on the latest popup, and lists are read through rows().
 */
package com.torralin.zixun.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.HomeSalesLeadsDetailActivity;
import com.torralin.zixun.ui.MainActivity;
import com.torralin.zixun.ui.ProjectManagerDetailActivity;
import com.torralin.zixun.ui.ProjectManagerDetailShareActivity;
import com.torralin.zixun.ui.ProjectSchedulePlanDetailActivity;
import com.torralin.zixun.ui.message.MessageProjectShareActivity;
import com.torralin.zixun.ui.message.MessageProjectUpdateActivity;
import com.torralin.zixun.ui.message.MessageProjectUpdateDetailActivity;
import com.torralin.zixun.ui.message.MessageResourceApplicationNewActivity;
import com.torralin.zixun.ui.message.MessageSaleTaskDetailActivity;
import com.torralin.zixun.ui.message.MessageSaleTaskNewActivity;
import com.torralin.zixun.ui.strategy.StrategyManagerDetailActivity;
import com.torralin.zixun.ui.strategy.StrategySchedulePlanDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Counters, lead approval tasks, action plans, shares, modification requests. */
public class MessageTest extends MessageTestBase {

    @Test
    public void countersShowPendingWorkAndRefreshOnThePushBroadcast() {
        long p = server.add("project", "{\"name\":\"西湖天地\",\"user_id\":2}");
        // A pending task (status 1) audited by user 1 is what makes the project-update badge show
        // for admin.
        server.add("project_task", "{\"project_id\":" + p + ",\"user_id\":2,\"audit_user_id\":1,\"status\":1}");
        MainActivity m = tab("admin", 2);
        answered(); // the badges show before the counts arrive
        assertEquals(View.VISIBLE, m.findViewById(R.id.ivMessageProjectUpdate).getVisibility());
        // The badge must sit inside rlProjectUpdate, the row the modification test clicks to open
        // the list.
        assertEquals(R.id.rlProjectUpdate, ((View) m.findViewById(R.id.ivMessageProjectUpdate).getParent()).getId());
        assertEquals(View.GONE, m.findViewById(R.id.ivMessageShare).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.ivMessageResource).getVisibility());
        // An unread share to user 1 and a pending plan are added after the counts have loaded.
        // Their badges must stay hidden until the broadcast below makes the tab ask again.
        server.add("project_share", "{\"project_id\":" + p + ",\"user_id\":2,\"to_uid\":1,\"is_read\":0}");
        server.add("project_aim_hinder", "{\"project_id\":" + p + ",\"user_id\":2,\"audit_user_id\":1,\"status\":1}");
        // The app listens for this action and reloads the counters on it; the reply is
        // asynchronous, hence waitFor.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.torralin.myBroadcastReceiver"));
        waitFor(() -> m.findViewById(R.id.ivMessageShare).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, m.findViewById(R.id.ivMessageResource).getVisibility());
    }

    @Test
    public void leadTasksFilterAndOpenTheTaskOrTheLead() {
        long a = server.add("sale", "{\"name\":\"滨江花园\",\"user_id\":3,\"sale_status\":1,\"sale_status_name\":\"审批\"}");
        long b = server.add("sale", "{\"name\":\"运河新城\",\"user_id\":3,\"sale_status\":5,\"sale_status_name\":\"认领\"}");
        // Task a is pending for admin; the next task on lead b is rejected with a reason; the
        // third waits for user 2 and must never reach admin's list.
        server.add("sale_task", "{\"project_id\":" + a + ",\"user_id\":3,\"created_user_id\":3,\"audit_user_id\":1,\"status\":1}");
        server.add("sale_task", "{\"project_id\":" + b + ",\"user_id\":3,\"created_user_id\":3,\"audit_user_id\":1,\"status\":3,"
                + "\"operate_user_id\":1,\"reject_desc\":\"资料不全\"}");
        server.add("sale_task", "{\"project_id\":" + b + ",\"user_id\":3,\"created_user_id\":3,\"audit_user_id\":2,\"status\":1}");
        MainActivity m = tab("admin", 2);
        answered();
        assertEquals(View.VISIBLE, m.findViewById(R.id.ivMessageSale).getVisibility()); // the task waiting for admin
        click("llMessageSale");
        await(MessageSaleTaskNewActivity.class);
        waitFor(() -> rows().contains("滨江花园"));
        assertTrue(rows().contains("王五"));
        // The default list shows only pending tasks, so both tasks on lead b stay out of it.
        assertFalse(rows().contains("运河新城"));
        answered(); // the status filter's options
        click("llMessageSaleApplyStatus");
        // Option 2 of the apply-status filter leaves only the rejected task, which swaps the two
        // lead names.
        pick(2);
        waitFor(() -> rows().contains("运河新城") && !rows().contains("滨江花园"));
        clickRow("运河新城");
        await(MessageSaleTaskDetailActivity.class);
        waitFor(() -> "资料不全".equals(text("tvSaleTaskRejectReason")));
        assertEquals("运河新城", text("tvSaleTaskProjectName"));
        // The approver is the operating user 1; the creator is user 3.
        assertEquals("张总", text("tvSaleTaskApprovalPeople"));
        assertEquals("王五", text("tvSaleTaskCreatePeople"));
        click("toolbar_right_title");
        await(HomeSalesLeadsDetailActivity.class);
        assertEquals(b, host.top().getIntent().getIntExtra("key_id", 0));
        host.back();
        // Two backs close the lead and the task detail, returning to the task list.
        host.back();
        await(MessageSaleTaskNewActivity.class);
        click("llMessageSaleStatus");
        pick(1);
        assertEquals("待认领", text("tvMessageSaleStatus")); // status 2 under the lead screens' name
    }

    @Test
    public void actionPlansFilterByStatusAndOpenThePlan() {
        long p = server.add("project", "{\"name\":\"西湖天地\",\"user_id\":3}");
        long h = server.add("project_aim_hinder", "{\"project_id\":" + p + ",\"user_id\":3,\"audit_user_id\":1,\"status\":1,\"resource_application\":\"申请样品支持\"}");
        server.add("project_aim_hinder", "{\"project_id\":" + p + ",\"user_id\":3,\"audit_user_id\":1,\"status\":2,\"resource_application\":\"申请技术支持\"}");
        server.add("project_aim_hinder", "{\"project_id\":" + p + ",\"user_id\":3,\"audit_user_id\":2,\"status\":1,\"resource_application\":\"别人的申请\"}");
        tab("admin", 2);
        click("llMessageResource");
        MessageResourceApplicationNewActivity a = await(MessageResourceApplicationNewActivity.class);
        waitFor(() -> rows().contains("申请样品支持") && rows().contains("申请技术支持"));
        // Waits by reflection until the status options have loaded, so the popup opened next has
        // items to pick.
        waitFor(() -> org.robolectric.util.ReflectionHelpers.<java.util.List<?>>getField(a, "saleStatusList") != null); // base data (own request)
        assertFalse(rows().contains("别人的申请"));
        assertTrue(rows().contains("待审核"));
        click("llMessageSaleStatus");
        // Option 0 keeps only the pending plan and option 1 only the status-2 plan; both appear
        // before any filter is chosen.
        pick(1);
        waitFor(() -> !rows().contains("申请样品支持"));
        assertTrue(rows().contains("申请技术支持"));
        click("llMessageSaleStatus");
        pick(0);
        waitFor(() -> rows().contains("申请样品支持") && !rows().contains("申请技术支持"));
        clickRow("申请样品支持");
        await(ProjectSchedulePlanDetailActivity.class);
        // The detail opens with the pending plan's id, h.
        assertEquals(h, host.top().getIntent().getIntExtra("key_id", 0));
    }

    @Test
    public void theSeededStrategyPlanIsAuditedByLisiAndLeadsAdminToItsRecord() {
        // The plan opened here belongs to the base data, not to this test. lisi opens it first and
        // passes it; then admin opens it. The break leaves the loop with admin on the detail, so
        // the steps after the loop run as admin.
        for (String user : new String[]{"lisi", "admin"}) {
            tab(user, 2);
            click("llMessageResource");
            await(MessageResourceApplicationNewActivity.class);
            answered(); // the filters' options, which the switch resets
            // Item 1 of the title popup switches the list to the one that holds the seeded plan.
            click("toolbar_title");
            pick(1);
            waitFor(() -> rows().contains("申请样板间布置费用"));
            clickRow("申请样板间布置费用");
            await(StrategySchedulePlanDetailActivity.class);
            waitFor(() -> "缺少样板间".equals(text("tvProjectScheduleTarget")));
            if (!user.equals("lisi")) break;
            click("btnProjectSchedulePass");
            popup().findViewById(R.id.btSure).performClick();
            waitFor(() -> "已通过".equals(text("tvProjectScheduleStatus")));
        }
        // The enter button leads from the plan to its strategy record, checked by its name.
        click("btnProjectScheduleEnter");
        await(StrategyManagerDetailActivity.class);
        waitFor(() -> "万象地产集团".equals(text("tvProjectName")));
    }

    @Test
    public void sharesByMeAndToMeOpenTheSharedProject() {
        long p = server.add("project", "{\"name\":\"西湖天地\",\"user_id\":2}");
        long q = server.add("project", "{\"name\":\"运河新城\",\"user_id\":1}");
        // Project p is shared with admin by user 2, and q is shared by admin with user 3. The
        // default list shows q with its receiver's name; item 1 of the title popup shows p
        // instead.
        server.add("project_share", "{\"project_id\":" + p + ",\"user_id\":2,\"to_uid\":1,\"is_read\":0,\"project_share_types\":[1,2]}");
        server.add("project_share", "{\"project_id\":" + q + ",\"user_id\":1,\"to_uid\":3,\"is_read\":0,\"project_share_types\":[3]}");
        MainActivity m = tab("admin", 2);
        waitFor(() -> m.findViewById(R.id.ivMessageShare).getVisibility() == View.VISIBLE);
        click("llMessageShare");
        await(MessageProjectShareActivity.class);
        waitFor(() -> rows().contains("运河新城"));
        assertTrue(rows().contains("王五"));
        assertFalse(rows().contains("西湖天地"));
        click("toolbar_title");
        pick(1);
        waitFor(() -> rows().contains("西湖天地"));
        assertFalse(rows().contains("运河新城"));
        clickRow("西湖天地");
        await(ProjectManagerDetailShareActivity.class);
        // The share detail takes the project id as key_case_id, not key_id.
        assertEquals(p, host.top().getIntent().getIntExtra("key_case_id", 0));
        host.back();
        click("toolbar_back");
        await(MainActivity.class);
        // The list's opening marked the unread share read, so the badge is expected to go once the
        // main screen is back.
        waitFor(() -> m.findViewById(R.id.ivMessageShare).getVisibility() == View.GONE);
    }

    @Test
    public void modificationRequestsArePassedOrRejectedByTheAuditorOnly() {
        long p = server.add("project", "{\"name\":\"西湖天地\",\"user_id\":3,\"developer_name\":\"绿城集团\"}");
        long q = server.add("project", "{\"name\":\"运河新城\",\"user_id\":3}");
        // Both tasks are pending and audited by user 2, so only lisi can pass or reject them.
        server.add("project_task", "{\"project_id\":" + p + ",\"user_id\":3,\"audit_user_id\":2,\"status\":1,\"apply_modify_reason\":\"面积录错\"}");
        server.add("project_task", "{\"project_id\":" + q + ",\"user_id\":3,\"audit_user_id\":2,\"status\":1,\"apply_modify_reason\":\"阶段有误\"}");
        tab("lisi", 2);
        click("rlProjectUpdate");
        await(MessageProjectUpdateActivity.class);
        answered();
        // They are absent from the default list; item 1 of the title popup lists them, each
        // prefixed with its reason label.
        assertFalse(rows().contains("面积录错"));
        click("toolbar_title");
        pick(1);
        waitFor(() -> rows().contains("申请修改原因：面积录错") && rows().contains("阶段有误"));
        clickRow("面积录错");
        await(MessageProjectUpdateDetailActivity.class);
        waitFor(() -> "西湖天地".equals(text("tvProjectName")));
        assertEquals("绿城集团", text("tvProjectSupply"));
        assertEquals("华东销售部", text("tvProjectPeopleDepartment"));
        click("btnAgreedModify");
        popup().findViewById(R.id.btSure).performClick();
        waitFor(() -> "已通过".equals(text("tvProjectUpdateStatus")));
        // After a decision both buttons hide, so a task cannot be decided twice.
        assertEquals(View.GONE, view("btnAgreedModify").getVisibility());
        assertEquals(View.GONE, view("btnAgainstApply").getVisibility());
        host.back();
        await(MessageProjectUpdateActivity.class);
        waitFor(() -> rows().contains("已通过")); // the list reloads on the detail's result
        // Tapping a row right after returning would fall inside the screen's 2 s tap guard.
        later();
        clickRow("阶段有误");
        await(MessageProjectUpdateDetailActivity.class);
        waitFor(() -> view("btnAgainstApply").getVisibility() == View.VISIBLE);
        click("btnAgainstApply");
        popup().findViewById(R.id.btSure).performClick();
        // An empty reason keeps the popup open, so the reason is typed into the same popup and
        // confirmed again.
        assertEquals("驳回申请原因不能为空", toast());
        ((TextView) popup().findViewById(R.id.etReject)).setText("阶段未变");
        popup().findViewById(R.id.btSure).performClick();
        waitFor(() -> "阶段未变".equals(text("tvProjectRejectReason")));
        assertEquals("已驳回", text("tvProjectUpdateStatus"));
        later();
        // The right title opens the project the task belongs to, q.
        click("toolbar_right_title");
        await(ProjectManagerDetailActivity.class);
        assertEquals(q, host.top().getIntent().getIntExtra("key_id", 0));
        host.back();
        host.back();
        // Three backs close the project, the task detail and the task list.
        host.back();
        MainActivity m = await(MainActivity.class); // the counters reload on the list's result
        // With both tasks decided none is pending for lisi, so the badge is expected to clear.
        waitFor(() -> m.findViewById(R.id.ivMessageProjectUpdate).getVisibility() == View.GONE);
    }
}
