/*
 * Tests for the procurement steps of a tendering plan, shown as a vertical timeline in a
 * `RecyclerView`. `open` seeds a plan and opens its process screen as a user; `addStep` goes
 * through the create form and back; `timeline` flattens every row's text so assertions can search
 * it. Because the timeline is laid out by hand on each call, these helpers can be polled inside
 * `waitFor` after the list changes.
 */
package com.torralin.zixun.tendering;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.strategynew.plan.process.CreateTenderingPlanProcessActivity;
import com.torralin.zixun.ui.strategynew.plan.process.EditTenderingPlanProcessActivity;
import com.torralin.zixun.ui.strategynew.plan.process.TenderingPlanProcessActivity;

import java.time.LocalDate;

import org.junit.Test;

/** View, add, edit, date, delete the procurement steps of a tendering plan. */
public class ProcessTest extends TenderingSteps {

    /**
     * Measures the list 1080 wide and up to 20000 high, then lays it out. This gives every adapter
     * position a laid-out row, since `findViewHolderForAdapterPosition` returns null for rows that
     * are not laid out.
     */
    private RecyclerView rv() {
        RecyclerView rv = recycler(view("pullRecycler"));
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv;
    }

    /**
     * Settles pending work first so the adapter is current, then concatenates the texts of all
     * rows in adapter order.
     */
    private String timeline() {
        host.settle();
        StringBuilder b = new StringBuilder();
        RecyclerView rv = rv();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) b.append(texts(rv.findViewHolderForAdapterPosition(i).itemView));
        return b.toString();
    }

    /**
     * Returns the tappable child of a timeline row. Row 1 is the first added step, and the last
     * row is the award-date row.
     */
    private View step(int row) {
        return rv().findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.rlProcessChild);
    }

    private void open(String user) {
        plan("2024-01-01", "2024-12-31");
        detail(user, "2024-01-01-2024-12-31");
        click("llTenderingPlanProcess");
        await(TenderingPlanProcessActivity.class);
        // The process screen is only treated as loaded once its timeline shows the 招标计划录入 text.
        waitFor(() -> timeline().contains("招标计划录入"));
    }

    private void addStep(String event) {
        click("toolbar_close");
        CreateTenderingPlanProcessActivity c = await(CreateTenderingPlanProcessActivity.class);
        waitFor(() -> !org.robolectric.util.ReflectionHelpers.<java.util.List<?>>getField(c, "list").isEmpty()); // the step names have loaded
        // The name and time pickers are submitted with their defaults; the default name is 招标文件发布
        // and the default time is today.
        click("rlProcurementProcessName");
        click("pickerSubmit");
        click("rlProcurementProcessTime");
        click("pickerSubmit");
        type("etProcurementProcessPerson", "赵工");
        type("etProcurementProcessEvent", event);
        submit();
        await(TenderingPlanProcessActivity.class);
        // Polls until the new step's event text appears, which proves the list reloaded after
        // returning from the form.
        waitFor(() -> timeline().contains("事件：" + event));
    }

    @Test
    public void aPartnerAddsAStepShownOnItsDate() {
        open("wangwu");
        // Before any step is added, the timeline shows the 暂无采购流程 placeholder.
        assertTrue(timeline().contains("暂无采购流程"));
        addStep("发布招标文件");
        String t = timeline();
        // The assertion message carries the whole timeline text, so a failure shows what was
        // actually listed.
        assertTrue(t, t.contains("名称：招标文件发布") && t.contains(LocalDate.now().toString()) && !t.contains("暂无采购流程"));
    }

    @Test
    public void aStepIsEditedThenDeleted() {
        open("lisi");
        addStep("发布招标文件");
        // Tapping the added step opens its edit form, which is prefilled with the step's event.
        tap(step(1));
        await(EditTenderingPlanProcessActivity.class);
        waitFor(() -> "发布招标文件".equals(text("etProcurementProcessEvent")));
        type("etProcurementProcessEvent", "补充答疑");
        submit();
        await(TenderingPlanProcessActivity.class);
        waitFor(() -> timeline().contains("事件：补充答疑"));
        // A long click followed by confirmation deletes the only added step, so the placeholder
        // shows again.
        step(1).performLongClick();
        tap(pop("btSure"));
        waitFor(() -> timeline().contains("暂无采购流程"));
    }

    @Test
    public void theAwardDateRowSetsThePlansDate() {
        open("lisi");
        String today = LocalDate.now().toString();
        // The last row is the award-date row; tapping it opens a date picker directly instead of a
        // form.
        int last = rv().getAdapter().getItemCount() - 1;
        tap(step(last));
        click("pickerSubmit");
        // The picker's default is today, so today's date appears in the timeline.
        waitFor(() -> timeline().contains(today));
        host.back();
        click("llTenderingPlanProcess");
        await(TenderingPlanProcessActivity.class);
        // After leaving and reopening the process screen, the award date set above is shown as
        // today.
        waitFor(() -> timeline().contains("事件：" + today));
    }
}
