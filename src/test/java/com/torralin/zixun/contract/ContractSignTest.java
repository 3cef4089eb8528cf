/*
 * Checks the signing path from a project's detail screen into the contract form, and on to that
 * project's own contract list. The first test signs through the picker option that draws on a
 * project target. It then checks the form's prefilled fields, the list shown after saving and the
 * stored contract. The second test lists only one project's contracts and opens one of them.
 */
package com.torralin.zixun.contract;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.JsonObject;
import com.torralin.zixun.ui.CreateProjectContractmanagerActivity;
import com.torralin.zixun.ui.ProjectContractListActivity;
import com.torralin.zixun.ui.ProjectContractManagerDetailActivity;

import java.util.Arrays;

import org.junit.Test;

/** Sign a project by creating its contract (from the project, with a target's products), one project's contracts. */
public class ContractSignTest extends ContractTestBase {

    @Test
    public void signsAProjectFromItsTargetAndListsTheNewContract() {
        // Partner user 3, the appointment date and the developer name are what the form is
        // expected to prefill.
        long p = server.add("project", "{\"name\":\"滨江花园\",\"user_id\":2,\"project_status\":1,\"partner_user_ids\":[\"3\"],"
                + "\"appointment_at\":\"2024-05-20\",\"developer_name\":\"滨江地产\"}");
        server.add("project_aim", "{\"project_id\":" + p + ",\"name\":\"一期目标\",\"grade\":\"1\",\"user_id\":2,"
                + "\"product_messages\":[{\"product_id\":1,\"name\":\"坐便器\",\"number\":\"100\",\"price\":\"1200\",\"url\":\"\"}]}");
        openProject("lisi", "滨江花园");
        waitFor(() -> view("btnProjectSign").getVisibility() == View.VISIBLE);
        openPicker("btnProjectSign");
        // Option 1 of the sign picker is the one expected to carry the target's product lines into
        // the new contract.
        pick(1);
        await(CreateProjectContractmanagerActivity.class);
        waitFor(() -> "2024-05-20".equals(text("tvProjectContractSignTime")));
        assertEquals("滨江地产", text("etProjectContractSupply"));
        assertEquals("王五", text("tvProjectContractPartner"));
        type("etProjectContractName", "滨江一期合同");
        type("etProjectContractNumber", "HT-001");
        type("etProjectContractMoney", "800000");
        openPicker("rlProjectContractType");
        pick(0);
        submit();
        await(ProjectContractListActivity.class);
        waitFor(() -> texts("tvProjectContractName").equals(Arrays.asList("滨江一期合同")));
        // Saving moves the project's status from 1 to 3. The contract keeps the target's product,
        // partner id "3" and the appointment date as sign_at.
        assertEquals(3, stored("project", p).get("project_status").getAsInt());
        JsonObject c = stored("contract").get(0);
        assertEquals("坐便器", c.getAsJsonArray("product_messages").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("3", c.getAsJsonArray("partner_user_ids").get(0).getAsString());
        assertEquals("2024-05-20", c.get("sign_at").getAsString());
    }

    @Test
    public void listsOneProjectsContractsFromTheProject() {
        long p = project("滨江花园", 2);
        long other = project("海湾广场", 2);
        long first = contract(p, 2, "一期合同", "300000", "");
        contract(p, 3, "二期合同", "200000", "");
        contract(other, 2, "海湾合同", "100000", "");
        // Re-adds the project with status 3 and a project_contract pointing at the first contract.
        // The test then waits for the enter-contract button to show.
        server.add("project", "{\"id\":" + p + ",\"name\":\"滨江花园\",\"user_id\":2,\"project_status\":3,\"partner_user_ids\":[],\"project_contract\":{\"id\":\"" + first + "\"}}");
        server.add("project", "{\"id\":" + other + ",\"name\":\"海湾广场\",\"user_id\":1,\"project_status\":3,\"partner_user_ids\":[]}");
        openProject("lisi", "滨江花园");
        waitFor(() -> view("btnEnterContract").getVisibility() == View.VISIBLE);
        click("btnEnterContract");
        await(ProjectContractListActivity.class);
        // Only this project's two contracts are listed, newest first. 海湾合同, on the other project,
        // is left out.
        waitFor(() -> texts("tvProjectContractName").equals(Arrays.asList("二期合同", "一期合同")));
        row(null, 1);
        await(ProjectContractManagerDetailActivity.class);
        waitFor(() -> "一期合同".equals(text("tvProjectContractName")));
        assertEquals(View.VISIBLE, view("btnProjectEnter").getVisibility());
    }
}
