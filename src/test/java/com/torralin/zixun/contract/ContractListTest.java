/*
 * Drives the contract screens as a logged-in user against the test server, checking which seeded
 * contracts each list shows and how its filters narrow them. Each test seeds projects and
 * contracts through the base class, logs in and reads row texts. pickList switches between list
 * kinds through the toolbar title's popup. The home panel test enters the list with a filter
 * banner already set, and the search tests go through the search screen.
 */
package com.torralin.zixun.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.MainActivity;
import com.torralin.zixun.ui.ProjectContractManagerActivity;
import com.torralin.zixun.ui.ProjectContractManagerDetailActivity;
import com.torralin.zixun.ui.SearchProjectContractActivity;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;

/** The managed / mine / followed contract lists, their filters and the home panels' drill-down; search. */
public class ContractListTest extends ContractTestBase {

    @Test
    public void managerSeesTeamContractsThenMineAndFollowedAndFiltersByAmount() {
        // Owners 2, 3 and 1 share one project. The managed list is expected to hold the first two,
        // and the followed list only those naming user 2 as partner.
        long p = project("滨江花园", 2);
        contract(p, 2, "李四大单", "500000", "");
        contract(p, 3, "王五小单", "80000", ",\"partner_user_ids\":[\"2\"]");
        contract(p, 1, "张总合同", "90000", ",\"partner_user_ids\":[\"2\"]");
        openContracts("lisi");
        assertEquals("管理合同", text("toolbar_title"));
        // Rows come newest-seeded first, and amounts show with thousands grouping, so 80000 reads
        // as 80,000.
        assertEquals(Arrays.asList("王五小单", "李四大单"), texts("tvProjectContractName"));
        assertEquals(Arrays.asList("80,000", "500,000"), texts("tvProjectContactMoney"));
        assertEquals("共计：2条", text("tvProjectContractNum"));
        assertEquals(View.GONE, view("rlProjectContractFilter").getVisibility());

        // Index 0 of the title popup is 我的合同, which leaves only the owner-2 contract. Index 2 is
        // the followed list, again newest first.
        pickList(0, "李四大单");
        assertEquals("我的合同", text("toolbar_title"));
        pickList(2, "张总合同", "王五小单");

        // Setting only a minimum of 85000 keeps 张总合同 (90000) and drops 王五小单 (80000). The price
        // label then reads the minimum followed by a dash, with no maximum.
        click("llProjectContractPrice");
        ((EditText) popup().findViewById(R.id.etProjectContractMin)).setText("85000");
        clickIn(popup(), R.id.btnSure);
        waitFor(() -> texts("tvProjectContractName").equals(Arrays.asList("张总合同")));
        assertEquals("85000-", text("tvProjectContractPrice"));
    }

    /**
     * Opens the toolbar title's popup, taps the list kind at pos in its first list, and waits
     * until the rows match the given names exactly and in order.
     */
    private void pickList(int pos, String... rows) {
        click("toolbar_title");
        AdapterView<?> lv = popup().findViewById(R.id.lvFirst);
        // A null view is passed, so only the position and id reach the popup's item listener.
        lv.performItemClick(null, pos, pos);
        host.settle();
        waitFor(() -> texts("tvProjectContractName").equals(Arrays.asList(rows)));
    }

    @Test
    public void returnProgressPanelListsTheContractsWithMoneyBackThisMonthUntilTheBannerIsCleared() {
        long p = project("滨江花园", 2);
        // Only this contract gets a record, dated today against a plan due today, so only it
        // counts as money back this month.
        long paid = contract(p, 2, "本月回款", "300000", "");
        contract(p, 2, "未回款", "200000", "");
        String today = LocalDate.now().toString();
        record(paid, plan(paid, "100000", today), "50000", today);
        MainActivity main = login("lisi");
        // Waits for the home filter text to fill, so the panel has loaded before it is tapped.
        until(() -> ((TextView) main.findViewById(R.id.tvHomeFilter)).getText().length() > 0);
        click(main, "rlReturnProgress");
        await(ProjectContractManagerActivity.class);
        waitFor(() -> texts("tvProjectContractName").equals(Arrays.asList("本月回款")));
        assertEquals(View.VISIBLE, view("rlProjectContractFilter").getVisibility());
        assertTrue(text("tvProjectContractFilter"), text("tvProjectContractFilter").startsWith("回款进度,"));
        // Clearing the banner drops the return-progress filter, and the list falls back to both
        // contracts.
        click("ivProjectContractDelete");
        assertEquals(View.GONE, view("rlProjectContractFilter").getVisibility());
        waitFor(() -> texts("tvProjectContractName").equals(Arrays.asList("未回款", "本月回款")));
    }

    /**
     * Taps a view found by resource name in the given activity rather than the top screen, then
     * calls host.settle() as the other tap helpers do.
     */
    private void click(android.app.Activity main, String id) {
        main.findViewById(main.getResources().getIdentifier(id, "id", main.getPackageName())).performClick();
        host.settle();
    }

    @Test
    public void searchFindsContractsByNameOrNumberAndOpensOne() {
        long p = project("滨江花园", 2);
        contract(p, 2, "李四大单", "500000", "");
        contract(p, 3, "王五小单", "80000", "");
        openContracts("lisi");
        click("toolbar_close");
        await(SearchProjectContractActivity.class);
        // This query matches contract names. The next one matches the number, which the base class
        // sets to HT- plus the name.
        type("toolbar_search", "大单");
        later(600);
        waitFor(() -> texts("tvProjectContractName").equals(Arrays.asList("李四大单")));
        type("toolbar_search", "HT-王五");
        later(600);
        waitFor(() -> texts("tvProjectContractName").equals(Arrays.asList("王五小单")));
        // Tapping the single result opens that contract's detail screen.
        row(null, 0);
        await(ProjectContractManagerDetailActivity.class);
        waitFor(() -> "王五小单".equals(text("tvProjectContractName")));
    }

    @Test
    public void searchFromTheFollowedListSearchesTheFollowedContracts() {
        long p = project("滨江花园", 2);
        contract(p, 2, "李四大单", "500000", "");
        contract(p, 1, "张总大单", "90000", ",\"partner_user_ids\":[\"2\"]");
        openContracts("lisi");
        pickList(2, "张总大单");
        click("toolbar_close");
        await(SearchProjectContractActivity.class);
        // Both seeded contracts contain 大单, but searching after switching to the followed list is
        // expected to return only the followed one.
        type("toolbar_search", "大单");
        later(600);
        waitFor(() -> texts("tvProjectContractName").equals(Arrays.asList("张总大单")));
    }
}
