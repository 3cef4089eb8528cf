/*
 * Exercises a contract's return plans, and the records of money received against them, from the
 * contract detail screen. seed stores one project, contract and plan, optionally with one record.
 * It then opens the contract as lisi and expands the plan section, keeping the ids so each test
 * can read the server afterwards. After each form is submitted, backOnContract waits for the
 * detail screen and retries the given check until it passes.
 */
package com.torralin.zixun.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.CreateReimbursementPlanActivity;
import com.torralin.zixun.ui.CreateReimbursementRecordActivity;
import com.torralin.zixun.ui.EditReimbursementPlanActivity;
import com.torralin.zixun.ui.EditReimbursementRecordActivity;
import com.torralin.zixun.ui.ProjectContractManagerDetailActivity;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** Return plans and the money received against them, from the contract's screen. */
public class ReturnPlanTest extends ContractTestBase {
    /**
     * Server ids of the seeded contract, plan and record. record is set only when seed is given
     * true.
     */
    private long contract, plan, record;

    private void seed(boolean withRecord) {
        long p = project("滨江花园", 2);
        // With a record, return_amount is seeded as 100000 to match that record's price.
        contract = contract(p, 2, "李四大单", "500000", withRecord ? ",\"return_amount\":\"100000\"" : "");
        plan = plan(contract, "200000", "2024-04-01");
        if (withRecord) record = record(contract, plan, "100000", "2024-04-03");
        openContract("lisi", 0, "李四大单");
        click("btnContractPlanOpen");
        // Both the plan list and at least one plan name must be present before any test taps a
        // row.
        waitFor(() -> view("rvProjectContractPlan") != null && !plans("tvContractPlanName").isEmpty());
    }

    private java.util.List<String> plans(String id) {
        return texts(list("rvProjectContractPlan"), id);
    }

    /**
     * Runs check repeatedly inside waitFor, treating an AssertionError as not yet passed, because
     * the rows may still be reloading after the screen returns.
     */
    private void backOnContract(Runnable check) {
        await(ProjectContractManagerDetailActivity.class);
        waitFor(() -> {
            try {
                check.run();
                return true;
            } catch (AssertionError e) {
                return false;
            }
        });
    }

    @Test
    public void addsAPlan() {
        seed(false);
        click("ivProjectContractPlanAdd");
        await(CreateReimbursementPlanActivity.class);
        openPicker("rlReimbursementPlanWeek");
        // Period index 2 is expected to show as 质保金, beside the seeded period 1 shown as 预付款.
        pick(2);
        type("etReimbursementPlanPrice", "150000");
        click("rlReimbursementPlanTime");
        click("pickerSubmit");
        type("etReimbursementPlanOther", "验收后");
        submit();
        backOnContract(() -> assertEquals(Arrays.asList("预付款", "质保金"), plans("tvContractPlanName")));
        assertEquals(Arrays.asList("200,000", "150,000"), plans("tvContractPlanPrice"));
        assertEquals(LocalDate.now().toString(), plans("tvContractPlanTime").get(1));
        // The planned total is 200000 + 150000 = 350000, shown over the 500000 contract amount.
        assertEquals("350,000/500,000", text("tvProjectContractDelivery"));
    }

    @Test
    public void editsAPlan() {
        seed(false);
        // Tapping the plan part of row 0 opens the plan editor, prefilled with the plan's period
        // and date.
        rowView("rvProjectContractPlan", 0).findViewById(R.id.rlContractPlan).performClick();
        host.settle();
        await(EditReimbursementPlanActivity.class);
        assertEquals("预付款", text("tvReimbursementPlanWeek"));
        assertEquals("2024-04-01", text("tvReimbursementPlanTime"));
        type("etReimbursementPlanPrice", "250000");
        submit();
        backOnContract(() -> assertEquals(Arrays.asList("250,000"), plans("tvContractPlanPrice")));
        // Only the price changed, so the stored date stays 2024-04-01.
        assertEquals("2024-04-01", stored("contract_plan", plan).get("plan_return_at").getAsString());
    }

    @Test
    public void deletesAPlanWithoutRecords() {
        seed(false);
        // Long-pressing a plan without records brings up a confirm popup, and btSure removes the
        // plan from both the list and the store.
        rowView("rvProjectContractPlan", 0).findViewById(R.id.rlContractPlan).performLongClick();
        host.settle();
        clickIn(popup(), R.id.btSure);
        waitFor(() -> plans("tvContractPlanName").isEmpty());
        assertNull(stored("contract_plan", plan));
    }

    @Test
    public void recordsMoneyReceivedAgainstAPlan() {
        seed(false);
        // The row's record button opens the record form bound to this plan.
        rowView("rvProjectContractPlan", 0).findViewById(R.id.btnContractPlan).performClick();
        host.settle();
        await(CreateReimbursementRecordActivity.class);
        type("etReimbursementPlanPrice", "120000");
        click("rlReimbursementPlanTime");
        click("pickerSubmit");
        submit();
        backOnContract(() -> assertEquals(Arrays.asList("120,000"), plans("tvContractRecordPrice")));
        assertEquals("120,000/500,000", text("tvProjectContractReturnMoney"));
        // return_amount goes from 0 to 120000, and the received total is shown as 120,000/500,000.
        assertEquals("120000", stored("contract", contract).get("return_amount").getAsString());
    }

    @Test
    public void editsARecord() {
        seed(true);
        rowView("rvProjectContractPlan", 0).findViewById(R.id.rlContractRecord).performClick();
        host.settle();
        await(EditReimbursementRecordActivity.class);
        assertEquals("100000", text("etReimbursementPlanPrice"));
        type("etReimbursementPlanPrice", "180000");
        submit();
        backOnContract(() -> assertEquals(Arrays.asList("180,000"), plans("tvContractRecordPrice")));
        // The edit replaces the 100000 rather than adding to it, so the total is 180000, not
        // 280000.
        assertEquals("180,000/500,000", text("tvProjectContractReturnMoney"));
    }

    @Test
    public void deletesARecordAndThenItsPlan() {
        seed(true);
        View planRow = rowView("rvProjectContractPlan", 0);
        // With a record attached, long-pressing the plan only shows a toast asking for the record
        // to be deleted first.
        planRow.findViewById(R.id.rlContractPlan).performLongClick();
        host.settle();
        assertEquals("请先删除回款记录", toast());
        planRow.findViewById(R.id.rlContractRecord).performLongClick();
        host.settle();
        clickIn(popup(), R.id.btSure);
        waitFor(() -> plans("tvContractRecordPrice").isEmpty());
        assertNull(stored("contract_record", record));
        // Deleting the record brings return_amount back to 0, while the plan stays in both the
        // list and the store.
        assertEquals("0", stored("contract", contract).get("return_amount").getAsString());
        assertEquals(Collections.singletonList("200,000"), plans("tvContractPlanPrice"));
        assertTrue(stored("contract_plan", plan) != null);
    }
}
