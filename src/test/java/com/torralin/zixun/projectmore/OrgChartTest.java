/*
 * Tests a project's organisation chart web page and the native screens its script opens through
 * the structure bridge: adding a child, a new parent above a person and a parent inserted between
 * two people, viewing and editing a person, deleting, calling, and refusing people outside the
 * project. openChart seeds a two-level chart, opens it from the project detail screen and returns
 * the WebView. js calls bridge methods the way the page script does, and page reads the rendered
 * HTML, so the tests can check the order of names and the buttons on each person. pid, boss and
 * manager hold the seeded ids that the helpers and tests share.
 */
package com.torralin.zixun.projectmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.CreateOrganizationStructureActivity;
import com.torralin.zixun.ui.EditOrganizationStructureActivity;
import com.torralin.zixun.ui.ProjectOrganizationStructureActivity;
import com.torralin.zixun.ui.ProjectOrganizationStructureDeatilActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The client organisation chart page and the screens its script opens through window.structure. */
public class OrgChartTest extends ProjectMoreBase {
    /**
     * openChart sets these fields, and one test sets pid and boss itself; addPerson reads pid.
     */
    private long pid, boss, manager;

    private WebView openChart() {
        pid = project("滨江花园", 1);
        // parent_id 0 puts the top person at the root, and the manager's parent_id points at that
        // person, which gives two levels.
        boss = server.add("project_structure", "{\"project_id\":" + pid + ",\"parent_id\":0,\"name\":\"王总\",\"position\":\"总经理\",\"role\":1}");
        manager = server.add("project_structure", "{\"project_id\":" + pid + ",\"parent_id\":" + boss
                + ",\"name\":\"李经理\",\"phone\":\"13900000009\",\"role\":2,\"disposition_ids\":[\"1\",\"3\"]}");
        openProject("admin", pid);
        click("llProjectOrganizationStructure");
        await(ProjectOrganizationStructureActivity.class);
        return (WebView) view("webView");
    }

    /**
     * how names the bridge method, ref is the person the new one is placed against, and both ids
     * go to the script as ints, the way the page passes them in structure.add.
     */
    private void addPerson(WebView web, String how, long ref, String name) throws Exception {
        js(web, how, (int) ref, (int) pid);
        CreateOrganizationStructureActivity c = await(CreateOrganizationStructureActivity.class);
        waitFor(() -> !ReflectionHelpers.<java.util.List<?>>getField(c, "roleList").isEmpty()); // the roles have loaded
        type("etProjectStructureName", name);
        // Picks the preselected role, because the form needs a role before it can be saved.
        click("rlProjectRole");
        click("pickerSubmit");
        idle(2000); // the screens ignore a submit within two seconds of the last one (isFastClick)
        click("toolbar_right_title");
        // Saving returns to the chart page, and later page calls read the chart as it is after the
        // new person was added.
        await(ProjectOrganizationStructureActivity.class);
    }

    @Test
    public void chartPageShowsThePeopleWithTheirButtons() throws Exception {
        WebView web = openChart();
        // The page URL is built from the server base, the project id and type=project.
        assertEquals(server.base() + "/project/" + pid + "/structure/list?type=project", shadowOf(web).getLastLoadedUrl());
        String html = page(web);
        assertTrue(html.indexOf("王总") < html.indexOf("李经理"));
        // Each person carries an add button with their own id and the project id, and a call
        // button with their phone.
        assertTrue(html.contains("structure.add(" + manager + "," + pid + ")"));
        assertTrue(html.contains("structure.callPhone('13900000009')"));
    }

    @Test
    public void addChildNewParentAndInsertedParent() throws Exception {
        WebView web = openChart();
        // Adds a child under the manager, a new root above the top person, and a parent inserted
        // between the top person and the manager.
        addPerson(web, "add", manager, "张工");
        addPerson(web, "upAdd", boss, "赵董");
        addPerson(web, "upInsertAdd", boss, "钱总监");
        String html = page(web);
        int zhao = html.indexOf("赵董"), wang = html.indexOf("王总"), qian = html.indexOf("钱总监"), li = html.indexOf("李经理");
        // The expected order is new root, old top, inserted parent, manager, child; the HTML is
        // the failure message.
        assertTrue(html, zhao < wang && wang < qian && qian < li && li < html.indexOf("张工"));
    }

    @Test
    public void personDetailShowsTheNamedOptions() throws Exception {
        WebView web = openChart();
        // The detail call takes only the person's id.
        js(web, "detail", (int) manager);
        await(ProjectOrganizationStructureDeatilActivity.class);
        waitFor(() -> text("tvProjectOrganizationName").equals("李经理"));
        assertEquals("影响者", text("tvProjectOrganizationRole"));
        // The character text joins the option names for disposition ids 1 and 3, each followed by
        // a comma, the last one too.
        assertEquals("务实,强势,", text("tvProjectOrganizationCharacter"));
    }

    @Test
    public void editedPersonShowsInDetailAndPage() throws Exception {
        WebView web = openChart();
        js(web, "detail", (int) manager);
        await(ProjectOrganizationStructureDeatilActivity.class);
        waitFor(() -> text("tvProjectOrganizationName").equals("李经理"));
        // On the detail screen, toolbar_right_title opens the edit screen.
        click("toolbar_right_title");
        await(EditOrganizationStructureActivity.class);
        waitFor(() -> text("etProjectStructureName").equals("李经理"));
        type("etProjectStructureName", "李副总");
        click("toolbar_right_title");
        await(ProjectOrganizationStructureDeatilActivity.class);
        waitFor(() -> text("tvProjectOrganizationName").equals("李副总"));
        // The chart page shows the edited name as well.
        assertTrue(page(web).contains("李副总"));
    }

    @Test
    public void deleteALeafButNotAPersonWithPeopleBelow() throws Exception {
        WebView web = openChart();
        // The top person still has someone below, so after the confirm the server refuses and a
        // toast asks for the people below to be deleted first.
        js(web, "delete", (int) boss);
        tap(popup(R.id.btSure));
        waitFor(() -> "请先删除该人员的下级".equals(toast()));
        js(web, "delete", (int) manager);
        tap(popup(R.id.btSure));
        // page throws a checked exception, so it is wrapped in an AssertionError to fit the lambda
        // while polling for the row to disappear.
        waitFor(() -> {
            try {
                return !page(web).contains("李经理");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void callPhoneDialsAfterTheConfirm() throws Exception {
        // The permission is granted up front, so the app dials without asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        WebView web = openChart();
        // An empty number gives a no-phone toast straight away, with no confirm popup.
        js(web, "callPhone", "");
        assertEquals("暂无电话", toast());
        js(web, "callPhone", "13900000009");
        tap(popup(R.id.btSure));
        // host.outside holds the intent that leaves the app once the confirm is tapped.
        waitFor(() -> host.outside != null);
        assertEquals(Intent.ACTION_CALL, host.outside.getAction());
        assertEquals("tel:13900000009", host.outside.getData().toString());
    }

    @Test
    public void onlyTheProjectsPeopleChangeTheChart() throws Exception {
        // This project is followed by user 1 with no partners, and it is opened by the wangwu
        // login.
        pid = project("江湾城", 1);
        boss = server.add("project_structure", "{\"project_id\":" + pid + ",\"parent_id\":0,\"name\":\"王总\"}");
        login("wangwu");
        host.start(ProjectOrganizationStructureActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ProjectOrganizationStructureActivity.class).putExtra("key_id", (int) pid));
        WebView web = (WebView) view("webView");
        js(web, "add", (int) boss, (int) pid);
        type("etProjectStructureName", "外人");
        // Submits without a role, and the server answers with its no-permission refusal while the
        // create screen stays on top.
        click("toolbar_right_title");
        waitFor(() -> "无权操作该项目".equals(toast()));
        assertTrue(host.top() instanceof CreateOrganizationStructureActivity);
    }
}
