/*
 * Tests each step that moves a lead between claim states. Each test logs in as the user who may
 * act and opens the lead. It then goes through act, which taps the button, fills the reason popup
 * when a reason is given, confirms, and waits for the state text when one is expected.
 */
package com.torralin.zixun.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.HomeSalesLeadsActivity;

import org.junit.Test;

/** Claim, confirm a claim, reject a claim, approve, accept an assigned lead, recognise, send back. */
public class SaleClaimTest extends SaleSteps {

    @Test
    public void claimALeadFromThePool() {
        leads("wangwu");
        open("杭州未来城");
        // A null reason skips typing into etReject, and 待确认 is the state waited for after the
        // claim.
        act("btnClaim", null, "待确认");
        assertEquals("王五", text("tvProjectPeople"));
        assertFalse(shown("btnClaim"));
    }

    @Test
    public void confirmSomeonesClaim() {
        leads("lisi");
        open("徐汇云锦");
        click("btnClaimSure");
        // The confirm popup names the claimant before it is accepted.
        assertTrue(((android.widget.TextView) popup().findViewById(R.id.tvPop)).getText().toString().contains("王五"));
        popup().findViewById(R.id.btSure).performClick();
        waitFor(() -> "已认领".equals(text("tvProjectState")));
        assertTrue(shown("btnEnter"));
        assertFalse(shown("btnClaimSure") || shown("btnReject"));
    }

    @Test
    public void rejectAClaimNeedsAReasonAndShowsIt() {
        leads("lisi");
        open("徐汇云锦");
        // An empty reason is typed on purpose. With a null state act does not wait, and the
        // refused popup stays open until it is cancelled below.
        act("btnReject", "", null);
        assertEquals("驳回原因不能为空", toast());
        popup().findViewById(R.id.btCancal).performClick();
        act("btnReject", "客户已由他人跟进", "待认领");
        // The entered reason is shown on the detail, and the lead can be claimed again.
        assertEquals("客户已由他人跟进", text("tvProjectDismissal"));
        assertTrue(shown("tvProjectDismissal") && shown("btnClaim"));
    }

    @Test
    public void approveALeadPutsItInThePool() {
        leads("lisi");
        open("浦东滨江花园");
        act("btnApprovalPass", null, "待认领");
        assertTrue(shown("btnClaim"));
    }

    @Test
    public void acceptAnAssignedLead() {
        leads("wangwu");
        open("宁波东部新城");
        act("btnReceive", null, "已认领");
        assertTrue(shown("btnCloseSaleSubmit") && shown("btnRetreat"));
    }

    @Test
    public void recogniseAClaimedLead() {
        // The extra lead is seeded before leads() runs, so it is already in the first page of the
        // list.
        server.add("sale", "{\"name\":\"闵行商办\",\"sale_status\":5,\"user_id\":3,\"created_user_id\":3,\"province_id\":\"1\",\"city_id\":\"101\"}");
        leads("lisi");
        open("闵行商办");
        act("btnCognizance", null, "已认定");
        assertFalse(shown("btnCognizance"));
    }

    @Test
    public void sendALeadBackReturnsItToThePool() {
        leads("wangwu");
        open("宁波东部新城");
        act("btnRetreat", "区域调整，无法跟进", null);
        await(HomeSalesLeadsActivity.class);
        // screen() joins every visible text with '|'. The match therefore needs the text right
        // after the row's name to begin with 2.
        waitFor(() -> screen().contains("|宁波东部新城|2"));
        open("宁波东部新城");
        assertEquals("待认领", text("tvProjectState"));
        // Back in the pool, the lead shows no responsible person and can be claimed again.
        assertTrue(shown("btnClaim") && !shown("tvProjectPeople"));
    }
}
