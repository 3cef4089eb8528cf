/*
 * Tests a record's SWOT analysis: the radar screen's summary for each dimension, one dimension's
 * item list with add, edit and delete, and the competitor list with add and remove. swot() seeds a
 * record with competitor company 2 and two items. It keeps the record id in c and opens the radar,
 * waiting for the competitor line.
 */
package com.torralin.zixun.strategy;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.strategy.CreateStrategySwotAnalysisActivity;
import com.torralin.zixun.ui.strategy.EditStrategySwotAnalysisActivity;
import com.torralin.zixun.ui.strategy.SelectorStrategyCompleteCompanyActivity;
import com.torralin.zixun.ui.strategy.StrategyCompleteCompanyListActivity;
import com.torralin.zixun.ui.strategy.StrategySwotAnalysisActivity;
import com.torralin.zixun.ui.strategy.StrategySwotAnalysisListActivity;

import org.junit.Test;

/** The SWOT radar of a record, the items of a dimension, and the competitor companies. */
public class SwotTest extends StrategySteps {
    /**
     * Record id set by swot() and read by item().
     */
    private long c;

    /**
     * type picks the dimension: type 1 shows under customer and type 2 under product.
     */
    private void item(int type, String desc) {
        server.add("centrally_analysis", "{\"centrally_id\":" + c + ",\"company_id\":2,\"type\":" + type
                + ",\"event_desc\":\"" + desc + "\",\"our_score\":4,\"competitive_score\":2}");
    }

    private void swot() {
        c = centrally(2, "");
        server.add("centrally_analysis_company", "{\"centrally_id\":" + c + ",\"company_id\":2}");
        item(1, "采购总监熟悉TOTO");
        item(2, "TOTO款式新");
        open("lisi", c);
        click("llProjectSwotAnalysis");
        await(StrategySwotAnalysisActivity.class);
        waitFor(() -> text("tvProjectSwotAnalysisCompany").equals("竞方：TOTO卫浴"));
    }

    @Test
    public void radarAndADimensionsItemsAreAddedEditedAndDeleted() {
        swot();
        waitFor(() -> text("tvProjectSwotAnalysisProduct").equals("TOTO款式新"));
        assertEquals("采购总监熟悉TOTO", text("tvProjectSwotAnalysisCustomer"));
        click("rlProjectSwotAnalysisProduct");
        await(StrategySwotAnalysisListActivity.class);
        waitFor(() -> screen().contains("TOTO款式新"));
        click("toolbar_close");
        await(CreateStrategySwotAnalysisActivity.class);
        type("etProjectSwotAnalysisEvent", "TOTO交货快");
        ((RatingBar) view("ratingBar1")).setRating(5);
        click("toolbar_right_title");
        await(StrategySwotAnalysisListActivity.class);
        waitFor(() -> screen().contains("TOTO交货快"));
        tapRow("TOTO款式新");
        await(EditStrategySwotAnalysisActivity.class);
        type("etProjectSwotAnalysisEvent", "TOTO款式旧");
        // Waits past the resubmit guard, because the add was saved just before.
        later();
        click("toolbar_right_title");
        await(StrategySwotAnalysisListActivity.class);
        waitFor(() -> screen().contains("TOTO款式旧"));
        View row = shown("TOTO交货快");
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) row = (View) row.getParent();
        row.performLongClick();
        tap(popup(R.id.btSure));
        waitFor(() -> !screen().contains("TOTO交货快") && screen().contains("TOTO款式旧"));
    }

    @Test
    public void competitorsAreAddedAndRemovedWithTheirItems() {
        swot();
        // The right title opens a popup menu, and its last row leads to the competitor list.
        click("toolbar_right_title");
        ListView list = (ListView) popup(R.id.lvList);
        list.performItemClick(null, list.getCount() - 1, 0);
        host.settle();
        await(StrategyCompleteCompanyListActivity.class);
        waitFor(() -> screen().contains("TOTO卫浴"));
        click("toolbar_right_title");
        await(SelectorStrategyCompleteCompanyActivity.class);
        waitFor(() -> screen().contains("科勒卫浴"));
        // Picking a company adds it to the record's competitors and returns to the list.
        tapRow("科勒卫浴");
        await(StrategyCompleteCompanyListActivity.class);
        waitFor(() -> screen().contains("科勒卫浴") && screen().contains("TOTO卫浴"));
        View row = shown("TOTO卫浴");
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) row = (View) row.getParent();
        // A long press on the TOTO row asks to remove that competitor.
        row.performLongClick();
        tap(popup(R.id.btSure));
        waitFor(() -> !screen().contains("TOTO卫浴"));
    }
}
