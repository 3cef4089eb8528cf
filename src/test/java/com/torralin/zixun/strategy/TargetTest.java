/*
 * Tests that drive the target screens of a strategy record through the UI. Each test seeds data,
 * opens the record's target list as a named user, and then clicks, types and waits its way through
 * the create, detail and edit activities or the delete dialog. It checks the texts, row counts and
 * toasts shown along the way. `targets` is the shared entry step, and `openTarget` must only be
 * called once the list activity is on screen.
 */
package com.torralin.zixun.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.strategy.CreateStrategyTargetActivity;
import com.torralin.zixun.ui.strategy.EditStrategyTargetSettingActivity;
import com.torralin.zixun.ui.strategy.StrategyTargetSettingActivity;
import com.torralin.zixun.ui.strategy.StrategyTargetSettingDetailActivity;

import org.junit.Test;

/** The targets of a record, each with its photos and plans. */
public class TargetTest extends StrategySteps {

    /**
     * Opens record `c` as `user`, taps the target-setting row and returns the target `ListView`
     * once its activity is up. The adapter may still be null at that point, so callers wait for it
     * themselves before counting rows.
     */
    private ListView targets(String user, long c) {
        open(user, c);
        click("llProjectTargetSetting");
        await(StrategyTargetSettingActivity.class);
        return (ListView) view("lvProjectTarget");
    }

    /**
     * Clicks row `pos` and passes `pos` as the item id as well. `settle` runs pending work so the
     * detail activity has started before `await` looks for it.
     */
    private void openTarget(int pos) {
        ((ListView) view("lvProjectTarget")).performItemClick(null, pos, pos);
        host.settle();
        await(StrategyTargetSettingDetailActivity.class);
    }

    @Test
    public void aTargetIsCreatedWithAPhotoViewedAndEdited() throws Exception {
        long c = centrally(2, "");
        ListView list = targets("lisi", c);
        click("toolbar_close");
        CreateStrategyTargetActivity a = await(CreateStrategyTargetActivity.class);
        type("etProjectTargetName", "进入集采名录");
        type("etProjectTargetPain", "价格偏高");
        answered(); // the grades its picker lists
        click("rlProjectTargetGrade");
        click("pickerSubmit");
        a.onItemClick(null, 1); // the action sheet's 相册
        photo(a);
        // The create form's archive list reaches 2 items once the photo is added, while the saved
        // target's detail later counts only 1. A different count is therefore expected on each
        // screen.
        waitFor(() -> ((RecyclerView) view("rvStrategyArchive")).getAdapter().getItemCount() == 2);
        click("toolbar_right_title");
        await(StrategyTargetSettingActivity.class);
        // The list activity reloads after the create. Waiting for exactly one row proves the new
        // target was saved before row 0 is opened.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        openTarget(0);
        waitFor(() -> text("tvProjectTargetDetailName").equals("进入集采名录"));
        // The grade picker was submitted without changing its choice, so the detail shows
        // whichever grade the picker offers first.
        assertEquals("A", text("tvProjectTargetDetailGrade"));
        assertEquals("价格偏高", text("tvProjectTargetDetailPain"));
        assertEquals(1, ((RecyclerView) view("rvStrategyArchive")).getAdapter().getItemCount());
        click("toolbar_close");
        await(EditStrategyTargetSettingActivity.class);
        waitFor(() -> text("etProjectTargetName").equals("进入集采名录"));
        type("etProjectTargetName", "进入年度集采名录");
        later();
        click("toolbar_right_title");
        await(StrategyTargetSettingDetailActivity.class);
        waitFor(() -> text("tvProjectTargetDetailName").equals("进入年度集采名录"));
    }

    @Test
    public void aTargetGoesUnlessOneOfItsPlansAwaitsAudit() {
        long c = centrally(2, "");
        long busy = aim(c, "拿下首批次");
        aim(c, "进入集采名录");
        plan(c, busy, 2, 1, 1, "缺少样板间");
        ListView list = targets("lisi", c);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Waits until the plan's obstacle text is on screen, so the list and its plans have fully
        // loaded before the long clicks.
        waitFor(() -> screen().contains("障碍名称：缺少样板间"));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // Confirms the delete dialog opened by the long click; the refusal or the deletion only
        // happens after this confirmation.
        tap(popup(R.id.btSure));
        waitFor(() -> "该目标下有待审核的排障计划，不能删除".equals(toast()));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        tap(popup(R.id.btSure));
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(screen().contains("拿下首批次"));
    }
}
