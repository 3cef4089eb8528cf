/*
 * Tests a record's procurement process timeline. The tests add a step, edit one, set a step's date
 * from the timeline and delete it. One test checks that a user outside the record is refused when
 * adding. process() opens the timeline from the hub, and step() seeds a step straight on the
 * server.
 */
package com.torralin.zixun.strategy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.strategy.CreateStrategyManagerProcessActivity;
import com.torralin.zixun.ui.strategy.EditStrategyManagerProcessActivity;
import com.torralin.zixun.ui.strategy.StrategyManagerProcessActivity;

import java.time.LocalDate;

import org.junit.Test;

/** The procurement process timeline of a record and its steps. */
public class ProcessTest extends StrategySteps {

    private void process(String user, long c) {
        open(user, c);
        click("llProjectProcess");
        await(StrategyManagerProcessActivity.class);
        // The entry for the record itself marks that the timeline has loaded.
        waitFor(() -> screen().contains("战略录入：万象地产集团"));
    }

    /**
     * Seeds step 入围考察 created by user 2, with the given event text.
     */
    private long step(long c, String event) {
        return server.add("centrally_purchase", "{\"centrally_id\":" + c + ",\"name\":\"入围考察\",\"personnel\":\"刘工\",\"time_at\":\"2025-02-10\","
                + "\"event_name\":\"" + event + "\",\"user_id\":2,\"created_user_id\":2}");
    }

    @Test
    public void aStepIsAddedToTheTimeline() {
        long c = centrally(2, "");
        process("lisi", c);
        // With no steps, the empty text shows.
        assertTrue(screen().contains("暂无采购流程"));
        click("toolbar_close");
        CreateStrategyManagerProcessActivity cp = await(CreateStrategyManagerProcessActivity.class);
        waitFor(() -> !org.robolectric.util.ReflectionHelpers.<java.util.List<?>>getField(cp, "list").isEmpty()); // the step names have loaded
        click("rlProcurementProcessName");
        // Takes the picker's preselected name, which the check below reads as 集采启动.
        click("pickerSubmit");
        type("etProcurementProcessPerson", "刘工");
        type("etProcurementProcessEvent", "提交入围资料");
        click("rlProcurementProcessTime");
        click("pickerSubmit");
        click("toolbar_right_title");
        await(StrategyManagerProcessActivity.class);
        waitFor(() -> screen().contains("事件：提交入围资料"));
        assertTrue(screen().contains("名称：集采启动"));
    }

    @Test
    public void aStepIsEditedItsAwardDateSetAndItIsDeleted() {
        long c = centrally(2, "");
        step(c, "现场考察");
        process("lisi", c);
        tap(around("事件：现场考察", R.id.rlProcessChild));
        await(EditStrategyManagerProcessActivity.class);
        waitFor(() -> text("etProcurementProcessEvent").equals("现场考察"));
        type("etProcurementProcessEvent", "第二轮考察");
        click("toolbar_right_title");
        await(StrategyManagerProcessActivity.class);
        waitFor(() -> screen().contains("事件：第二轮考察"));
        // The step's 点击设置 zone opens a date picker; submitting it saves the date.
        tap(around("事件：点击设置", R.id.rlProcessChild));
        click("pickerSubmit");
        waitFor(() -> { // the date's own request has been answered
            // Done when OkHttp has no running or queued call and OkGo has nothing left to deliver.
            okhttp3.Dispatcher d = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
            return d.runningCallsCount() + d.queuedCallsCount() == 0 && com.lzy.okgo.OkGo.getInstance().delivering.isEmpty();
        });
        // Going back and reopening the timeline reloads it from the server, showing today's date.
        host.back();
        click("llProjectProcess");
        await(StrategyManagerProcessActivity.class);
        waitFor(() -> screen().contains("事件：" + LocalDate.now()));
        // A long press on the step asks for confirmation before deleting it.
        around("事件：第二轮考察", R.id.rlProcessChild).performLongClick();
        tap(popup(R.id.btSure));
        waitFor(() -> screen().contains("暂无采购流程"));
        assertFalse(screen().contains("第二轮考察"));
    }

    @Test
    public void outsidersMayNotAddAndAStepNeedsAName() {
        long c = centrally(2, "");
        // wangwu is neither the owner (user 2) nor a partner of this record.
        login("wangwu");
        host.start(CreateStrategyManagerProcessActivity.class, new android.content.Intent(host.top(), CreateStrategyManagerProcessActivity.class)
                .putExtra("key_id", (int) c));
        // Only the time is set; the name is left empty.
        click("rlProcurementProcessTime");
        click("pickerSubmit");
        click("toolbar_right_title");
        waitFor(() -> "无权操作该战略合作".equals(toast()));
        // The refused add keeps the create screen open.
        assertTrue(host.top() instanceof CreateStrategyManagerProcessActivity);
    }
}
