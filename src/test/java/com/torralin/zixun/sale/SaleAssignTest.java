/*
 * Tests handing a sales lead to a person chosen from the department tree. It covers distributing a
 * lead within a department and assigning a lead to a city head, where the wrong person is refused.
 */
package com.torralin.zixun.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.DistributionSalesCluesActivity;
import com.torralin.zixun.ui.HomeSalesLeadsDetailActivity;

import org.junit.Test;

/** Distribute a lead to a salesperson, assign it to a city; who may receive one. */
public class SaleAssignTest extends SaleSteps {

    /**
     * Opens the picker with the given button, waits for the tree's adapter, and taps the person.
     * treeTap also clicks every node that shows the ic_home_down icon before reaching the name.
     * The confirmation popup is then accepted.
     */
    private void assignTo(String button, String person) {
        click(button);
        await(DistributionSalesCluesActivity.class);
        waitFor(() -> ((android.widget.ListView) view("tree_lv")).getAdapter() != null);
        treeTap(person);
        popup().findViewById(R.id.btSure).performClick();
        host.settle();
    }

    @Test
    public void distributeALeadToAMemberOfTheDepartment() {
        leads("lisi");
        open("杭州未来城");
        // lisi is offered distribution on this lead, but the city assignment button stays hidden.
        assertFalse(shown("btnCityAssign"));
        assignTo("btnDistribution", "王五");
        await(HomeSalesLeadsDetailActivity.class);
        assertEquals("分配成功", toast());
        waitFor(() -> "待领取".equals(text("tvProjectState")));
        assertEquals("王五", text("tvProjectPeople"));
        assertFalse(shown("btnReceive") || shown("btnDistribution"));
    }

    @Test
    public void assignALeadToACityHead() {
        leads("admin");
        open("深圳湾酒店");
        assignTo("btnCityAssign", "王五");
        // 王五 is not accepted as a city head. The refusal leaves the picker open, so the same
        // screen can be used for the second try below.
        waitFor(() -> "只能分派给城市负责人".equals(toast()));
        assertTrue(host.top() instanceof DistributionSalesCluesActivity);
        treeTap("李四");
        popup().findViewById(R.id.btSure).performClick();
        host.settle();
        await(HomeSalesLeadsDetailActivity.class);
        waitFor(() -> "待领取".equals(text("tvProjectState")));
        assertEquals("李四", text("tvProjectPeople"));
    }
}
