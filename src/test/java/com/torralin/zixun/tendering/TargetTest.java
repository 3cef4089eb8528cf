/*
 * Tests for the targets of a tendering plan: listing them with the time axis of their obstacle
 * plans, creating a target with a photo, editing one, and deleting, which is blocked while a plan
 * awaits a decision. `aim` seeds a target under `planId`, so each test stores the plan first.
 * `targets` opens the target screen as a given user. Both the target `ListView` and the axis
 * `RecyclerView` load asynchronously, so the tests wait on their adapters before reading them.
 */
package com.torralin.zixun.tendering;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.torralin.zixun.ui.strategynew.plan.aim.CreateTenderingPlanTargetActivity;
import com.torralin.zixun.ui.strategynew.plan.aim.EditTenderingplanTargetSettingActivity;
import com.torralin.zixun.ui.strategynew.plan.aim.TenderingPlanTargetSettingActivity;
import com.torralin.zixun.ui.strategynew.plan.aim.TenderingPlanTargetSettingDetailActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** View, create with a photo, view one, edit, delete the targets of a tendering plan. */
public class TargetTest extends TenderingSteps {
    /**
     * Set at the start of each test and read by `aim`.
     */
    private long planId;

    /**
     * Stores a target under `planId` with grade "1", a pain analysis, and user 2 as creator and
     * owner, and returns the new target's id.
     */
    private long aim(String name) {
        return server.add("tendering_aim", "{\"dg_centrally_id\":1,\"dg_centrally_tendering_plan_id\":" + planId + ",\"name\":\"" + name
                + "\",\"grade\":\"1\",\"pain_analysis\":\"交期紧\",\"user_id\":2,\"created_user_id\":2}");
    }

    /**
     * Opens the plan named by its dates as `user` and returns the target screen once it is up.
     */
    private TenderingPlanTargetSettingActivity targets(String user) {
        detail(user, "2024-01-01-2024-12-31");
        click("llTenderingPlanTargetSetting");
        return await(TenderingPlanTargetSettingActivity.class);
    }

    /**
     * Looked up again on each call, so polling lambdas always read the list of the current
     * activity.
     */
    private ListView list() {
        return (ListView) view("lvProjectTarget");
    }

    @Test
    public void theTargetsAndTheirPlansAreListed() {
        planId = plan("2024-01-01", "2024-12-31");
        long a = aim("进入品牌库");
        aim("拿下首批次");
        server.add("tendering_aim_hinder", "{\"aim_id\":" + a + ",\"dg_centrally_tendering_plan_id\":" + planId
                + ",\"aim_hinder\":\"缺少样板\",\"implementation_plan\":\"送样\",\"implement_at\":\"2024-03-01\",\"status\":1,\"audit_user_id\":1,\"created_user_id\":2}");
        targets("lisi");
        waitFor(() -> list().getAdapter() != null && list().getAdapter().getCount() == 2);
        // The axis gets one row per target that has an obstacle plan, plus that plan: two rows
        // here.
        RecyclerView axis = (RecyclerView) view("rvList");
        waitFor(() -> axis.getAdapter() != null && axis.getAdapter().getItemCount() == 2);
        // Row 1 of the axis shows the obstacle plan's implementation date.
        assertEquals("2024-03-01", ((android.widget.TextView) row("rvList", 1).findViewById(com.torralin.zixun.R.id.tvProcessTime)).getText().toString());
    }

    @Test
    public void aTargetIsCreatedWithAPhotoAndShownWithIt() throws Exception {
        planId = plan("2024-01-01", "2024-12-31");
        targets("lisi");
        click("toolbar_close");
        CreateTenderingPlanTargetActivity c = await(CreateTenderingPlanTargetActivity.class);
        type("etProjectTargetName", "进入品牌库");
        type("etProjectTargetPain", "交期紧");
        answered(); // the grades its picker lists
        click("rlProjectTargetGrade");
        click("pickerSubmit");
        // Taps the first archive entry before choosing the album from the action sheet.
        item("rvStrategyArchive", 0);
        c.onItemClick(null, 1); // the action sheet's 相册
        host.settle();
        // Writes a real 4×4 PNG into the cache directory so the picked path points at a decodable
        // image.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "aim.png");
        try (FileOutputStream o = new FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
        }
        host.pick(png.getPath());
        // The form counts 2 archive entries after the photo, while the saved target's detail
        // counts 1.
        waitFor(() -> ((RecyclerView) view("rvStrategyArchive")).getAdapter().getItemCount() == 2);
        submit();
        await(TenderingPlanTargetSettingActivity.class);
        waitFor(() -> list().getAdapter() != null && list().getAdapter().getCount() == 1);
        list().performItemClick(null, 0, 0);
        host.settle();
        await(TenderingPlanTargetSettingDetailActivity.class);
        waitFor(() -> text("tvProjectTargetDetailName").equals("进入品牌库"));
        // The grade picker was submitted unchanged, and the detail shows grade A.
        assertEquals("A", text("tvProjectTargetDetailGrade"));
        assertEquals("交期紧", text("tvProjectTargetDetailPain"));
        assertEquals(1, rows("rvStrategyArchive"));
    }

    @Test
    public void anEditIsShownByTheTargetsDetail() {
        planId = plan("2024-01-01", "2024-12-31");
        aim("进入品牌库");
        // `wangwu`, who did not create the target, can still open its edit form.
        targets("wangwu");
        waitFor(() -> list().getAdapter() != null && list().getAdapter().getCount() == 1);
        list().performItemClick(null, 0, 0);
        host.settle();
        await(TenderingPlanTargetSettingDetailActivity.class);
        waitFor(() -> text("tvProjectTargetDetailName").equals("进入品牌库"));
        click("toolbar_close");
        await(EditTenderingplanTargetSettingActivity.class);
        type("etProjectTargetName", "进入集采品牌库");
        submit();
        await(TenderingPlanTargetSettingDetailActivity.class);
        waitFor(() -> text("tvProjectTargetDetailName").equals("进入集采品牌库"));
    }

    @Test
    public void aTargetGoesUnlessOneOfItsPlansAwaitsADecision() {
        planId = plan("2024-01-01", "2024-12-31");
        long a = aim("进入品牌库");
        aim("拿下首批次");
        // Status 1 is the awaiting-decision state that blocks deleting the target.
        server.add("tendering_aim_hinder", "{\"aim_id\":" + a + ",\"dg_centrally_tendering_plan_id\":" + planId
                + ",\"aim_hinder\":\"缺少样板\",\"implementation_plan\":\"送样\",\"implement_at\":\"2024-03-01\",\"status\":1,\"audit_user_id\":1,\"created_user_id\":2}");
        targets("lisi");
        waitFor(() -> list().getAdapter() != null && list().getAdapter().getCount() == 2);
        list().getOnItemLongClickListener().onItemLongClick(list(), null, 1, 0); // newest first: 进入品牌库
        tap(pop("btSure"));
        waitFor(() -> "该目标下有待审核的排障计划，不能删除".equals(toast()));
        // Row 0 is 拿下首批次, which has no plan, so its deletion goes through.
        list().getOnItemLongClickListener().onItemLongClick(list(), null, 0, 0);
        tap(pop("btSure"));
        waitFor(() -> list().getAdapter().getCount() == 1);
    }

    @Test
    public void deletingTheLastTargetEmptiesTheTimeAxis() {
        planId = plan("2024-01-01", "2024-12-31");
        aim("拿下首批次");
        targets("lisi");
        RecyclerView axis = (RecyclerView) view("rvList");
        // Waits for any axis row, since only the target exists and has no obstacle plan.
        waitFor(() -> axis.getAdapter() != null && axis.getAdapter().getItemCount() > 0);
        list().getOnItemLongClickListener().onItemLongClick(list(), null, 0, 0);
        tap(pop("btSure"));
        // Deleting the last target shows the empty view and clears the axis.
        waitFor(() -> view("llEmpty").getVisibility() == android.view.View.VISIBLE);
        assertEquals(0, axis.getAdapter().getItemCount());
    }
}
