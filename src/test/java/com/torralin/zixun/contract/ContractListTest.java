package com.torralin.zixun.contract;

import static org.junit.Assert.assertEquals;

import android.widget.AdapterView;
import android.widget.EditText;

import com.torralin.zixun.R;

import java.util.Arrays;

import org.junit.Test;

/** K1 the managed / mine / followed contract lists and their filters. */
public class ContractListTest extends ContractTestBase {

    @Test
    public void managerSeesTeamContractsThenMineAndFollowedAndFiltersByAmount() {
        long p = project("滨江花园", 2);
        contract(p, 2, "李四大单", "500000", "");
        contract(p, 3, "王五小单", "80000", ",\"partner_user_ids\":[\"2\"]");
        contract(p, 1, "张总合同", "90000", ",\"partner_user_ids\":[\"2\"]");
        openContracts("lisi");
        assertEquals("管理合同", text("toolbar_title"));
        assertEquals(Arrays.asList("王五小单", "李四大单"), texts("tvProjectContractName"));
        assertEquals("共计：2条", text("tvProjectContractNum"));

        pickList(0, "李四大单");
        assertEquals("我的合同", text("toolbar_title"));
        pickList(2, "张总合同", "王五小单");

        click("llProjectContractPrice");
        ((EditText) popup().findViewById(R.id.etProjectContractMin)).setText("85000");
        clickIn(popup(), R.id.btnSure);
        waitFor(() -> texts("tvProjectContractName").equals(Arrays.asList("张总合同")));
        assertEquals("85000-", text("tvProjectContractPrice"));
    }

    private void pickList(int pos, String... rows) {
        click("toolbar_title");
        AdapterView<?> lv = popup().findViewById(R.id.lvFirst);
        lv.performItemClick(null, pos, pos);
        host.settle();
        waitFor(() -> texts("tvProjectContractName").equals(Arrays.asList(rows)));
    }
}
