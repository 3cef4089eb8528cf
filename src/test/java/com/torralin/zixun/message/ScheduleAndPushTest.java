/*
 * Drives two message-tab flows against the test server. The schedule test seeds dated plan rows
 * for three users, opens the schedule list and checks which rows show: first under the default
 * 全部日程 title, then after picker entry 0, before opening one plan's detail. The push test seeds a
 * project, one of its tasks and a type-43 message about that task, then hands Push a payload
 * naming them. It then fires the content intent of the single notification that results, and
 * checks two things: the detail opens for the task id, and back returns to MainActivity.
 */
package com.torralin.zixun.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.torralin.zixun.dev.Push;
import com.torralin.zixun.ui.MainActivity;
import com.torralin.zixun.ui.ProjectSchedulePlanDetailActivity;
import com.torralin.zixun.ui.message.MessageMyScheduleActivity;
import com.torralin.zixun.ui.message.MessageProjectUpdateDetailActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The schedule of a day (mine / subordinates' / all), a tapped push notification lands on its item. */
public class ScheduleAndPushTest extends MessageTestBase {

    /**
     * Seeds one plan row on project 1 in which only the owner id, the implement_at date and the
     * aim_hinder text vary. The tests tell the rows apart by that text.
     */
    private void plan(long user, String at, String aim) {
        server.add("project_aim_hinder", "{\"project_id\":1,\"user_id\":" + user + ",\"audit_user_id\":1,\"status\":1,\"implement_at\":\""
                + at + "\",\"aim_hinder\":\"" + aim + "\",\"implementation_plan\":\"拜访采购经理\"}");
    }

    @Test
    public void scheduleShowsTheDaysPlansOfTheChosenPeople() {
        String today = LocalDate.now().toString();
        plan(3, today, "王五的计划");
        plan(2, today, "李四的计划");
        plan(1, today, "张总的计划");
        // Forty days ahead falls outside the day being shown, so this row must never appear in the
        // list.
        plan(2, LocalDate.now().plusDays(40).toString(), "以后的计划");
        tab("lisi", 2);
        click("rlMySchedule");
        await(MessageMyScheduleActivity.class);
        answered();
        in = view("list");
        // Rows arrive asynchronously, so the test waits for both expected plans first. Otherwise
        // the absence checks below would pass on an empty list.
        waitFor(() -> rows().contains("王五的计划") && rows().contains("李四的计划"));
        assertFalse(rows().contains("张总的计划"));
        assertFalse(rows().contains("以后的计划"));
        assertEquals("全部日程", text("toolbar_title"));
        click("toolbar_title");
        // Picker entry 0 narrows the list so that user 3's plan drops out while user 2's plan
        // stays.
        pick(0);
        waitFor(() -> !rows().contains("王五的计划"));
        assertTrue(rows().contains("李四的计划"));
        clickRow("李四的计划");
        await(ProjectSchedulePlanDetailActivity.class);
    }

    @Test
    public void tappingAPushOpensTheItemAboveMain() {
        long p = server.add("project", "{\"name\":\"西湖天地\",\"user_id\":3}");
        long t = server.add("project_task", "{\"project_id\":" + p + ",\"user_id\":3,\"audit_user_id\":1,\"status\":1,\"apply_modify_reason\":\"面积录错\"}");
        long msg = server.add("user_msg", "{\"user_id\":1,\"from_user_id\":3,\"msg_type\":43,\"pid\":" + t + ",\"is_read\":0}");
        tab("admin", 3);
        answered();
        // The payload repeats the message id and the task id (as pid) that were seeded above, with
        // the same msg_type 43.
        Push.deliver("{\"msg_id\":" + msg + ",\"pid\":" + t + ",\"msg_type\":43}");
        host.settle();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be posted for the one delivered push.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        try {
            // send throws a checked exception, which is rethrown as an AssertionError so that a
            // failed send fails the test.
            n.contentIntent.send();
            host.settle();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        MessageProjectUpdateDetailActivity d = await(MessageProjectUpdateDetailActivity.class);
        waitFor(() -> "西湖天地".equals(text("tvProjectName")));
        // The push carried pid t, and the detail receives that same value as its key_id extra
        // rather than the message id.
        assertEquals(t, d.getIntent().getIntExtra("key_id", 0));
        host.back();
        // The detail must have been stacked above MainActivity, so a single back lands there.
        assertTrue(host.top() instanceof MainActivity);
    }
}
