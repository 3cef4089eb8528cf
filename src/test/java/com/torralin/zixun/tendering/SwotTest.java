/*
 * Tests for a tendering plan's SWOT screens: a radar summary per dimension, the item list of one
 * dimension with create, edit and delete, and the list of competitor companies. `open` seeds a
 * plan, one competitor and three analysis items, then opens the radar as a user. `products`,
 * `competitors` and `row` move to and read the list screens. Item order in the lists is newest
 * first, which the index-based row lookups depend on.
 */
package com.torralin.zixun.tendering;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.strategynew.plan.swot.CreateTenderingPlanSwotAnalysisActivity;
import com.torralin.zixun.ui.strategynew.plan.swot.EditTenderingPlanSwotAnalysisActivity;
import com.torralin.zixun.ui.strategynew.plan.swot.SelectorTenderingPlanCompleteCompanyActivity;
import com.torralin.zixun.ui.strategynew.plan.swot.TenderingPlanCompleteCompanyListActivity;
import com.torralin.zixun.ui.strategynew.plan.swot.TenderingPlanSwotAnalysisActivity;
import com.torralin.zixun.ui.strategynew.plan.swot.TenderingPlanSwotAnalysisListActivity;

import org.junit.Test;

/** Radar, items of a dimension, add, edit, delete, add and remove a competitor of a tendering plan. */
public class SwotTest extends TenderingSteps {
    /**
     * Set by `open` and read by `item`, so `item` must run after `plan` has stored the plan.
     */
    private long planId;

    /**
     * Stores an analysis item of the given type against competitor company 2, with our score 4 and
     * the competitor's score 2. As the radar test shows, type 1 feeds the customer slot and type 2
     * the product slot.
     */
    private void item(int type, String desc) {
        server.add("tendering_analysis", "{\"dg_centrally_tendering_plan_id\":" + planId + ",\"dg_centrally_id\":1,\"company_id\":2,\"type\":" + type
                + ",\"event_desc\":\"" + desc + "\",\"our_score\":4,\"competitive_score\":2,\"user_id\":2,\"created_user_id\":2}");
    }

    /**
     * Seeds one competitor, one customer item and two product items, then opens the radar. The
     * competitor line serves as the sign that the radar has loaded.
     */
    private void open(String user) {
        planId = plan("2024-01-01", "2024-12-31");
        server.add("tendering_analysis_company", "{\"dg_centrally_tendering_plan_id\":" + planId + ",\"dg_centrally_id\":1,\"company_id\":2}");
        item(1, "采购总监熟悉TOTO");
        item(2, "TOTO款式新");
        item(2, "TOTO交货快");
        detail(user, "2024-01-01-2024-12-31");
        click("llTenderingPlanSwotAnalysis");
        await(TenderingPlanSwotAnalysisActivity.class);
        waitFor(() -> text("tvProjectSwotAnalysisCompany").equals("竞方：TOTO卫浴"));
    }

    /**
     * Opens the product dimension's item list and waits for the two seeded product items.
     */
    private void products() {
        click("rlProjectSwotAnalysisProduct");
        await(TenderingPlanSwotAnalysisListActivity.class);
        waitFor(() -> data() == 2);
    }

    /**
     * Lays the list out at a fixed 1080×1920 so that the rows asked for have view holders;
     * `findViewHolderForAdapterPosition` gives null for rows that are not laid out.
     */
    private View row(int pos) {
        RecyclerView rv = recycler(view("pullRecycler"));
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * The right toolbar title opens a popup list whose entry 1 leads to the competitor list, which
     * starts with the one seeded competitor.
     */
    private void competitors() {
        click("toolbar_right_title");
        ((ListView) pop("lvList")).performItemClick(null, 1, 0);
        host.settle();
        await(TenderingPlanCompleteCompanyListActivity.class);
        waitFor(() -> data() == 1);
    }

    @Test
    public void theRadarShowsEachDimensionsLatestItem() {
        open("wangwu");
        // The product slot shows the later of the two seeded product items, TOTO交货快.
        waitFor(() -> text("tvProjectSwotAnalysisProduct").equals("TOTO交货快"));
        assertEquals("采购总监熟悉TOTO", text("tvProjectSwotAnalysisCustomer"));
    }

    @Test
    public void itemsAreListedAddedEditedAndDeleted() {
        open("lisi");
        products();
        click("toolbar_close");
        await(CreateTenderingPlanSwotAnalysisActivity.class);
        type("etProjectSwotAnalysisEvent", "TOTO驻场安装");
        ((RatingBar) view("ratingBar1")).setRating(5);
        submit();
        await(TenderingPlanSwotAnalysisListActivity.class);
        // The new item joins the two seeded ones and is shown first, so row 0 opens it for
        // editing.
        waitFor(() -> data() == 3);
        row(0).performClick();
        host.settle();
        await(EditTenderingPlanSwotAnalysisActivity.class);
        assertEquals("TOTO驻场安装", text("etProjectSwotAnalysisEvent"));
        type("etProjectSwotAnalysisEvent", "TOTO驻场维修");
        submit();
        await(TenderingPlanSwotAnalysisListActivity.class);
        waitFor(() -> data() == 3 && ((android.widget.TextView) row(0).findViewById(R.id.tvName)).getText().toString().equals("TOTO驻场维修"));
        // A long click on row 1, confirmed, deletes a seeded item and brings the count back to 2.
        row(1).performLongClick();
        tap(pop("btSure"));
        waitFor(() -> data() == 2);
    }

    @Test
    public void aCompetitorIsAddedOnceAndRemovedWithItsItems() {
        open("lisi");
        competitors();
        click("toolbar_right_title");
        await(SelectorTenderingPlanCompleteCompanyActivity.class);
        waitFor(() -> data() == 4);
        clickRow("pullRecycler", "TOTO卫浴");
        // Picking the competitor already on the list is refused with a toast and keeps the picker
        // open.
        waitFor(() -> "该竞品公司已添加".equals(toast()));
        clickRow("pullRecycler", "方太厨电");
        await(TenderingPlanCompleteCompanyListActivity.class);
        // The list shows the seeded competitor plus the newly added 方太厨电.
        waitFor(() -> data() == 2);
        row(1).performLongClick(); // oldest last: TOTO
        tap(pop("btSure"));
        waitFor(() -> data() == 1);
        host.back();
        await(TenderingPlanSwotAnalysisActivity.class);
        click("rlProjectSwotAnalysisProduct"); // still TOTO: its items went with it
        await(TenderingPlanSwotAnalysisListActivity.class);
        answered();
        assertEquals(0, data());
    }
}
