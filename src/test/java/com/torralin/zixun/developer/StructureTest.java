/*
 * Exercises the organisation charts reached from a strategy customer's detail. The headquarters
 * and area charts are web pages in WebViews; the test drives them by calling the same structure
 * functions their links call (add, detail, delete, upAdd, upInsertAdd, callPhone) through js, and
 * reads their HTML through page. Each native form a call opens is filled and submitted, and the
 * chart page is then read again to check the change. nodeId recovers a node's server id from the
 * HTML so later detail and delete calls act on the node just created.
 */
package com.torralin.zixun.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;

import com.torralin.zixun.ui.strategynew.StrategyManagerNewActivity;
import com.torralin.zixun.ui.strategynew.StrategyManagerNewDetailActivity;
import com.torralin.zixun.ui.strategynew.struct.BranchStructDetailActivity;
import com.torralin.zixun.ui.strategynew.struct.CreateBranchStructActivity;
import com.torralin.zixun.ui.strategynew.struct.CreateHeadQuartersStructureActivity;
import com.torralin.zixun.ui.strategynew.struct.EditBranchStructActivity;
import com.torralin.zixun.ui.strategynew.struct.EditHeadQuarterStructActivity;
import com.torralin.zixun.ui.strategynew.struct.StrategyStructActivity;
import com.torralin.zixun.ui.strategynew.struct.StrategyStructHeadQuarterDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The HQ chart and its nodes, the branch chart and its nodes, phoning from a chart. */
public class StructureTest extends DeveloperSteps {

    /**
     * Common entry: opens the first customer's detail as lisi and taps the structure entry, after
     * which the chart WebViews are looked up by their URL paths.
     */
    private void openCharts() {
        openStrategy("lisi");
        await(StrategyManagerNewActivity.class);
        waitFor(() -> "万象地产集团".equals(rowText("pullRecycler", 0, "tvStrategyManagerName")));
        item("pullRecycler", 0);
        await(StrategyManagerNewDetailActivity.class);
        waitFor(() -> text("tvProjectName").equals("万象地产集团"));
        click("llStrategyDetailStruct");
        await(StrategyStructActivity.class);
    }

    /**
     * Takes the id from a link such as structure.detail(42)">周董< and returns 42; name goes into
     * the regex unquoted, so it must hold no regex metacharacters, and the first match wins.
     */
    private static int nodeId(String html, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("structure\\.detail\\((\\d+)\\)\">" + name + "<").matcher(html);
        assertTrue(name + " not on the page", m.find());
        return Integer.parseInt(m.group(1));
    }

    @Test
    public void hqNodesAreAddedViewedEditedAndDeletedFromTheChart() throws Exception {
        openCharts();
        WebView hq = web("/developer/headquarters-structure/1/list");
        // The page's own add link carries (0,1), so the js call below sends what a tap on that
        // link would.
        assertTrue(page(hq).contains("structure.add(0,1)"));
        js(hq, "add", 0, 1);
        await(CreateHeadQuartersStructureActivity.class);
        type("etProjectStructureName", "周董");
        type("etProjectStructurePosition", "采购总监");
        type("etProjectStructurePhone", "13900000009");
        submit();
        await(StrategyStructActivity.class);
        String html = page(hq);
        assertTrue(html.contains("周董") && html.contains("采购总监"));
        // The id is read from the refreshed page so detail and delete act on exactly this node.
        int id = nodeId(html, "周董");
        js(hq, "detail", id);
        await(StrategyStructHeadQuarterDetailActivity.class);
        waitFor(() -> text("tvProjectOrganizationName").equals("周董"));
        // On a detail screen submit opens the edit form, as the await shows; on the edit form it
        // saves.
        submit();
        await(EditHeadQuarterStructActivity.class);
        waitFor(() -> text("etProjectStructureName").equals("周董"));
        type("etProjectStructurePosition", "副总裁");
        submit();
        await(StrategyStructHeadQuarterDetailActivity.class);
        waitFor(() -> text("tvProjectOrganizationPosition").equals("副总裁"));
        host.back();
        await(StrategyStructActivity.class);
        js(hq, "delete", id);
        clickInPopup("btSure");
        // Any exception from page is turned into an AssertionError so the polling fails with its
        // cause instead of letting it out of the lambda.
        waitFor(() -> {
            try {
                return !page(hq).contains("周董");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void branchNodesAreAddedViewedEditedAndDeleted() throws Exception {
        openCharts();
        WebView area = web("/developer/area-structure/1/list");
        js(area, "add", 0, 1);
        await(CreateBranchStructActivity.class);
        type("etStructName", "华东区域");
        type("etStructPeople", "陈经理");
        submit();
        await(StrategyStructActivity.class);
        assertTrue(page(area).contains("华东区域"));
        int id = nodeId(page(area), "华东区域");
        js(area, "detail", id);
        await(BranchStructDetailActivity.class);
        waitFor(() -> text("tvBranchName").equals("华东区域"));
        submit();
        await(EditBranchStructActivity.class);
        // Renaming the branch is what the detail and the final page check look for.
        type("etStructName", "华东大区");
        submit();
        await(BranchStructDetailActivity.class);
        waitFor(() -> text("tvBranchName").equals("华东大区"));
        host.back();
        await(StrategyStructActivity.class);
        js(area, "delete", id);
        clickInPopup("btSure");
        waitFor(() -> {
            try {
                return !page(area).contains("华东大区");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void upAddAndUpInsertPutANewNodeAboveAndANodeWithChildrenIsNotDeleted() throws Exception {
        // A root 董事长 with two children 甲 and 乙 under customer 1; server.add returns the new id,
        // which the children use as parent_id.
        long top = server.add("headquarters_structure", "{\"dg_centrally_id\":\"1\",\"parent_id\":\"0\",\"name\":\"董事长\"}");
        long a = server.add("headquarters_structure", "{\"dg_centrally_id\":\"1\",\"parent_id\":\"" + top + "\",\"name\":\"甲\"}");
        server.add("headquarters_structure", "{\"dg_centrally_id\":\"1\",\"parent_id\":\"" + top + "\",\"name\":\"乙\"}");
        openCharts();
        WebView hq = web("/developer/headquarters-structure/1/list");
        // upAdd on 甲 must place the new node above it: the asserted HTML order is 乙, then 分管副总,
        // then 甲; ">甲<" is searched so that only a node label matches.
        js(hq, "upAdd", (int) a, 1);
        await(CreateHeadQuartersStructureActivity.class);
        type("etProjectStructureName", "分管副总");
        submit();
        await(StrategyStructActivity.class);
        String html = page(hq);
        assertTrue(html.indexOf("分管副总") < html.indexOf(">甲<") && html.indexOf(">乙<") < html.indexOf("分管副总"));
        js(hq, "upInsertAdd", (int) top, 1);
        await(CreateHeadQuartersStructureActivity.class);
        // Submitting without a name is refused with a toast and keeps the form open, so the name
        // is typed and submitted again.
        submit();
        waitFor(() -> "请输入姓名".equals(toast()));
        type("etProjectStructureName", "集团");
        submit();
        await(StrategyStructActivity.class);
        html = page(hq);
        // upInsertAdd on the root must put 集团 before 董事长 in the page.
        assertTrue(html.indexOf("集团") < html.indexOf("董事长"));
        js(hq, "delete", (int) top);
        clickInPopup("btSure");
        // A node that still has children is not deleted even after confirmation; it stays on the
        // page.
        waitFor(() -> "请先删除该节点的下级".equals(toast()));
        assertTrue(page(hq).contains("董事长"));
    }

    @Test
    public void aChartPhonesTheContactOnlyWhenItHasANumber() throws Exception {
        // CALL_PHONE is granted to the application beforehand so the path with a number can end in
        // the ACTION_CALL intent checked below.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        openCharts();
        WebView area = web("/developer/area-structure/1/list");
        // An empty number only shows 暂无电话 and starts nothing outside the app, so host.outside
        // stays null.
        js(area, "callPhone", "");
        assertEquals("暂无电话", toast());
        assertFalse(host.outside != null);
        WebView hq = web("/developer/headquarters-structure/1/list");
        // A number first asks for confirmation; after btSure an ACTION_CALL intent with a tel: URI
        // of that number leaves the app.
        js(hq, "callPhone", "13900000009");
        clickInPopup("btSure");
        waitFor(() -> host.outside != null);
        assertEquals(Intent.ACTION_CALL, host.outside.getAction());
        assertEquals("tel:13900000009", host.outside.getData().toString());
    }
}
