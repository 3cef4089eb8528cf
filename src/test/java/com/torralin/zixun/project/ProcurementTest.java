/*
 * Tests the procurement timeline of 滨江花园二期, opened from the project detail. It covers adding,
 * editing and deleting a step, changing the award date from its row, opening a step from the
 * schedule calendar, and the date check on create. timelineOf opens the timeline for a login, and
 * openCreate waits until the form has step names. addStep takes each picker's first choice, fills
 * in the person and event, and returns to the timeline. timeline joins the texts of all rows into
 * one string that the assertions search.
 */
package com.torralin.zixun.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.CreateProcurementProcessActivity;
import com.torralin.zixun.ui.EditProcurementProcessActivity;
import com.torralin.zixun.ui.ProcurementProcessActivity;
import com.torralin.zixun.ui.ProcurmentProcessDetailActivity;
import com.torralin.zixun.ui.ProjectManagerDetailActivity;
import com.torralin.zixun.ui.message.MessageMyScheduleActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The procurement timeline, add, edit, change the award date, delete a step, open one from the calendar. */
public class ProcurementTest extends ProjectSteps {

    /**
     * Each row's texts come from texts with | separators. recycler lays the list out tall enough
     * for every row to have a holder.
     */
    private String timeline() {
        host.settle();
        StringBuilder b = new StringBuilder();
        RecyclerView rv = recycler();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) b.append(texts(holder(i).itemView));
        return b.toString();
    }

    /**
     * This is the tappable area inside a timeline row, used for both taps and long-presses.
     */
    private View step(int row) {
        return holder(row).itemView.findViewById(R.id.rlProcessChild);
    }

    private void timelineOf(String user) {
        detail(user, "滨江花园二期");
        click("llProjectProcess");
        await(ProcurementProcessActivity.class);
        // The 项目录入 entry appearing marks that the timeline's first load is done.
        waitFor(() -> timeline().contains("项目录入"));
    }

    /** Opens the add-step form and waits for its step names (base-data): the name picker lists them. */
    private void openCreate() {
        click("toolbar_close");
        CreateProcurementProcessActivity c = await(CreateProcurementProcessActivity.class);
        // The form's private list field is read by reflection. While it is empty, the name picker
        // would have nothing to choose.
        waitFor(() -> !ReflectionHelpers.<java.util.List<?>>getField(c, "list").isEmpty());
    }

    private void addStep(String person, String event) {
        openCreate();
        click("rlProcurementProcessName");
        // Accepting a picker unchanged takes its first choice. For the time row that gives today's
        // date, which the first test checks on the timeline.
        click("pickerSubmit");
        click("rlProcurementProcessTime");
        click("pickerSubmit");
        type("etProcurementProcessPerson", person);
        type("etProcurementProcessEvent", event);
        click("toolbar_right_title");
        await(ProcurementProcessActivity.class);
        waitFor(() -> timeline().contains("事件：" + event));
    }

    @Test
    public void partnerAddsAStepAndTheTimelineShowsItOnItsDate() {
        timelineOf("lisi");
        assertTrue(timeline().contains("暂无采购流程"));
        addStep("赵工", "发布招标文件");
        String t = timeline();
        // The first step name is 招标文件发布, the step carries today's date, and the empty-state text
        // is gone.
        assertTrue(t, t.contains("名称：招标文件发布") && t.contains(LocalDate.now().toString()) && !t.contains("暂无采购流程"));
    }

    @Test
    public void ownerEditsAStepThenDeletesIt() {
        timelineOf("wangwu");
        addStep("赵工", "发布招标文件");
        // With one step added, that step sits at row 1.
        tap(step(1));
        waitFor(() -> host.top() instanceof EditProcurementProcessActivity && "发布招标文件".equals(text("etProcurementProcessEvent")));
        type("etProcurementProcessEvent", "补充答疑");
        idle(2100); // past isFastClick's 2 s guard since the create's submit
        click("toolbar_right_title");
        await(ProcurementProcessActivity.class);
        waitFor(() -> timeline().contains("事件：补充答疑"));
        // Long-pressing the step opens the delete confirmation popup.
        step(1).performLongClick();
        tap(pop(R.id.btSure));
        waitFor(() -> timeline().contains("暂无采购流程"));
    }

    @Test
    public void theAwardDateRowChangesTheProjectsAppointment() {
        timelineOf("wangwu");
        String today = LocalDate.now().toString();
        // The last row is treated as the award-date row, and accepting its picker stores today.
        int last = recycler().getAdapter().getItemCount() - 1;
        tap(step(last));
        click("pickerSubmit");
        waitFor(() -> today.equals(((android.widget.TextView) holder(last).itemView.findViewById(R.id.tvProcessTime)).getText().toString()));
        host.back();
        ProjectManagerDetailActivity d = await(ProjectManagerDetailActivity.class);
        // recreate makes the detail reload, so its sign-time field reflects the changed date.
        d.recreate();
        waitFor(() -> today.equals(text("tvProjectSignTime")));
    }

    /** The Message tab's rlMySchedule marks the step's day and lists it (MessageScheduleAdapter type 1); the row opens the step. */
    @Test
    public void aStepOpensFromTheScheduleCalendar() {
        // The step belongs to project 1001 and is dated today, so the calendar must list and mark
        // it.
        server.add("project_purchase", "{\"project_id\":1001,\"user_id\":3,\"created_user_id\":3,\"name\":\"开标\",\"personnel\":\"钱工\","
                + "\"event_name\":\"现场开标\",\"time_at\":\"" + LocalDate.now() + "\"}");
        // The login returns the main screen, and tab child 2 is the one whose rlMySchedule row
        // opens the calendar.
        tap(((android.view.ViewGroup) login("wangwu").findViewById(R.id.mTabLayout)).getChildAt(2));
        click("rlMySchedule");
        MessageMyScheduleActivity cal = await(MessageMyScheduleActivity.class);
        waitFor(() -> rows("list").contains("现场开标"));
        // listDateFlag holds the day-of-month numbers the calendar marks, and today's day must be
        // among them.
        waitFor(() -> ReflectionHelpers.<java.util.List<Integer>>getField(cal, "listDateFlag").contains(LocalDate.now().getDayOfMonth()));
        // The seeded step is the only schedule row, so position 0 opens it.
        tap(find(view("list"), RecyclerView.class).findViewHolderForAdapterPosition(0).itemView);
        await(ProcurmentProcessDetailActivity.class);
        waitFor(() -> "开标".equals(text("tvProcessName")));
        assertEquals("现场开标", text("tvProcessEvent"));
        assertEquals("钱工", text("tvProcessPerson"));
        // btnEnter leads from the step to its project's detail.
        click("btnEnter");
        await(ProjectManagerDetailActivity.class);
        waitFor(() -> "滨江花园二期".equals(text("tvProjectName")));
    }

    @Test
    public void aStepNeedsADate() {
        timelineOf("wangwu");
        openCreate();
        click("rlProcurementProcessName");
        click("pickerSubmit");
        // A name without a time must be refused with the date toast before anything is saved.
        click("toolbar_right_title");
        waitFor(() -> "请选择时间".equals(toast()));
    }
}
