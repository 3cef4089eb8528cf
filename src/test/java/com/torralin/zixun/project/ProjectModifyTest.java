/*
 * Walks a modification request on the detail of 滨江花园二期 through its states: applying with a reason,
 * editing once approved, declaring the edit finished, and browsing the history. It also checks the
 * refusals for requests that don't fit the current state. approve seeds an approved task so a test
 * can start in the being-modified state without driving the manager's approval. Popups are reached
 * through pop and tap from ProjectSteps.
 */
package com.torralin.zixun.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.EditProjectManagerActivity;
import com.torralin.zixun.ui.ProjectHistoryUpdateActivity;
import com.torralin.zixun.ui.ProjectManagerDetailActivity;
import com.torralin.zixun.ui.message.MessageProjectUpdateDetailActivity;

import org.junit.Test;

/** Apply to modify, edit once approved, declare it finished, the modification history. */
public class ProjectModifyTest extends ProjectSteps {

    /**
     * Task 1 on project 1001, created by user 3 and audited by user 2, at status 2. With it, the
     * detail reads 修改中.
     */
    private void approve() {
        server.add("project_task", "{\"id\":1,\"project_id\":1001,\"user_id\":3,\"created_user_id\":3,\"audit_user_id\":2,\"status\":2,"
                + "\"apply_modify_reason\":\"联系人变更\"}");
    }

    @Test
    public void ownerAppliesWithAReasonAndTheRequestAwaitsHisManager() {
        detail("wangwu", "滨江花园二期");
        click("btnApplyModify");
        // An empty reason is refused, and that toast is expected at once without a wait.
        tap(pop(R.id.btSure));
        assertEquals("申请修改原因不能为空", toast());
        ((EditText) pop(R.id.etReject)).setText("联系人变更");
        tap(pop(R.id.btSure));
        waitFor(() -> "修改申请中".equals(text("tvProjectUpdateStatus")));
        assertEquals("联系人变更", text("tvProjectUpdateReason"));
        assertEquals(View.GONE, view("btnApplyModify").getVisibility());
        // While the request is pending, neither apply nor complete is offered.
        assertEquals(View.GONE, view("btnApplyComplete").getVisibility());
    }

    @Test
    public void approvedOwnerEditsTheBasicDataAndTheDetailShowsIt() {
        approve();
        detail("wangwu", "滨江花园二期");
        click("toolbar_close");
        // The toolbar popup offers tvEdit only while a modification is approved. The last test
        // shows it hidden otherwise.
        tap(pop(R.id.tvEdit));
        await(EditProjectManagerActivity.class);
        assertEquals("滨江置业", text("etSupply"));
        type("etProjectName", "滨江花园三期");
        type("etContact", "周工");
        click("toolbar_right_title");
        await(ProjectManagerDetailActivity.class);
        waitFor(() -> "滨江花园三期".equals(text("tvProjectName")));
        assertEquals("周工", text("tvProjectContact"));
        // The last-updated person becomes the editor, and the fields left untouched keep their
        // values.
        assertEquals("王五", text("tvProjectEndUpdatePeople"));
        assertEquals("上海市-上海市", text("tvProjectAddress"));
        assertEquals("坐便器,花洒", text("tvProjectTenderCategory"));
    }

    @Test
    public void ownerDeclaresTheModificationFinishedAndTheProjectLocksAgain() {
        approve();
        detail("wangwu", "滨江花园二期");
        assertEquals("修改中", text("tvProjectUpdateStatus"));
        click("btnApplyComplete");
        tap(pop(R.id.btSure));
        waitFor(() -> "修改完成".equals(text("tvProjectUpdateStatus")));
        // Finishing shows apply again and hides complete, so the project is locked until a new
        // request.
        assertEquals(View.VISIBLE, view("btnApplyModify").getVisibility());
        assertEquals(View.GONE, view("btnApplyComplete").getVisibility());
    }

    @Test
    public void historyListsTheRequestsAndOpensOne() {
        approve();
        // A second task, rejected at status 3 with a reject reason. It is listed first in the
        // history and its reason shows on the detail.
        server.add("project_task", "{\"project_id\":1001,\"user_id\":3,\"audit_user_id\":2,\"status\":3,\"apply_modify_reason\":\"改体量\","
                + "\"reject_modify_reason\":\"体量无误\"}");
        detail("wangwu", "滨江花园二期");
        assertEquals("体量无误", text("tvProjectRejectReason"));
        click("tvProjectUpdateEnter");
        await(ProjectHistoryUpdateActivity.class);
        // At least two rows, because both seeded tasks must be loaded before rows 0 and 1 are
        // read.
        waitFor(() -> recycler().getAdapter().getItemCount() >= 2);
        String first = texts(holder(0).itemView);
        assertTrue(first, first.contains("申请修改原因：改体量") && first.contains("驳回申请原因：体量无误"));
        assertTrue(texts(holder(1).itemView).contains("联系人变更"));
        holder(1).itemView.performClick();
        await(MessageProjectUpdateDetailActivity.class);
        waitFor(() -> "联系人变更".equals(text("tvProjectUpdateReason")));
    }

    @Test
    public void lockedOrForeignProjectsRefuseEditsAndRepeatedRequests() {
        detail("wangwu", "滨江花园二期");
        click("toolbar_close");
        // With no approved request, the edit entry is hidden.
        assertEquals(View.GONE, pop(R.id.tvEdit).getVisibility());
        click("btnApplyModify");
        ((EditText) pop(R.id.etReject)).setText("改名");
        tap(pop(R.id.btSure));
        waitFor(() -> "修改申请中".equals(text("tvProjectUpdateStatus")));
        ProjectManagerDetailActivity d = (ProjectManagerDetailActivity) host.top();
        // SaleDetailOperate is called directly because the screen no longer offers these actions.
        // With 1 and a reason it applies again, which is refused while a request is pending. With
        // 2 it tries to finish, which is refused because nothing is being modified.
        d.SaleDetailOperate(1, "再次申请");
        waitFor(() -> "修改申请正在审批中".equals(toast()));
        d.SaleDetailOperate(2, "");
        waitFor(() -> "项目不在修改中".equals(toast()));
    }
}
