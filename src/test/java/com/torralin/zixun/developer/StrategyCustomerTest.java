/*
 * Drives the strategy-customer screens end to end as different users, against a test server seeded
 * per test through server.add. Each test starts from openStrategy and then alternates actions
 * (click, type, submit, item) with await on the expected activity and waitFor on screen text,
 * because server answers arrive asynchronously and an assert made before they land would read
 * empty or stale views. The tests cover the three list tabs and search, creating a customer with a
 * shareholder and pay methods, editing, transfer to another owner, and what a partner may not do.
 * openDetailAs is the shared path into the detail of the first listed customer.
 */
package com.torralin.zixun.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.torralin.zixun.ui.CreateSaleSearchCompanyActivity;
import com.torralin.zixun.ui.strategy.SearchStrategyManagerActivity;
import com.torralin.zixun.ui.strategy.TransferStrategyActivity;
import com.torralin.zixun.ui.strategynew.CreateControllingShareholderActivity;
import com.torralin.zixun.ui.strategynew.CreateStrategyManagerNewActivity;
import com.torralin.zixun.ui.strategynew.EditStrategyManagerNewActivity;
import com.torralin.zixun.ui.strategynew.SelectPayMethodActivity;
import com.torralin.zixun.ui.strategynew.StrategyControllingShareholderActivity;
import com.torralin.zixun.ui.strategynew.StrategyManagerNewActivity;
import com.torralin.zixun.ui.strategynew.StrategyManagerNewDetailActivity;
import com.torralin.zixun.widgets.bottomPop.BottomDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Browse, search, create, view, edit, transfer, shareholders of strategy customers. */
public class StrategyCustomerTest extends DeveloperSteps {

    @Test
    public void theTabsListManagedOwnAndPartnerCustomersAndSearchFindsByName() {
        // Two extra customers with different user_id and partner_user_ids values, so each tab has
        // rows of its own; the asserted counts also include whatever the server already holds.
        server.add("dg_centrally", "{\"developer_group_id\":\"2\",\"user_id\":3,\"status\":\"1\"}");
        server.add("dg_centrally", "{\"developer_group_id\":\"3\",\"user_id\":1,\"partner_user_ids\":[\"2\"],\"status\":\"1\"}");
        openStrategy("lisi");
        await(StrategyManagerNewActivity.class);
        // The count label is filled only when the list answer arrives, so it is polled rather than
        // asserted at once.
        waitFor(() -> text("tvStrategyNum").equals("共计：2条"));
        assertEquals("华润置业", rowText("pullRecycler", 0, "tvStrategyManagerName"));
        assertEquals("王五", rowText("pullRecycler", 0, "tvStrategyManagerUserName"));
        // Each tab click reloads the list, so the check waits for the new count instead of reading
        // the previous tab's rows.
        click("tvTitle2");
        waitFor(() -> text("tvStrategyNum").equals("共计：1条"));
        assertEquals("万象地产集团", rowText("pullRecycler", 0, "tvStrategyManagerName"));
        click("tvTitle3");
        waitFor(() -> "绿城中国".equals(rowText("pullRecycler", 0, "tvStrategyManagerName")));
        click("tvTitle1");
        waitFor(() -> text("tvStrategyNum").equals("共计：2条"));
        click("toolbar_more");
        await(SearchStrategyManagerActivity.class);
        type("toolbar_search", "华润");
        later(600);
        // rows > 0 is tested first so rowText is never asked for a row that the search answer has
        // not produced yet.
        waitFor(() -> rows("pullRecycler") > 0 && "华润置业".equals(rowText("pullRecycler", 0, "tvStrategyManagerName")));
        item("pullRecycler", 0);
        await(StrategyManagerNewDetailActivity.class);
        waitFor(() -> text("tvProjectName").equals("华润置业"));
    }

    @Test
    public void createStoresTheFormAndTheDetailShowsIt() {
        openStrategy("lisi");
        await(StrategyManagerNewActivity.class);
        click("ivAdd");
        await(CreateStrategyManagerNewActivity.class);
        // Picking a developer that is already a strategy customer is refused with a toast and the
        // picker stays open, so a second pick of a free developer is needed before the form comes
        // back.
        click("rlProjectCompany");
        await(CreateSaleSearchCompanyActivity.class);
        waitFor(() -> rows("pullRecycler") >= 3);
        clickRow("pullRecycler", "万象地产集团");
        waitFor(() -> "该开发商已是战略客户".equals(toast()));
        clickRow("pullRecycler", "绿城中国");
        await(CreateStrategyManagerNewActivity.class);
        // tv0 shows the picked company once the picker has closed.
        assertEquals("绿城中国", text("tv0"));
        type("etDetailAbbreviation", "绿城");
        type("etProjectDesc", "新签战略");
        click("rlProjectShareholder");
        await(CreateControllingShareholderActivity.class);
        type("etName", "九龙仓");
        type("etRatio", "24");
        // Saving the shareholder form returns to the create form, which must then list exactly one
        // shareholder row.
        submit();
        await(CreateStrategyManagerNewActivity.class);
        assertEquals(1, rows("rvProjectShareholder"));
        click("rlProjectPayMethod");
        await(SelectPayMethodActivity.class);
        // llAllSelect picks every pay method; this is what makes the detail show four rows in
        // rvPay at the end.
        click("llAllSelect");
        submit();
        await(CreateStrategyManagerNewActivity.class);
        submit();
        await(StrategyManagerNewActivity.class);
        // After saving, the list is back, and its first row is opened; the detail fields below
        // prove that row is the new customer.
        waitFor(() -> text("tvStrategyNum").equals("共计：2条"));
        item("pullRecycler", 0);
        await(StrategyManagerNewDetailActivity.class);
        waitFor(() -> text("tvProjectName").equals("绿城中国"));
        assertEquals("绿城", text("tvProjectSmallName"));
        assertEquals("新签战略", text("tvProjectDesc"));
        assertEquals("李四", text("tvProjectContractPerson"));
        // The shareholder count in tv10 is 1, from the single shareholder added above.
        assertEquals("控股股东（股东数量：1）", text("tv10"));
        assertEquals(4, rows("rvPay"));
    }

    @Test
    public void editChangesTheCustomerAndShareholdersAreListed() {
        openDetailAs("lisi");
        waitFor(() -> text("tvProjectDesc").equals("华东重点客户"));
        click("rlProjectShareholder");
        await(StrategyControllingShareholderActivity.class);
        // The seeded customer has two shareholders, 万象控股 first.
        waitFor(() -> rows("pullRecycler") == 2);
        assertEquals("万象控股", rowText("pullRecycler", 0, "tvName"));
        host.back();
        await(StrategyManagerNewDetailActivity.class);
        // toolbar_close on the detail is the entry to the edit form, as the await below shows.
        click("toolbar_close");
        await(EditStrategyManagerNewActivity.class);
        waitFor(() -> text("etProjectDesc").equals("华东重点客户"));
        // The stored principle is a top-level one, so its path without the first entry is empty.
        waitFor(() -> { // a tap before the principles arrive only asks for them again
            click("rlProjectCollectingPrinciple");
            return ShadowDialog.getLatestDialog() instanceof BottomDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        // Only whether the dialog opens is checked; it is closed without a pick before the
        // description is changed and saved.
        ShadowDialog.getLatestDialog().dismiss();
        type("etProjectDesc", "升级为一级客户");
        submit();
        await(StrategyManagerNewDetailActivity.class);
        waitFor(() -> text("tvProjectDesc").equals("升级为一级客户"));
        // The reloaded detail shows the new description and 李四 as last updater.
        assertEquals("李四", text("tvProjectEndUpdatePeople"));
    }

    @Test
    public void transferHandsTheCustomerToAnotherOwner() {
        openDetailAs("lisi");
        waitFor(() -> text("tvProjectContractPerson").equals("李四"));
        click("btnProjectTransfer");
        await(TransferStrategyActivity.class);
        waitFor(() -> rows("tree_lv") > 0);
        // The department tree opens one level per tap, so the rows are tapped in order from the
        // top department down to the person.
        clickRow("tree_lv", "总经办");
        clickRow("tree_lv", "华东销售部");
        clickRow("tree_lv", "王五");
        // Confirming in the popup completes the transfer; the detail then shows the new owner and
        // a 转交成功 toast.
        clickInPopup("btSure");
        await(StrategyManagerNewDetailActivity.class);
        waitFor(() -> text("tvProjectContractPerson").equals("王五"));
        assertEquals("转交成功", toast());
    }

    @Test
    public void aPartnerSeesTheCustomerButMayNotEditOrTransferIt() {
        openStrategy("wangwu");
        await(StrategyManagerNewActivity.class);
        answered(); // the own-customers list first (a late answer to it would replace the partner list)
        // The third tab is expected to start with 万象地产集团, a customer this user sees as a partner.
        click("tvTitle3");
        waitFor(() -> rows("pullRecycler") > 0 && "万象地产集团".equals(rowText("pullRecycler", 0, "tvStrategyManagerName")));
        item("pullRecycler", 0);
        await(StrategyManagerNewDetailActivity.class);
        waitFor(() -> text("tvProjectName").equals("万象地产集团"));
        // For a partner both the edit entry and the transfer button are hidden (GONE), while the
        // partner line still names this user.
        assertEquals(View.GONE, view("toolbar_close").getVisibility());
        assertEquals(View.GONE, view("btnProjectTransfer").getVisibility());
        assertTrue(text("tvProjectPartner").contains("王五"));
    }

    /**
     * Logs in as the given user, waits until the first row is 万象地产集团 and opens its detail; callers
     * then wait on the detail's own fields, which load after the screen starts.
     */
    private void openDetailAs(String user) {
        openStrategy(user);
        await(StrategyManagerNewActivity.class);
        waitFor(() -> rows("pullRecycler") > 0 && "万象地产集团".equals(rowText("pullRecycler", 0, "tvStrategyManagerName")));
        item("pullRecycler", 0);
        await(StrategyManagerNewDetailActivity.class);
    }
}
