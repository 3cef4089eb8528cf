/*
 * Covers the yearly-data module, which holds one record per year and customer. Records are added
 * and edited through a year picker that rejects a year the customer already has. years(n) seeds a
 * 2020 record for customer 1 and a 2019 record for customer 2, then waits for n rows.
 */
package com.torralin.zixun.devdata;

import static org.junit.Assert.assertEquals;

import com.torralin.zixun.ui.HomeSalesLeadsActivity;
import com.torralin.zixun.ui.strategynew.historyyear.CreateStrategyHistoryYearActivity;
import com.torralin.zixun.ui.strategynew.historyyear.EditStrategyHistoryYearActivity;
import com.torralin.zixun.ui.strategynew.historyyear.StrategyHistoryYearActivity;
import com.torralin.zixun.ui.strategynew.historyyear.StrategyHistoryYearDetailActivity;

import org.junit.Test;

/** Browse, add, view (and that year's leads), edit a strategy customer's yearly data; one record a year. */
public class HistoryYearTest extends DevDataSteps {

    private void years(int n) {
        server.add("year_data", "{\"dg_centrally_id\":1,\"date\":\"2020\",\"sale_amount_rank\":\"15\",\"project_num\":\"40\",\"building_acreage\":\"300万\"}");
        server.add("year_data", "{\"dg_centrally_id\":2,\"date\":\"2019\"}");
        module("lisi", "tvTitle1", "万象地产集团", "llStrategyDetailHistoryData");
        await(StrategyHistoryYearActivity.class);
        waitFor(() -> data() == n);
    }

    @Test
    public void aYearIsAddedOnceAndJoinsTheList() {
        years(1);
        assertEquals("2020年数据", rowText("pullRecycler", 0, "tvHistoryYearName"));
        assertEquals("15", rowText("pullRecycler", 0, "tvHistoryYearRank"));
        click("toolbar_close");
        await(CreateStrategyHistoryYearActivity.class);
        click("rlHistoryYearTime");
        // Wheel item k is year 2000 + k: item 20 is 2020, and item 21 shows 2021. Choosing a year
        // that already exists raises the toast at once.
        pick(20);
        waitFor(() -> "2020年的数据已存在".equals(toast()));
        type("etHistoryYearProjectNum", "52");
        submit();
        // The submit with the taken year is refused: after a short idle, the create screen is
        // still on top.
        idle(300);
        await(CreateStrategyHistoryYearActivity.class);
        click("rlHistoryYearTime");
        pick(21);
        assertEquals("2021", text("tvHistoryYearTime"));
        submit();
        await(StrategyHistoryYearActivity.class);
        waitFor(() -> data() == 2);
        // Rows run newest year first, so 2021 is at row 0.
        assertEquals("2021年数据", rowText("pullRecycler", 0, "tvHistoryYearName"));
        assertEquals("52", rowText("pullRecycler", 0, "tvHistoryYearProjectNum"));
    }

    @Test
    public void aYearShowsItsDataOpensItsLeadsAndIsEdited() {
        // A 2021 record of customer 1 makes two rows and gives the edit a year to clash with.
        server.add("year_data", "{\"dg_centrally_id\":1,\"date\":\"2021\"}");
        years(2);
        clickRow("pullRecycler", "2020年数据");
        await(StrategyHistoryYearDetailActivity.class);
        waitFor(() -> text("tvHistoryYearName").equals("2020"));
        assertEquals("300万", text("tvHistoryYearBuildArea"));
        click("tvHistoryYearData");
        await(HomeSalesLeadsActivity.class);
        assertEquals("万象地产集团", text("tvHomeSaleCompany"));
        // The leads screen receives the customer's name and the record's year.
        assertEquals("2020年度", text("tvHomeAgreement"));
        host.back();
        await(StrategyHistoryYearDetailActivity.class);
        click("toolbar_close");
        await(EditStrategyHistoryYearActivity.class);
        assertEquals("15", text("etHistoryYearMoneyRank"));
        click("rlHistoryYearTime");
        pick(21);
        // Editing also rejects a year that another record holds.
        waitFor(() -> "2021年的数据已存在".equals(toast()));
        click("rlHistoryYearTime");
        pick(18);
        type("etHistoryYearMoneyRank", "9");
        submit();
        await(StrategyHistoryYearDetailActivity.class);
        waitFor(() -> text("tvHistoryYearName").equals("2018"));
        assertEquals("9", text("tvHistoryYearMoneyRank"));
        host.back();
        await(StrategyHistoryYearActivity.class);
        // After 2018 replaces 2020, it sorts below 2021 at row 1.
        waitFor(() -> data() == 2 && "2018年数据".equals(rowText("pullRecycler", 1, "tvHistoryYearName")));
    }
}
