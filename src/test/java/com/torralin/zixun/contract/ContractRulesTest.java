/*
 * Checks that the contract forms refuse incomplete or out-of-range input with a toast and leave
 * the server's records unchanged. Each test seeds data, walks to a form through the list or
 * project screens, submits, and waits for a specific toast. It then reads the store directly. The
 * ownership test also changes a stored contract while its edit form is open, and the signing test
 * changes the project, so that checks made at submit time are exercised.
 */
package com.torralin.zixun.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.torralin.zixun.ui.CreateProjectContractmanagerActivity;
import com.torralin.zixun.ui.CreateReimbursementPlanActivity;
import com.torralin.zixun.ui.CreateReimbursementRecordActivity;
import com.torralin.zixun.ui.EditProjectContractManagerActivity;
import com.torralin.zixun.ui.ProjectContractManagerDetailActivity;

import org.junit.Test;

/** The rules the contract jobs rest on: complete plans and records within the contract amount, who may edit, and signing. */
public class ContractRulesTest extends ContractTestBase {

    @Test
    public void aPlanNeedsPeriodAmountAndDateAndThePlansStayWithinTheContract() {
        long c = contract(project("滨江花园", 2), 2, "李四大单", "500000", "");
        // The existing 400000 plan plus the 150000 entered below makes 550000, above the 500000
        // contract, so the last submit must fail.
        plan(c, "400000", "2024-04-01");
        openContract("lisi", 0, "李四大单");
        click("ivProjectContractPlanAdd");
        await(CreateReimbursementPlanActivity.class);
        submit();
        // The checks run in a fixed order: period, then date, then plan total. Each fill-in moves
        // the toast on to the next rule.
        waitFor(() -> "请选择回款周期".equals(toast()));
        openPicker("rlReimbursementPlanWeek");
        pick(0);
        type("etReimbursementPlanPrice", "150000");
        submit();
        waitFor(() -> "请选择回款日期".equals(toast()));
        click("rlReimbursementPlanTime");
        // The date picker is confirmed without changing it, so its preselected date is used.
        click("pickerSubmit");
        submit();
        waitFor(() -> "回款计划总额不能超过合同金额".equals(toast()));
        // After the refusal, the create screen stays on top and the store still holds only the
        // seeded plan.
        assertTrue(host.top() instanceof CreateReimbursementPlanActivity);
        assertEquals(1, stored("contract_plan").size());
    }

    @Test
    public void receivedMoneyMayNotExceedTheContractAmount() {
        // 300000 has already been received, so adding 250000 would make 550000 against a 500000
        // contract.
        long c = contract(project("滨江花园", 2), 2, "李四大单", "500000", ",\"return_amount\":\"300000\"");
        record(c, plan(c, "400000", "2024-04-01"), "300000", "2024-04-03");
        openContract("lisi", 0, "李四大单");
        click("btnContractPlanOpen");
        waitFor(() -> !texts(list("rvProjectContractPlan"), "tvContractPlanName").isEmpty());
        // The row's record button opens the record form for that plan.
        rowView("rvProjectContractPlan", 0).findViewById(com.torralin.zixun.R.id.btnContractPlan).performClick();
        host.settle();
        await(CreateReimbursementRecordActivity.class);
        type("etReimbursementPlanPrice", "250000");
        click("rlReimbursementPlanTime");
        click("pickerSubmit");
        submit();
        waitFor(() -> "回款总额不能超过合同金额".equals(toast()));
        // The refusal adds no record and leaves the contract's received total at 300000.
        assertEquals(1, stored("contract_record").size());
        assertEquals("300000", stored("contract", c).get("return_amount").getAsString());
    }

    @Test
    public void onlyTheOwnerEditsAndNotBelowWhatCameBackNorAfterATransfer() {
        long p = project("滨江花园", 2);
        long mine = contract(p, 2, "李四大单", "500000", ",\"return_amount\":\"100000\"");
        record(mine, plan(mine, "200000", "2024-04-01"), "100000", "2024-04-03");
        contract(p, 3, "王五小单", "80000", "");
        // Row 0 is the newer contract, owned by user 3, so its transfer button and toolbar_close
        // are expected to stay hidden.
        openContract("lisi", 0, "王五小单");
        assertEquals(View.GONE, view("btnProjectTransfer").getVisibility());
        assertEquals(View.GONE, view("toolbar_close").getVisibility());
        host.back();
        row(null, 1);
        await(ProjectContractManagerDetailActivity.class);
        waitFor(() -> "李四大单".equals(text("tvProjectContractName")));
        click("toolbar_close");
        await(EditProjectContractManagerActivity.class);
        type("etProjectContractMoney", "50000");
        submit();
        // 50000 is below the 100000 already received on this contract.
        waitFor(() -> "合同金额不能小于已回款金额".equals(toast()));
        // Re-adds a copy of the stored contract with the same id but user_id 1. The next submit is
        // then expected to be refused for lack of rights, with the amount staying 500000.
        JsonObject moved = stored("contract", mine).deepCopy();
        moved.addProperty("user_id", 1);
        server.add("contract", moved.toString());
        type("etProjectContractMoney", "600000");
        submit();
        waitFor(() -> "无权操作该合同".equals(toast()));
        assertEquals("500000", stored("contract", mine).get("amount").getAsString());
    }

    @Test
    public void signingNeedsNameAndAmountAndAProjectNotLostMeanwhile() {
        long p = project("滨江花园", 2);
        openProject("lisi", "滨江花园");
        waitFor(() -> view("btnProjectSign").getVisibility() == View.VISIBLE);
        openPicker("btnProjectSign");
        pick(0);
        await(CreateProjectContractmanagerActivity.class);
        submit();
        waitFor(() -> "请输入合同名称".equals(toast()));
        type("etProjectContractName", "滨江一期合同");
        submit();
        waitFor(() -> "请输入合同金额".equals(toast()));
        type("etProjectContractMoney", "100000");
        // Re-adds the project under its id with project_status 2 while the form is open. Submit
        // must then fail with the lost-project toast, store no contract and leave the status at 2.
        server.add("project", "{\"id\":" + p + ",\"name\":\"滨江花园\",\"user_id\":2,\"project_status\":2,\"partner_user_ids\":[]}");
        submit();
        waitFor(() -> "项目已丢失，不能签约".equals(toast()));
        assertTrue(stored("contract").isEmpty());
        assertEquals(2, stored("project", p).get("project_status").getAsInt());
    }
}
