/*
 * Walks a strategy customer's cooperation units as different users and tabs, covering listing,
 * adding through the create form, viewing the detail and editing. units seeds two units under
 * different dg_centrally_id values and opens the customer's cooperation module. It then waits
 * until the list holds one unit, so both tests start from the customer's own single unit.
 */
package com.torralin.zixun.devdata;

import static org.junit.Assert.assertEquals;

import com.torralin.zixun.ui.strategynew.cooperationunit.CreateStrategyCooperationUnitActivity;
import com.torralin.zixun.ui.strategynew.cooperationunit.EditStrategyCooperationUnitActivity;
import com.torralin.zixun.ui.strategynew.cooperationunit.StrategyCooperationUnitActivity;
import com.torralin.zixun.ui.strategynew.cooperationunit.StrategyCooperationUnitDetailActivity;

import org.junit.Test;

/** Browse, add, view, edit a strategy customer's cooperation units. */
public class CooperationUnitTest extends DevDataSteps {

    private void units(String user, String tab) {
        // Type 2 and city 301 are expected to show as 设计院 and 杭州市 on the detail screen.
        server.add("cooperation_unit", "{\"dg_centrally_id\":1,\"type\":\"2\",\"name\":\"华东设计院\",\"city_id\":\"301\",\"contact_name\":\"周工\"}");
        server.add("cooperation_unit", "{\"dg_centrally_id\":2,\"type\":\"1\",\"name\":\"别家总包\"}");
        module(user, tab, "万象地产集团", "llStrategyDetailCooperation");
        await(StrategyCooperationUnitActivity.class);
        // Only the unit with dg_centrally_id 1 is expected in this customer's list.
        waitFor(() -> data() == 1);
    }

    @Test
    public void aUnitIsAddedToTheCustomersListAndShownInFull() {
        units("wangwu", "tvTitle3");
        assertEquals("华东设计院", rowText("pullRecycler", 0, "tvProductPrincipleName"));
        click("toolbar_close");
        await(CreateStrategyCooperationUnitActivity.class);
        type("etCooperationUnitName", "中建八局");
        submit();
        // A name alone is refused, because a unit type must be picked first.
        waitFor(() -> "请选择合作单位类型".equals(toast()));
        click("rlCooperationUnitType");
        pick(0);
        click("rlCooperationUnitArea");
        // Row 1 of each popup list picks the province and then the city. The form shows both
        // joined by a dash, while the detail screen shows only the city.
        popRow("lvFirst", 1);
        popRow("lvSecond", 1);
        assertEquals("广东省-深圳市", text("tvCooperationUnitArea"));
        type("etCooperationUnitProjectNum", "12");
        type("etCooperationContactPeople", "吴经理");
        type("etCooperationUnitPhone", "13800000000");
        submit();
        await(StrategyCooperationUnitActivity.class);
        // Back on the list, the count rises from 1 to 2 before the new row is opened.
        waitFor(() -> data() == 2);
        clickRow("pullRecycler", "中建八局");
        await(StrategyCooperationUnitDetailActivity.class);
        waitFor(() -> text("tvCooperationUnitName").equals("中建八局"));
        assertEquals("总包单位", text("tvCooperationUnitType"));
        assertEquals("深圳市", text("tvCooperationUnitArea"));
        assertEquals("12", text("tvCooperationUnitProjectNum"));
        assertEquals("吴经理", text("tvCooperationUnitContactPeople"));
    }

    @Test
    public void anEditChangesTheUnit() {
        units("lisi", "tvTitle1");
        item("pullRecycler", 0);
        await(StrategyCooperationUnitDetailActivity.class);
        waitFor(() -> text("tvCooperationUnitType").equals("设计院") && text("tvCooperationUnitArea").equals("杭州市"));
        click("toolbar_close");
        await(EditStrategyCooperationUnitActivity.class);
        assertEquals("周工", text("etCooperationContactPeople"));
        // An emptied name is refused with its own toast.
        type("etCooperationUnitName", "");
        submit();
        waitFor(() -> "请输入合作单位名称".equals(toast()));
        type("etCooperationUnitName", "华东建筑设计院");
        type("etCooperationUnitWork", "总工");
        submit();
        await(StrategyCooperationUnitDetailActivity.class);
        waitFor(() -> text("tvCooperationUnitName").equals("华东建筑设计院"));
        assertEquals("总工", text("tvCooperationUnitWork"));
        // Fields not touched in the edit, such as the area, keep their values.
        assertEquals("杭州市", text("tvCooperationUnitArea"));
    }
}
