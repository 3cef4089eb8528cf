package com.torralin.zixun.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.CreateProcurementProcessActivity;
import com.torralin.zixun.ui.EditProcurementProcessActivity;
import com.torralin.zixun.ui.MainActivity;
import com.torralin.zixun.ui.ProcurementProcessActivity;
import com.torralin.zixun.ui.ProcurmentProcessDetailActivity;
import com.torralin.zixun.ui.ProjectManagerDetailActivity;
import com.torralin.zixun.ui.message.MessageMyScheduleActivity;

import java.time.LocalDate;

import org.junit.Test;

/** P10 the procurement timeline, P11 add, P12 edit, P13 change the award date, P14 delete a step, P15 open one from the calendar. */
public class ProcurementTest extends ProjectSteps {

    private String timeline() {
        host.settle();
        StringBuilder b = new StringBuilder();
        RecyclerView rv = recycler();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) b.append(texts(holder(i).itemView));
        return b.toString();
    }

    private View step(int row) {
        return holder(row).itemView.findViewById(R.id.rlProcessChild);
    }

    private void timelineOf(String user) {
        detail(user, "滨江花园二期");
        click("llProjectProcess");
        await(ProcurementProcessActivity.class);
        waitFor(() -> timeline().contains("项目录入"));
    }

    private void addStep(String person, String event) {
        click("toolbar_close");
        await(CreateProcurementProcessActivity.class);
        click("rlProcurementProcessName");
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
        assertTrue(t, t.contains("名称：招标文件发布") && t.contains(LocalDate.now().toString()) && !t.contains("暂无采购流程"));
    }

    @Test
    public void ownerEditsAStepThenDeletesIt() {
        timelineOf("wangwu");
        addStep("赵工", "发布招标文件");
        tap(step(1));
        System.out.println("DEBUG top=" + host.top() + " log=" + host.log);
        idle(1500);
        System.out.println("DEBUG2 top=" + host.top() + " depth=" + host.depth() + " toast=" + toast());
        await(EditProcurementProcessActivity.class);
        waitFor(() -> "发布招标文件".equals(text("etProcurementProcessEvent")));
        type("etProcurementProcessEvent", "补充答疑");
        click("toolbar_right_title");
        await(ProcurementProcessActivity.class);
        waitFor(() -> timeline().contains("事件：补充答疑"));
        step(1).performLongClick();
        tap(pop(R.id.btSure));
        waitFor(() -> timeline().contains("暂无采购流程"));
    }

    @Test
    public void theAwardDateRowChangesTheProjectsAppointment() {
        timelineOf("wangwu");
        String today = LocalDate.now().toString();
        int last = recycler().getAdapter().getItemCount() - 1;
        tap(step(last));
        click("pickerSubmit");
        waitFor(() -> today.equals(((android.widget.TextView) holder(last).itemView.findViewById(R.id.tvProcessTime)).getText().toString()));
        host.back();
        ProjectManagerDetailActivity d = await(ProjectManagerDetailActivity.class);
        d.recreate();
        waitFor(() -> today.equals(text("tvProjectSignTime")));
    }

    @Test
    public void aStepOpensFromTheScheduleCalendar() {
        server.add("project_purchase", "{\"project_id\":1001,\"user_id\":3,\"created_user_id\":3,\"name\":\"开标\",\"personnel\":\"钱工\","
                + "\"event_name\":\"现场开标\",\"time_at\":\"" + LocalDate.now() + "\"}");
        MainActivity main = login("wangwu");
        ((android.view.ViewGroup) main.findViewById(R.id.mTabLayout)).getChildAt(2).performClick();
        host.settle();
        click("rlMySchedule");
        await(MessageMyScheduleActivity.class);
        RecyclerView list = (RecyclerView) view("list");
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(ProcurmentProcessDetailActivity.class);
        waitFor(() -> "开标".equals(text("tvProcessName")));
        assertEquals("现场开标", text("tvProcessEvent"));
        click("btnEnter");
        await(ProjectManagerDetailActivity.class);
        waitFor(() -> "滨江花园二期".equals(text("tvProjectName")));
    }

    @Test
    public void stepsNeedADateAndStrangersMayNotTouchTheProject() {
        long other = server.add("project", "{\"name\":\"外部项目\",\"user_id\":1,\"project_status\":1,\"partner_user_ids\":[]}");
        timelineOf("wangwu");
        click("toolbar_close");
        await(CreateProcurementProcessActivity.class);
        click("rlProcurementProcessName");
        click("pickerSubmit");
        click("toolbar_right_title");
        waitFor(() -> "请选择时间".equals(toast()));
        host.top().getIntent().putExtra("key_id", (int) other);
        host.top().recreate();
        click("rlProcurementProcessName");
        click("pickerSubmit");
        click("rlProcurementProcessTime");
        click("pickerSubmit");
        click("toolbar_right_title");
        waitFor(() -> "无权操作该项目".equals(toast()));
    }
}
