/*
 * Tests the SWOT analysis screens of a project: the radar summary for the first competitor, the
 * item list of each dimension, adding, editing and deleting items, and adding or removing
 * competitor companies through the toolbar popup. seed creates a project with company 2 as its
 * competitor and four items, three of type 2 and one of type 1. Two of the type-2 items belong to
 * company 2, so the product list for that competitor holds two rows. openSwot seeds the data and
 * opens the radar as a chosen user, and openProducts goes on to the type-2 list. The last tests
 * check access by project membership and the input refusals.
 */
package com.torralin.zixun.projectmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.RatingBar;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.CreateProjectSwotAnalysisActivity;
import com.torralin.zixun.ui.EditProjectSwotAnalysisActivity;
import com.torralin.zixun.ui.ProjectCompleteCompanyListActivity;
import com.torralin.zixun.ui.ProjectSwotAnalysisActivity;
import com.torralin.zixun.ui.ProjectSwotAnalysisListActivity;
import com.torralin.zixun.ui.SelectorProjectCompleteCompanyActivity;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The SWOT radar, its items by dimension, and the competitor companies. */
public class SwotTest extends ProjectMoreBase {
    /**
     * seed sets this field, and item writes it into every analysis row.
     */
    private long pid;

    private void seed() {
        pid = project("滨江花园", 1);
        server.add("project_analysis_company", "{\"project_id\":" + pid + ",\"company_id\":2}");
        // Type 1 feeds the customer line, type 2 the product line; the last item is for company 1,
        // so the company-2 views leave it out.
        item(1, "甲方采购总监熟悉TOTO", 2);
        item(2, "TOTO款式新", 2);
        item(2, "TOTO交货快", 2);
        item(2, "科勒价格低", 1);
    }

    /**
     * Every item gets the same scores, our_score 4 and competitive_score 2, so only type, company
     * and text differ.
     */
    private void item(int type, String desc, int company) {
        server.add("project_analysis", "{\"project_id\":" + pid + ",\"company_id\":" + company + ",\"type\":" + type
                + ",\"event_desc\":\"" + desc + "\",\"our_score\":4,\"competitive_score\":2}");
    }

    /**
     * Seeds the data, opens the project detail as user and follows the SWOT entry.
     */
    private ProjectSwotAnalysisActivity openSwot(String user) {
        seed();
        openProject(user, pid);
        click("llProjectSwotAnalysis");
        return await(ProjectSwotAnalysisActivity.class);
    }

    private void openProducts() {
        openSwot("admin");
        waitFor(() -> text("tvProjectSwotAnalysisCompany").equals("竞方：TOTO卫浴"));
        click("rlProjectSwotAnalysisProduct");
        await(ProjectSwotAnalysisListActivity.class);
        waitFor(() -> rows() == 2);
    }

    @Test
    public void radarShowsTheFirstCompetitorAndEachDimensionsLatestItem() {
        openSwot("admin");
        waitFor(() -> text("tvProjectSwotAnalysisCompany").equals("竞方：TOTO卫浴"));
        // The product line shows the later of company 2's two type-2 items.
        waitFor(() -> text("tvProjectSwotAnalysisProduct").equals("TOTO交货快"));
        assertEquals("甲方采购总监熟悉TOTO", text("tvProjectSwotAnalysisCustomer"));
    }

    @Test
    public void dimensionListShowsOnlyThatTypeForTheCompetitor() {
        openProducts();
        // The toolbar title names the dimension that was opened.
        assertEquals("产品列表", text("toolbar_title"));
    }

    @Test
    public void addedItemIsListed() {
        openProducts();
        click("toolbar_close");
        await(CreateProjectSwotAnalysisActivity.class);
        type("etProjectSwotAnalysisEvent", "TOTO安装团队驻场");
        ((RatingBar) view("ratingBar1")).setRating(5);
        // The event text and the rating are filled in, then the form is saved.
        click("toolbar_right_title");
        await(ProjectSwotAnalysisListActivity.class);
        waitFor(() -> rows() == 3);
    }

    @Test
    public void editedItemKeepsItsPlaceWithTheNewText() {
        openProducts();
        // Row 0 holds the item the radar showed as latest, so the list runs newest first.
        row(0).performClick();
        host.settle();
        await(EditProjectSwotAnalysisActivity.class);
        assertEquals("TOTO交货快", text("etProjectSwotAnalysisEvent"));
        type("etProjectSwotAnalysisEvent", "TOTO交货慢");
        click("toolbar_right_title");
        await(ProjectSwotAnalysisListActivity.class);
        // The edit replaces the text in place, so the list still has two rows and row 0 holds the
        // new text.
        waitFor(() -> rows() == 2 && ((android.widget.TextView) row(0).findViewById(R.id.tvName)).getText().toString().equals("TOTO交货慢"));
    }

    @Test
    public void deletedItemLeavesTheList() {
        openProducts();
        // A long press asks for confirmation before the item is deleted.
        row(1).performLongClick();
        tap(popup(R.id.btSure));
        waitFor(() -> rows() == 1);
        // Reopening the list reloads it from the server, which shows that the delete was stored.
        host.back();
        click("rlProjectSwotAnalysisProduct");
        waitFor(() -> host.top() instanceof ProjectSwotAnalysisListActivity && rows() == 1);
    }

    @Test
    public void competitorIsAddedThroughTheCompanyPicker() {
        openSwot("admin");
        waitFor(() -> text("tvProjectSwotAnalysisCompany").equals("竞方：TOTO卫浴"));
        click("toolbar_right_title");
        // The toolbar popup has two entries, and entry 1 opens the competitor list.
        ListView list = (ListView) popup(R.id.lvList);
        assertEquals(2, list.getCount());
        list.performItemClick(null, 1, 0);
        host.settle();
        await(ProjectCompleteCompanyListActivity.class);
        waitFor(() -> rows() == 1);
        click("toolbar_right_title");
        await(SelectorProjectCompleteCompanyActivity.class);
        // The picker lists four companies, and row 0 is not yet a competitor.
        waitFor(() -> rows() == 4);
        row(0).performClick();
        host.settle();
        await(ProjectCompleteCompanyListActivity.class);
        // The picked company joins the existing competitor.
        waitFor(() -> rows() == 2);
    }

    @Test
    public void removedCompetitorTakesItsItemsAlong() {
        openSwot("admin");
        waitFor(() -> text("tvProjectSwotAnalysisCompany").equals("竞方：TOTO卫浴"));
        click("toolbar_right_title");
        ((ListView) popup(R.id.lvList)).performItemClick(null, 1, 0);
        host.settle();
        await(ProjectCompleteCompanyListActivity.class);
        waitFor(() -> rows() == 1);
        // Removes the only competitor.
        row(0).performLongClick();
        tap(popup(R.id.btSure));
        waitFor(() -> rows() == 0);
        host.back();
        // With no competitor left, the radar hides its company line.
        waitFor(() -> host.top() instanceof ProjectSwotAnalysisActivity
                && view("tvProjectSwotAnalysisCompany").getVisibility() == android.view.View.GONE);
        click("rlProjectSwotAnalysisProduct"); // no competitor is left to open
        waitFor(() -> "请先选择竞品公司".equals(toast()));
        host.start(ProjectSwotAnalysisListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProjectSwotAnalysisListActivity.class)
                .putExtra("key_id", (int) pid).putExtra("key_case_id", 2).putExtra("type", 2)); // the removed company: its items went with it
        await(ProjectSwotAnalysisListActivity.class);
        // Waits for the answer so that an empty list means no items rather than a failed request.
        answered();
        waitFor(() -> view("llNoNetWork").getVisibility() != android.view.View.VISIBLE && rows() == 0);
    }

    @Test
    public void onlyTheProjectsPeopleSeeItsSwot() {
        // A second project followed by user 1, with user 3 as partner and its own competitor
        // company 3.
        long other = project("江湾城", 1, 3);
        server.add("project_analysis_company", "{\"project_id\":" + other + ",\"company_id\":3}");
        openSwot("wangwu"); // neither owner, partner nor the owner's manager of the first project
        // Access is refused for the first project.
        waitFor(() -> "无权查看该项目".equals(toast()));
        host.start(ProjectSwotAnalysisActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProjectSwotAnalysisActivity.class)
                .putExtra("key_id", (int) other));
        waitFor(() -> text("tvProjectSwotAnalysisCompany").equals("竞方：方太厨电")); // a partner of the second
    }

    @Test
    public void aCompetitorIsAddedOnceAndAnItemNeedsItsEvent() {
        openSwot("admin");
        waitFor(() -> text("tvProjectSwotAnalysisCompany").equals("竞方：TOTO卫浴"));
        click("toolbar_right_title");
        ((ListView) popup(R.id.lvList)).performItemClick(null, 1, 0);
        host.settle();
        await(ProjectCompleteCompanyListActivity.class);
        click("toolbar_right_title");
        await(SelectorProjectCompleteCompanyActivity.class);
        waitFor(() -> rows() == 4);
        row(2).performClick(); // TOTO, already a competitor
        waitFor(() -> "该竞品公司已添加".equals(toast()));
        // Two backs return from the picker and the competitor list to the radar.
        host.back();
        host.back();
        // Opens the price dimension list, then the create screen.
        click("rlProjectSwotAnalysisPrice");
        await(ProjectSwotAnalysisListActivity.class);
        click("toolbar_close");
        await(CreateProjectSwotAnalysisActivity.class);
        // Submitting with no event text is refused, and the form stays on top.
        click("toolbar_right_title");
        waitFor(() -> "请输入事件描述".equals(toast()));
        assertTrue(host.top() instanceof CreateProjectSwotAnalysisActivity);
    }
}
