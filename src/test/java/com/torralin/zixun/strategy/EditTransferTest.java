/*
 * Covers changing a seeded record. One test edits the record's texts and company and reads them
 * back on the hub, along with the editor's name. One hands the record to a colleague through the
 * staff tree. One checks that a partner's transfer attempt is refused and the transfer screen
 * stays open.
 */
package com.torralin.zixun.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.CreateSaleSearchCompanyActivity;
import com.torralin.zixun.ui.strategy.EditStrategyManagerActivity;
import com.torralin.zixun.ui.strategy.StrategyManagerDetailActivity;
import com.torralin.zixun.ui.strategy.TransferStrategyActivity;

import org.junit.Test;

/** Edit and transfer of a strategy cooperation record. */
public class EditTransferTest extends StrategySteps {

    @Test
    public void editedRecordShowsTheNewTextsAndTheEditor() {
        long c = centrally(2, "");
        open("lisi", c);
        // On the hub, toolbar_close opens the edit screen.
        click("toolbar_close");
        await(EditStrategyManagerActivity.class);
        assertEquals("ZC-001", text("etProjectNum"));
        assertEquals("万象地产集团", text("tv0"));
        type("etProjectDesc", "年度集采重点客户");
        type("etProjectContactPerson", "周总");
        click("rlProjectCompany");
        await(CreateSaleSearchCompanyActivity.class);
        // laid() lays the search list out tall so the company's row is bound before it is searched
        // for.
        waitFor(() -> find(laid(), "绿城中国") != null);
        tapRow("绿城中国");
        await(EditStrategyManagerActivity.class);
        click("toolbar_right_title");
        await(StrategyManagerDetailActivity.class);
        waitFor(() -> text("tvProjectDesc").equals("年度集采重点客户"));
        assertEquals("绿城中国", text("tvProjectName"));
        assertEquals("周总", text("tvProjectContact"));
        // Editing as lisi makes 李四 the last updater.
        assertEquals("李四", text("tvProjectEndUpdatePeople"));
        // The seeded category is untouched by the edit.
        assertEquals("坐便器", text("tvProjectTenderCategory"));
    }

    @Test
    public void transferredRecordBelongsToTheColleague() {
        long c = centrally(1, "");
        open("admin", c);
        click("btnProjectTransfer");
        await(TransferStrategyActivity.class);
        waitFor(() -> ((ListView) view("tree_lv")).getAdapter() != null);
        treeTap((ListView) view("tree_lv"), "王五");
        tap(popup(R.id.btSure));
        // A finished transfer closes both the transfer screen and the hub, so the hub is started
        // afresh to read the new owner.
        waitFor(() -> !(host.top() instanceof TransferStrategyActivity) && !(host.top() instanceof StrategyManagerDetailActivity));
        host.start(StrategyManagerDetailActivity.class, new Intent(host.top(), StrategyManagerDetailActivity.class).putExtra("key_id", (int) c));
        waitFor(() -> text("tvProjectContractPerson").equals("王五"));
    }

    @Test
    public void aPartnerMayNotTransferNorTheOwnerReceive() {
        // User 3 is added as a partner, and the transfer is then tried as wangwu.
        long c = centrally(2, "3");
        login("wangwu");
        host.start(TransferStrategyActivity.class, new Intent(host.top(), TransferStrategyActivity.class).putExtra("key_id", (int) c));
        waitFor(() -> ((ListView) view("tree_lv")).getAdapter() != null);
        treeTap((ListView) view("tree_lv"), "张总");
        tap(popup(R.id.btSure));
        waitFor(() -> "无权转移该战略合作".equals(toast()));
        // The refusal leaves the transfer screen open.
        assertTrue(host.top() instanceof TransferStrategyActivity);
    }
}
