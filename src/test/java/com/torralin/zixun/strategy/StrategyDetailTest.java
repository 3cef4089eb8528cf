/*
 * Checks the record's hub. One test reaches it from a plan listed among the Message tab's resource
 * requests, then reads the fields it shows and the leads link it opens. Other tests have the owner
 * sign the record or mark it lost. The last one checks what a partner sees and how a user outside
 * the record is refused.
 */
package com.torralin.zixun.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.HomeSalesLeadsActivity;
import com.torralin.zixun.ui.MainActivity;
import com.torralin.zixun.ui.message.MessageResourceApplicationNewActivity;
import com.torralin.zixun.ui.strategy.StrategyManagerDetailActivity;
import com.torralin.zixun.ui.strategy.StrategySchedulePlanDetailActivity;

import org.junit.Test;

/** The record's hub reached from the Message tab, signing and losing it. */
public class StrategyDetailTest extends StrategySteps {

    @Test
    public void reachTheRecordFromAPlanAndOpenItsLeads() {
        long c = centrally(2, "3");
        plan(c, aim(c, "进入集采名录"), 2, 1, 1, "缺少样板间");
        MainActivity m = login("admin");
        ((android.view.ViewGroup) m.findViewById(R.id.mTabLayout)).getChildAt(2).performClick();
        host.settle();
        click("llMessageResource");
        await(MessageResourceApplicationNewActivity.class);
        answered(); // the filters' options and the first page of 项目资源申请 (a late page would replace the new list)
        // The title opens a filter popup; its second row lists the resource requests.
        click("toolbar_title");
        pick(1);
        waitFor(() -> screen().contains("申请样品"));
        // The plan's seeded resource request text is the row to open.
        tapRow("申请样品");
        await(StrategySchedulePlanDetailActivity.class);
        waitFor(() -> text("tvProjectScheduleTarget").equals("缺少样板间"));
        // The plan's enter button leads to the record's hub.
        click("btnProjectScheduleEnter");
        await(StrategyManagerDetailActivity.class);
        waitFor(() -> text("tvProjectName").equals("万象地产集团"));
        // The province, city, category and partner ids seeded by centrally() show as these texts.
        assertEquals("上海市-上海市", text("tvProjectAddress"));
        assertEquals("坐便器", text("tvProjectTenderCategory"));
        assertEquals("王五", text("tvProjectPartner"));
        assertEquals("李四", text("tvProjectContractPerson"));
        assertEquals("合作中", text("tvProjectState"));
        click("tvProjectCompanyList");
        HomeSalesLeadsActivity leads = await(HomeSalesLeadsActivity.class);
        // The leads screen gets the company id and the cooperation start date from the seeded
        // record.
        assertEquals("1", leads.getIntent().getStringExtra("companyId"));
        assertEquals("2024-01-01", leads.getIntent().getStringExtra("startTime"));
    }

    @Test
    public void ownerSignsARecord() {
        long c = centrally(1, "");
        open("admin", c);
        // The sign time row stays hidden until the record is signed.
        assertEquals(View.GONE, view("rlProjectSignTime").getVisibility());
        click("btnProjectSign");
        tap(popup(R.id.btSure));
        waitFor(() -> text("tvProjectState").equals("已签约"));
        assertEquals(View.VISIBLE, view("rlProjectSignTime").getVisibility());
        // The sign date recorded is today.
        assertEquals(java.time.LocalDate.now().toString(), text("tvProjectSignTime"));
        assertEquals(View.GONE, view("btnProjectSign").getVisibility());
        assertEquals(View.GONE, view("btnProjectLose").getVisibility());
    }

    @Test
    public void ownerMarksItLostWithAReason() {
        long c = centrally(1, "");
        open("admin", c);
        click("btnProjectLose");
        tap(popup(R.id.btSure));
        // Confirming with no reason only toasts, and the popup stays open for the reason.
        assertEquals("请填写丢失原因", toast());
        ((android.widget.TextView) popup(R.id.etReject)).setText("被竞品低价抢走");
        tap(popup(R.id.btSure));
        waitFor(() -> text("tvProjectState").equals("已流失"));
        assertEquals("被竞品低价抢走", text("tvProjectLose"));
        // A lost record offers no transfer.
        assertEquals(View.GONE, view("btnProjectTransfer").getVisibility());
    }

    @Test
    public void onlyTheOwnerSignsOrLosesAndOutsidersSeeNothing() {
        long c = centrally(2, "3");
        // Partner wangwu gets the edit entry but neither sign nor transfer.
        open("wangwu", c);
        assertEquals(View.GONE, view("btnProjectSign").getVisibility());
        assertEquals(View.GONE, view("btnProjectTransfer").getVisibility());
        assertEquals(View.VISIBLE, view("toolbar_close").getVisibility());
        // A second record, owned by user 1 and without partners, that wangwu has no part in.
        long other = centrally(1, "");
        host.start(StrategyManagerDetailActivity.class, new android.content.Intent(host.top(), StrategyManagerDetailActivity.class)
                .putExtra("key_id", (int) other));
        waitFor(() -> "无权查看该战略合作".equals(toast()));
        // After the refusal, the hub stays empty.
        assertTrue(text("tvProjectName").isEmpty());
    }
}
