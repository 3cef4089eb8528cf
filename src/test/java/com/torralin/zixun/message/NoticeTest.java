/*
 * Runs the notices tab (tab 3) and its unread and read pages. A helper seeds user_msg rows that
 * point by pid at a sale, project, contract or plan. Opening an unread notice, or tapping
 * mark-all-read, is expected to clear it from the unread page and the tab badge. The test then
 * switches to the read page, whose list shows the notice again. Lists are read inside one pager
 * page by setting the inherited field in, so rows() never reads the other page's list.
 */
package com.torralin.zixun.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.HomeSalesLeadsDetailActivity;
import com.torralin.zixun.ui.MainActivity;
import com.torralin.zixun.ui.ProjectContractManagerDetailActivity;
import com.torralin.zixun.ui.ProjectManagerDetailActivity;
import com.torralin.zixun.ui.information.InformationFragment;
import com.torralin.zixun.ui.information.NoticeReadFragment;
import com.torralin.zixun.ui.information.NoticeUnreadFragment;

import org.junit.Test;

/** Read notices open their item, unread notices are marked read one by one or all at once, the tab badge. */
public class NoticeTest extends MessageTestBase {

    /**
     * Finds the notices fragment by the tag equal to its simple class name, then the child page of
     * the given class. Its view is returned so list() searches only that page.
     */
    private View page(MainActivity main, Class<? extends Fragment> cls) {
        Fragment info = main.getSupportFragmentManager().findFragmentByTag(InformationFragment.class.getSimpleName());
        for (Fragment f : info.getChildFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    /**
     * Seeds a notice from user 2 to user to; pid is the id of the item it is about, and read is 0
     * or 1.
     */
    private void msg(long to, int type, long pid, int read) {
        server.add("user_msg", "{\"user_id\":" + to + ",\"from_user_id\":2,\"msg_type\":" + type + ",\"pid\":" + pid + ",\"is_read\":" + read + "}");
    }

    @Test
    public void unreadNoticesOpenTheirItemAndAreMarkedRead() {
        long sale = server.add("sale", "{\"name\":\"滨江花园\",\"sale_status\":3,\"sale_status_name\":\"待领取\",\"user_id\":1}");
        long project = server.add("project", "{\"name\":\"西湖天地\",\"project_status_name\":\"跟进中\",\"user_id\":1}");
        msg(1, 3, sale, 0);
        msg(1, 32, project, 0);
        // The notice to user 3 must not reach admin's list, and type 43 must not appear in it
        // either.
        msg(3, 3, sale, 0);
        msg(1, 43, 1, 0); // a modification request: a push only, no row of the lists
        MainActivity main = login("admin");
        View badge = main.findViewById(R.id.ivHomeInformationNum);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        MainActivity m = tab(3);
        in = page(m, NoticeUnreadFragment.class);
        waitFor(() -> rows().contains("项目名称：西湖天地") && rows().contains("项目名称：滨江花园"));
        // Counts occurrences of the sender's name: "a李四b李四" splits into three pieces, giving 2.
        // The -1 limit keeps a trailing empty piece, so a name at the very end still counts.
        assertEquals(2, rows().split("李四", -1).length - 1);
        answered(); // no list answer still to come
        // Row 0 is the project notice, which opens the project detail.
        clickRow(0);
        await(ProjectManagerDetailActivity.class);
        answered(); // the detail marks the notice read (its request is cancelled if it is closed first)
        host.back();
        await(MainActivity.class);
        waitFor(() -> !rows().contains("西湖天地"));
        assertTrue(rows().contains("滨江花园"));
        answered(); // the count asked for on coming back answers before the user taps 全部已读
        // Mark-all-read clears both the badge and the unread page.
        click("toolbar_right_title");
        waitFor(() -> m.findViewById(R.id.ivHomeInformationNum).getVisibility() == View.GONE);
        waitFor(() -> !rows().contains("滨江花园"));
        click("ivMessageRead");
        in = page(m, NoticeReadFragment.class);
        waitFor(() -> rows().contains("滨江花园") && rows().contains("西湖天地")); // the read page reloads too
    }

    @Test
    public void aPushOnlyMessageLeavesNoBadge() {
        msg(1, 43, 1, 0);
        MainActivity main = login("admin");
        answered();
        // With only a type 43 notice unread, the badge stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.ivHomeInformationNum).getVisibility());
    }

    @Test
    public void planNoticesShowThePlanOfTheirOwnKind() { // 22-27 come from tendering plans and from old strategy plans
        long t = server.add("tendering_aim_hinder", "{\"user_id\":2,\"audit_user_id\":1,\"status\":1,\"resource_application\":\"招标样板\"}");
        long c = server.add("centrally_aim_hinder", "{\"user_id\":2,\"audit_user_id\":1,\"status\":1,\"resource_application\":\"集采样板\"}");
        // The _kind field sends this notice to the tendering table, while type 23 is looked up
        // among the centrally plans. Each row must show its own plan's resource text.
        server.add("user_msg", "{\"user_id\":1,\"from_user_id\":2,\"msg_type\":22,\"pid\":" + t + ",\"is_read\":0,\"_kind\":\"tendering_aim_hinder\"}");
        msg(1, 23, c, 0);
        in = page(tab("admin", 3), NoticeUnreadFragment.class);
        waitFor(() -> rows().contains("资源申请：招标样板") && rows().contains("资源申请：集采样板"));
    }

    @Test
    public void readNoticesShowAndOpenTheirItem() {
        long contract = server.add("contract", "{\"name\":\"滨江花园供货合同\",\"amount\":\"1200000\",\"user_id\":1}");
        long sale = server.add("sale", "{\"name\":\"滨江花园\",\"sale_status\":2,\"sale_status_name\":\"领取\",\"user_id\":1}");
        msg(1, 30, contract, 1);
        msg(1, 5, sale, 1);
        // Only the two read notices are on the read page, so the lead appears there once.
        msg(1, 6, sale, 0);
        MainActivity m = tab("admin", 3);
        click("ivMessageRead");
        in = page(m, NoticeReadFragment.class);
        waitFor(() -> rows().contains("合同名称：滨江花园供货合同"));
        // The amount is shown with thousands separators: 1200000 becomes 1,200,000.
        assertTrue(rows().contains("金额：1,200,000"));
        assertEquals(1, rows().split("项目名称：滨江花园", -1).length - 1);
        clickRow(0);
        await(HomeSalesLeadsDetailActivity.class);
        host.back();
        await(MainActivity.class);
        // Row 0 is the lead notice and row 1 the contract notice; each opens its own detail.
        clickRow(1);
        await(ProjectContractManagerDetailActivity.class);
    }
}
