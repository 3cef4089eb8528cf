/*
 * Covers the seeded customer's estate grades: the list, adding a grade through a form with a grade
 * picker and a category tree, the detail, and editing. grades() seeds one grade for customer 1 and
 * one for customer 2, so the list holds a single row until a grade is added. Grade codes show as
 * labels, and category ids show as names joined by commas.
 */
package com.torralin.zixun.devdata;

import static org.junit.Assert.assertEquals;

import com.torralin.zixun.ui.strategy.SelectorStrategyManagerActivity;
import com.torralin.zixun.ui.strategynew.building.CreateStrategyEatateClassifiationActivity;
import com.torralin.zixun.ui.strategynew.building.EditStrategyEatateClassifiationActivity;
import com.torralin.zixun.ui.strategynew.building.EstateClassificationActivity;
import com.torralin.zixun.ui.strategynew.building.StrategyEatateClassifiationDetailActivity;

import org.junit.Test;

/** Browse, add, view, edit a strategy customer's estate grades. */
public class EstateGradeTest extends DevDataSteps {

    private void grades() {
        server.add("estate_grade", "{\"dg_centrally_id\":1,\"gradation_type\":\"1\",\"building_series_name\":\"壹号院\",\"decoration_standard\":\"8000\",\"category_ids\":[\"111\",\"121\"]}");
        server.add("estate_grade", "{\"dg_centrally_id\":2,\"gradation_type\":\"3\",\"building_series_name\":\"别家楼盘\"}");
        module("lisi", "tvTitle1", "万象地产集团", "llStrategyDetailBuilding");
        await(EstateClassificationActivity.class);
        // data() counts the screen's backing list, so a count of 1 shows that customer 2's grade
        // is left out.
        waitFor(() -> data() == 1);
    }

    @Test
    public void aGradeIsAddedToTheListAndShown() {
        grades();
        assertEquals("壹号院", rowText("pullRecycler", 0, "tvBuildingName"));
        // gradation_type "1" shows as the high-end label, and decoration_standard 8000 gets a
        // yuan-per-square-metre suffix in the row.
        assertEquals("高端", rowText("pullRecycler", 0, "tvBuildingType"));
        assertEquals("8000元/㎡", rowText("pullRecycler", 0, "tvBuildingArea"));
        click("toolbar_close");
        await(CreateStrategyEatateClassifiationActivity.class);
        type("etEatateClassifiationBuildingName", "云栖系");
        submit();
        waitFor(() -> "请选择楼盘分级".equals(toast()));
        click("rlEatateClassifiationGrade");
        // Wheel item 2 is the grade later shown as 刚需 on both the list row and the detail.
        pick(2);
        type("etEatateClassifiationBuildingArea", "3500");
        type("etEatateClassifiationDesc", "首置首改");
        click("rlEatateClassifiationCategory");
        await(SelectorStrategyManagerActivity.class);
        clickRow("tree_lv", "厨电");
        clickRow("tree_lv", "油烟机");
        clickRow("tree_lv", "侧吸油烟机");
        click("btnSaleLeads");
        await(CreateStrategyEatateClassifiationActivity.class);
        assertEquals("侧吸油烟机", text("tvEatateClassifiationCategory"));
        submit();
        await(EstateClassificationActivity.class);
        waitFor(() -> data() == 2);
        // The new grade takes row 0, above the seeded one.
        assertEquals("刚需", rowText("pullRecycler", 0, "tvBuildingType"));
        item("pullRecycler", 0);
        await(StrategyEatateClassifiationDetailActivity.class);
        waitFor(() -> text("tvEatateClassifiationBuildingName").equals("云栖系"));
        assertEquals("刚需", text("tvEatateClassifiationGrade"));
        // The detail shows the area as typed, without the unit that the list row adds.
        assertEquals("3500", text("tvEatateClassifiationBuildingArea"));
        assertEquals("首置首改", text("tvEatateClassifiationBuildingDesc"));
        assertEquals("侧吸油烟机", text("tvEatateClassifiationBuildingCategory"));
    }

    @Test
    public void anEditChangesTheGradeAndKeepsItsCategories() {
        grades();
        item("pullRecycler", 0);
        await(StrategyEatateClassifiationDetailActivity.class);
        // category_ids 111 and 121 come back as two names joined by a comma.
        waitFor(() -> text("tvEatateClassifiationBuildingCategory").equals("智能坐便器,恒温花洒"));
        click("toolbar_close");
        await(EditStrategyEatateClassifiationActivity.class);
        assertEquals("壹号院", text("etEatateClassifiationBuildingName"));
        type("etEatateClassifiationBuildingName", "");
        submit();
        waitFor(() -> "请输入楼盘系列名称".equals(toast()));
        click("rlEatateClassifiationGrade");
        pick(1);
        type("etEatateClassifiationBuildingName", "壹号院二期");
        submit();
        await(StrategyEatateClassifiationDetailActivity.class);
        waitFor(() -> text("tvEatateClassifiationBuildingName").equals("壹号院二期"));
        assertEquals("中高端", text("tvEatateClassifiationGrade"));
        // The edit never touched the categories, yet the saved grade still carries both.
        assertEquals("智能坐便器,恒温花洒", text("tvEatateClassifiationBuildingCategory"));
    }
}
