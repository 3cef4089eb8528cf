/*
 * Drives one project contract through the app's screens. seed stores a project and a contract with
 * a partner, a return amount and two payment plans, the first partly paid. Each test then opens
 * the contract as its owner and checks the list, detail, edit or transfer screen. Assertions read
 * both what the screens show and, through stored, what the server kept, so the shown result and
 * the saved data are checked together.
 */
package com.torralin.zixun.contract;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.EditProjectContractManagerActivity;
import com.torralin.zixun.ui.ProjectContractManagerActivity;
import com.torralin.zixun.ui.ProjectContractManagerDetailActivity;
import com.torralin.zixun.ui.TransferContractActivity;

import java.util.Arrays;

import org.junit.Test;

/** A contract with its plans and records, edit it, transfer it. */
public class ContractDetailTest extends ContractTestBase {

    private long seed() {
        long p = project("滨江花园", 2);
        long c = contract(p, 2, "李四大单", "500000", ",\"return_amount\":\"100000\",\"partner_user_ids\":[\"3\"],\"desc\":\"首期\"");
        // The first plan's date is long past and only 100000 of its 200000 is recorded against it;
        // the list row below is expected to show the overdue mark.
        long first = plan(c, "200000", "2024-04-01");
        record(c, first, "100000", "2024-04-03");
        plan(c, "300000", "2099-01-01");
        return c;
    }

    @Test
    public void showsTheContractWithItsPlansAndRecords() {
        seed();
        openContracts("lisi");
        assertEquals(View.VISIBLE, list(null).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivProjectContractOverdue).getVisibility());
        row(null, 0);
        await(ProjectContractManagerDetailActivity.class);
        waitFor(() -> "李四大单".equals(text("tvProjectContractName")));
        assertEquals("滨江花园", text("tvProjectContractProjectName"));
        // Amounts are shown with thousands separators: 500000 becomes "500,000".
        assertEquals("500,000", text("tvProjectContractMoney"));
        // Returned money over total: the seeded return_amount of 100000 against 500000.
        assertEquals("100,000/500,000", text("tvProjectContractReturnMoney"));
        // Equals the two plans together, 200000 + 300000, against the 500000 total.
        assertEquals("500,000/500,000", text("tvProjectContractDelivery"));
        assertEquals("工程合同", text("tvProjectContractType"));
        // The partner id seeded in partner_user_ids is shown as that user's name.
        assertEquals("王五", text("tvProjectContractPartner"));
        assertEquals("李四", text("tvProjectContractPerson"));
        assertEquals("华东销售部", text("tvProjectContractPeopleDepartment"));
        assertEquals(View.VISIBLE, view("btnProjectTransfer").getVisibility());
        click("btnContractPlanOpen");
        waitFor(() -> texts(list("rvProjectContractPlan"), "tvContractPlanName").size() == 2); // the plans come by their own request
        assertEquals(Arrays.asList("预付款", "预付款"), texts(list("rvProjectContractPlan"), "tvContractPlanName"));
        assertEquals(Arrays.asList("200,000", "300,000"), texts(list("rvProjectContractPlan"), "tvContractPlanPrice"));
        // Only the first plan has a record, so exactly one record row appears.
        assertEquals(Arrays.asList("2024-04-03"), texts(list("rvProjectContractPlan"), "tvContractRecordTime"));
        assertEquals(Arrays.asList("100,000"), texts(list("rvProjectContractPlan"), "tvContractRecordPrice"));
    }

    @Test
    public void ownerEditsTheContract() {
        long c = seed();
        openContract("lisi", 0, "李四大单");
        click("toolbar_close");
        await(EditProjectContractManagerActivity.class);
        assertEquals("李四大单", text("etProjectContractName"));
        assertEquals("工程合同", text("tvProjectContractType"));
        type("etProjectContractName", "李四大单（补充）");
        type("etProjectContractMoney", "600000");
        openPicker("rlProjectContractType");
        // Choosing the second entry of the wheel is expected to show as 框架协议 on the detail screen.
        pick(1);
        submit();
        await(ProjectContractManagerDetailActivity.class);
        waitFor(() -> "李四大单（补充）".equals(text("tvProjectContractName")));
        assertEquals("600,000", text("tvProjectContractMoney"));
        assertEquals("框架协议", text("tvProjectContractType"));
        assertEquals("王五", text("tvProjectContractPartner"));
        // The partner was not touched in the form, so the saved contract still lists user 3.
        assertEquals("3", stored("contract", c).getAsJsonArray("partner_user_ids").get(0).getAsString());
    }

    @Test
    public void ownerTransfersTheContractToAColleague() {
        long c = seed();
        openContract("lisi", 0, "李四大单");
        click("btnProjectTransfer");
        await(TransferContractActivity.class);
        waitFor(() -> ((android.widget.AdapterView<?>) view("tree_lv")).getAdapter() != null);
        // Each tap opens a node of the tree, which makes the next name reachable.
        tapNode("tree_lv", "总经办");
        tapNode("tree_lv", "华东销售部");
        tapNode("tree_lv", "王五");
        assertEquals("请确认是否转交给 “王五”", ((android.widget.TextView) popup().findViewById(R.id.tvPop)).getText().toString());
        // Confirming the popup sends the transfer; the app then returns to the contract list with
        // a success toast.
        clickIn(popup(), R.id.btSure);
        await(ProjectContractManagerActivity.class);
        assertEquals("转交成功", toast());
        // The saved owner is now user 3, the colleague chosen in the tree.
        assertEquals(3, stored("contract", c).get("user_id").getAsLong());
    }
}
