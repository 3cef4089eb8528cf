/*
 * Checks which actions a lead's detail offers for a given state and viewer, and that an action on
 * a lead changed meanwhile is refused and leaves the screen as it was.
 */
package com.torralin.zixun.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Who may act on a lead, from its state and the viewer's role; a refused action leaves the lead as it was. */
public class SaleRulesTest extends SaleSteps {

    @Test
    public void aMemberNeitherDecidesClaimsNorApprovesHisOwnLeads() {
        leads("wangwu");
        open("徐汇云锦");
        assertFalse(shown("btnClaimSure") || shown("btnReject") || shown("btnDistribution"));
        // Going back returns to the list so the next lead can be opened by its row.
        host.top().onBackPressed();
        host.settle();
        open("浦东滨江花园");
        assertTrue(shown("toolbar_close") && !shown("btnApprovalPass"));
    }

    @Test
    public void aDepartmentHeadApprovesAndDistributesButOnlyTheTopHeadAssignsToCities() {
        leads("lisi");
        open("浦东滨江花园");
        assertTrue(shown("btnApprovalPass") && !shown("btnClaim"));
        host.top().onBackPressed();
        host.settle();
        open("杭州未来城");
        assertTrue(shown("btnClaim") && shown("btnDistribution") && !shown("btnCityAssign"));
    }

    @Test
    public void anActionOnALeadThatChangedMeanwhileIsRefused() {
        leads("lisi");
        open("徐汇云锦");
        // The seeded record changes the lead on the server after its detail has loaded, so the
        // detail still offers the old action.
        server.add("sale", "{\"id\":5,\"name\":\"徐汇云锦\",\"sale_status\":2,\"user_id\":0,\"created_user_id\":1,\"province_id\":\"1\",\"city_id\":\"101\"}");
        act("btnClaimSure", null, null);
        waitFor(() -> "当前线索状态或您的权限不允许此操作".equals(toast()));
        // After the refusal the detail keeps showing the earlier state.
        assertEquals("待确认", text("tvProjectState"));
    }
}
