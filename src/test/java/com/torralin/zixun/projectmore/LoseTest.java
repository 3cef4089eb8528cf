/*
 * Drives the project-loss screens against the seeded test server: marking a followed project lost
 * from its detail screen, reading and editing the stored loss record, searching the brand picker,
 * and the refusals for a missing reason or a project whose status does not allow the change. The
 * helpers seed a project that is already lost along with its loss record, wait for the loss
 * reasons to load before the reason picker is used, and reach the loss detail through the link on
 * the project detail screen. Ids come back from server.add, so each test works with the ids of the
 * records it seeded.
 */
package com.torralin.zixun.projectmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.torralin.zixun.model.SearchCompanyBean;
import com.torralin.zixun.ui.CreateProjectLostActivity;
import com.torralin.zixun.ui.EditProjectLoseActivity;
import com.torralin.zixun.ui.ProjectLoseDetailActivity;
import com.torralin.zixun.ui.ProjectManagerDetailActivity;
import com.torralin.zixun.ui.SelectorLoseCompanyActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Marking a project lost, and its loss details. */
public class LoseTest extends ProjectMoreBase {

    /**
     * Seeds a project whose status fields already read lost (project_status 2), then a
     * project_lose record pointing at its id with one product row for company 3 and category 21,
     * and returns the project id.
     */
    private long lost(String name) {
        long id = server.add("project", "{\"name\":\"" + name + "\",\"user_id\":1,\"project_status\":2,\"project_status_name\":\"已丢失\"}");
        server.add("project_lose", "{\"project_id\":" + id + ",\"status\":\"2\",\"reason\":\"竞争对手签约\",\"project_lose_at\":\"2026-11-02\","
                + "\"project_lose_products\":[{\"company_id\":\"3\",\"category_id\":\"21\",\"product_model\":\"JQ01\",\"price\":\"3200\",\"number\":\"40\"}]}");
        return id;
    }

    /**
     * The reason picker has nothing to offer until the activity's loseReasonlist is filled from
     * the server, so this reads that field by reflection and keeps waiting while it is null or
     * empty.
     */
    private void reasonsLoaded(CreateProjectLostActivity a) {
        waitFor(() -> { java.util.List<?> l = org.robolectric.util.ReflectionHelpers.getField(a, "loseReasonlist"); return l != null && !l.isEmpty(); });
    }

    /**
     * Callers can read the detail fields as soon as this returns, because it waits for the loss
     * reason seeded by lost to appear.
     */
    private void openLossDetail(long id) {
        openProject("admin", id);
        waitFor(() -> text("tvProjectStatus").equals("已丢失")); // the detail has loaded (the link shows before that too)
        assertEquals(View.VISIBLE, view("tvProjectLostEnter").getVisibility());
        click("tvProjectLostEnter");
        await(ProjectLoseDetailActivity.class);
        waitFor(() -> text("tvProjectLoseName").equals("竞争对手签约"));
    }

    @Test
    public void markingLostChangesTheProjectsStatus() {
        // An unrelated project is seeded first, so the project that is opened is not the only
        // record on the server.
        project("江湾城", 1);
        long id = project("滨江花园", 1);
        openProject("admin", id);
        waitFor(() -> view("btnProjectLose").getVisibility() == View.VISIBLE);
        click("btnProjectLose");
        reasonsLoaded(await(CreateProjectLostActivity.class));
        // The reason picker and the date picker are each opened and submitted with their
        // preselected value.
        click("rlLoseReason");
        click("pickerSubmit");
        click("rlLoseTime");
        click("pickerSubmit");
        click("rlBranch");
        await(SelectorLoseCompanyActivity.class);
        // Waits for the four company rows before row 1 is chosen.
        waitFor(() -> rows() == 4);
        row(1).performClick();
        // Lets the picker finish and hand back its choice before the create screen is awaited
        // again.
        host.settle();
        await(CreateProjectLostActivity.class);
        type("etProductModel", "C3");
        // The submit button ignores a press that comes within two seconds of the previous one.
        idle(2000);
        click("toolbar_right_title");
        await(ProjectManagerDetailActivity.class);
        waitFor(() -> text("tvProjectStatus").equals("已丢失"));
        // Once the project is saved as lost, the loss link shows and the button for marking a
        // project lost is hidden.
        assertEquals(View.VISIBLE, view("tvProjectLostEnter").getVisibility());
        assertEquals(View.GONE, view("btnProjectLose").getVisibility());
    }

    @Test
    public void lossDetailShowsReasonDateAndProducts() {
        // With two lost projects on the server, the detail has to show the record of the project
        // that was opened.
        lost("江湾城");
        openLossDetail(lost("滨江花园"));
        assertEquals("2026-11-02", text("tvProjectLoseTime"));
        // Brand and category appear as names resolved from company_id 3 and category_id 21, not as
        // the ids themselves.
        assertEquals("方太厨电", text("tvLoseBrand"));
        assertEquals("油烟机", text("tvLoseCategory"));
        assertEquals("40", text("tvLoseNum"));
    }

    @Test
    public void editedLossDetailIsShownAfterSaving() {
        openLossDetail(lost("滨江花园"));
        // On the loss detail screen, toolbar_close leads to the edit screen.
        click("toolbar_close");
        await(EditProjectLoseActivity.class);
        // The new text is typed only after the form shows the stored model, so the form has
        // finished loading.
        waitFor(() -> text("etProductModel").equals("JQ01"));
        type("etProductModel", "JQ02");
        idle(2000);
        click("toolbar_right_title");
        await(ProjectLoseDetailActivity.class);
        waitFor(() -> text("tvLoseModel").equals("JQ02"));
        // Saving keeps the fields that were not edited.
        assertEquals("竞争对手签约", text("tvProjectLoseName"));
    }

    @Test
    public void aClearedBrandSearchLoadsNoMoreRowsOfOtherBrands() {
        // Eleven companies share a name prefix, which is more than the ten rows on one page.
        for (int i = 1; i <= 11; i++) server.add("product_company", "{\"name\":\"恒洁" + i + "\",\"company_type\":2}");
        login("admin");
        host.start(SelectorLoseCompanyActivity.class, new Intent(RuntimeEnvironment.getApplication(), SelectorLoseCompanyActivity.class));
        waitFor(() -> rows() == 10);
        type("toolbar_search", "恒洁");
        until(() -> rows() == 10 && names().stream().allMatch(n -> n.startsWith("恒洁")));
        // After the query is cleared, scrolling to the last row must not add rows from the
        // unfiltered list to the filtered ones.
        type("toolbar_search", "");
        row(9); // the last row comes into sight, where the list loads its next page
        // Waits for the requests already sent to be answered before the rows are counted.
        answered();
        assertEquals(10, rows());
        assertTrue(names().stream().allMatch(n -> n.startsWith("恒洁")));
    }

    /**
     * Reads the dataList of the top activity by reflection and maps each company bean to its name.
     */
    private java.util.List<String> names() {
        java.util.List<SearchCompanyBean.SaleCompanyBean> data = org.robolectric.util.ReflectionHelpers.getField(host.top(), "dataList");
        return data.stream().map(SearchCompanyBean.SaleCompanyBean::getName).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void lossNeedsAReasonAndAProjectStillFollowed() {
        // This project has project_status 3, not the followed status that project() gives, and it
        // is used for the second attempt.
        long signed = server.add("project", "{\"name\":\"万科城\",\"user_id\":1,\"project_status\":3}");
        long id = project("滨江花园", 1);
        login("admin");
        host.start(CreateProjectLostActivity.class, new Intent(RuntimeEnvironment.getApplication(), CreateProjectLostActivity.class)
                .putExtra("key_id", (int) id));
        // Submits without choosing a reason.
        idle(2000);
        click("toolbar_right_title");
        waitFor(() -> "请选择丢失原因".equals(toast()));
        host.start(CreateProjectLostActivity.class, new Intent(RuntimeEnvironment.getApplication(), CreateProjectLostActivity.class)
                .putExtra("key_id", (int) signed));
        reasonsLoaded(await(CreateProjectLostActivity.class));
        click("rlLoseReason");
        click("pickerSubmit");
        click("rlLoseTime");
        click("pickerSubmit");
        idle(2000);
        click("toolbar_right_title");
        // The server refuses the status change and the create screen stays on top.
        waitFor(() -> "当前状态不能进行此操作".equals(toast()));
        assertTrue(host.top() instanceof CreateProjectLostActivity);
    }
}
