/*
 * Exercises a record's organisation chart web page and the native screens its script opens through
 * the structure JavaScript bridge. chart() seeds a record with a head and one subordinate, opens
 * the chart and keeps the ids in fields. The tests then pass those ids to bridge calls made with
 * js(). After each native screen returns, the tests read the page text to check the people's order
 * and content.
 */
package com.torralin.zixun.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.strategy.CreateStrategyOrganizationStructureActivity;
import com.torralin.zixun.ui.strategy.EditStrategyOrganizationStructureActivity;
import com.torralin.zixun.ui.strategy.StrategyOrganizationStructureActivity;
import com.torralin.zixun.ui.strategy.StrategyOrganizationStructureDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The record's organisation chart page and the screens its script opens through window.structure. */
public class ChartTest extends StrategySteps {
    /**
     * Filled by chart(), so every test calls it first: the record, the top person (parent 0) and
     * the person under him.
     */
    private long c, boss, manager;

    private WebView chart(String user) {
        c = centrally(2, "");
        boss = server.add("centrally_structure", "{\"project_id\":" + c + ",\"parent_id\":0,\"name\":\"王总\",\"position\":\"采购总经理\",\"role\":1}");
        // Parent is the head's id, so 李经理 sits below 王总 and follows him in the page text.
        manager = server.add("centrally_structure", "{\"project_id\":" + c + ",\"parent_id\":" + boss
                + ",\"name\":\"李经理\",\"phone\":\"13900000009\",\"role\":2,\"disposition_ids\":[\"1\"]}");
        open(user, c);
        click("llProjectOrganizationStructure");
        await(StrategyOrganizationStructureActivity.class);
        return (WebView) view("webView");
    }

    @Test
    public void chartShowsThePeopleAndAddsAChildAndANewHead() throws Exception {
        WebView web = chart("lisi");
        // The chart comes from the server's structure list for this record, with type centrally.
        assertEquals(server.base() + "/project/" + c + "/structure/list?type=centrally", shadowOf(web).getLastLoadedUrl());
        String html = page(web);
        assertTrue(html.indexOf("王总") < html.indexOf("李经理"));
        assertTrue(html.contains("structure.add(" + manager + "," + c + ")"));
        // Every structure.name( call in the page is checked against the bridge object's declared
        // methods, so a call to a method the bridge lacks fails here.
        java.util.regex.Matcher call = java.util.regex.Pattern.compile("structure\\.(\\w+)\\(").matcher(html);
        java.util.List<String> own = new java.util.ArrayList<>();
        for (java.lang.reflect.Method m : shadowOf(web).getJavascriptInterface("structure").getClass().getDeclaredMethods()) own.add(m.getName());
        while (call.find()) assertTrue(call.group(1), own.contains(call.group(1))); // the page calls only the bridge's methods
        // Each row holds the bridge method, the anchor person's id and the new name: add puts 张工
        // under 李经理 and upAdd puts 赵董 above 王总.
        String[][] adds = {{"add", "" + manager, "张工"}, {"upAdd", "" + boss, "赵董"}};
        for (String[] a : adds) {
            js(web, a[0], Integer.parseInt(a[1]), (int) c);
            await(CreateStrategyOrganizationStructureActivity.class);
            type("etProjectStructureName", a[2]);
            answered(); // the roles (base data) before the picker
            click("rlProjectRole");
            click("pickerSubmit");
            later();
            click("toolbar_right_title");
            await(StrategyOrganizationStructureActivity.class);
        }
        html = page(web);
        // 赵董 before the old head and 张工 after his parent show that both inserts landed at the
        // right level.
        assertTrue(html, html.indexOf("赵董") < html.indexOf("王总") && html.indexOf("李经理") < html.indexOf("张工"));
    }

    @Test
    public void aPersonIsViewedEditedAndDeleted() throws Exception {
        WebView web = chart("lisi");
        js(web, "detail", (int) manager);
        await(StrategyOrganizationStructureDetailActivity.class);
        waitFor(() -> text("tvProjectOrganizationName").equals("李经理"));
        // The seeded role 2 shows as 影响者.
        assertEquals("影响者", text("tvProjectOrganizationRole"));
        click("toolbar_right_title");
        await(EditStrategyOrganizationStructureActivity.class);
        waitFor(() -> text("etProjectStructureName").equals("李经理"));
        type("etProjectStructureName", "李副总");
        click("toolbar_right_title");
        await(StrategyOrganizationStructureDetailActivity.class);
        waitFor(() -> text("tvProjectOrganizationName").equals("李副总"));
        host.back();
        await(StrategyOrganizationStructureActivity.class);
        assertTrue(page(web).contains("李副总"));
        // Deleting the head is refused while he still has someone below him.
        js(web, "delete", (int) boss);
        tap(popup(R.id.btSure));
        waitFor(() -> "请先删除该人员的下级".equals(toast()));
        // The leaf person can be deleted, and the page reloads without him.
        js(web, "delete", (int) manager);
        tap(popup(R.id.btSure));
        waitFor(() -> {
            try {
                return !page(web).contains("李副总");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void phoneAPersonAfterTheConfirm() throws Exception {
        // The call permission is granted in advance, so the test covers only the number check and
        // the confirm.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        WebView web = chart("lisi");
        // An empty number only toasts and shows no confirm popup.
        js(web, "callPhone", "");
        assertEquals("暂无电话", toast());
        js(web, "callPhone", "13900000009");
        tap(popup(R.id.btSure));
        // host.outside receives the intent sent out of the app once the confirm is tapped.
        waitFor(() -> host.outside != null);
        assertEquals(Intent.ACTION_CALL, host.outside.getAction());
        assertEquals("tel:13900000009", host.outside.getData().toString());
    }
}
