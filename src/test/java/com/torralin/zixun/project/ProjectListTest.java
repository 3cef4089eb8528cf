/*
 * Tests the project lists reached from the home grid: switching lists through the title picker,
 * filtering by volume, searching, and the detail screen's fields and owner-only buttons. pick
 * selects a row in the newest popup's lvFirst list, and search types a keyword and lets the
 * debounce run out. The assertions compare exact lists of names from ProjectSteps.names, so both
 * the order and the count matter.
 */
package com.torralin.zixun.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.ProjectManagerDetailActivity;
import com.torralin.zixun.ui.SearchProjectManagerActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Browse the four project lists with filters, search, view a project. */
public class ProjectListTest extends ProjectSteps {

    /**
     * The title menu and the volume filter both show a PopupWindow holding lvFirst.
     * performItemClick with a null view still passes the position and id to the listener.
     */
    private void pick(int pos) {
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvFirst);
        list.performItemClick(null, pos, pos);
        host.settle();
    }

    @Test
    public void managerBrowsesTheFourListsAndFiltersByVolume() {
        projects("lisi");
        assertEquals("管理项目", text("toolbar_title"));
        assertEquals(Arrays.asList("西湖商业中心", "滨江花园二期"), names());
        // The manager's default list holds two projects whose total volume contains 400.
        assertTrue(text("tvProjectManagerNum").contains("2") && text("tvProjectManagerVolumeNum").contains("400"));
        click("toolbar_title");
        // Title entry 0 is 我的项目 with one project, entry 2 keeps the other project, and entry 1
        // brings both back.
        pick(0);
        waitFor(() -> names().equals(Collections.singletonList("西湖商业中心")));
        assertEquals("我的项目", text("toolbar_title"));
        click("toolbar_title");
        pick(2);
        waitFor(() -> names().equals(Collections.singletonList("滨江花园二期")));
        click("toolbar_title");
        pick(1);
        waitFor(() -> names().size() == 2);
        click("llProjectVolume");
        // Volume entry 2 is the 100-500 range, which keeps only 滨江花园二期.
        pick(2);
        waitFor(() -> names().equals(Collections.singletonList("滨江花园二期")));
        assertEquals("100-500", text("tvProjectVolume"));
    }

    /** Types a keyword and lets the screen's 500 ms debounce pass. */
    private void search(String keyword) {
        type("toolbar_search", keyword);
        // 600 ms outlasts the 500 ms debounce, so the search has been sent before the names are
        // read.
        later(600);
    }

    @Test
    public void searchFindsByNameOrDeveloperWithinTheList() {
        projects("admin");
        // admin's list holds three projects, one more than the manager's list above.
        assertEquals(3, names().size());
        click("toolbar_close");
        await(SearchProjectManagerActivity.class);
        search("西湖");
        waitFor(() -> names().equals(Collections.singletonList("西湖商业中心")));
        // 南山酒店 is not a substring of the name 南山国际酒店, so this hit comes from a field other than
        // the name.
        search("南山酒店");
        waitFor(() -> names().equals(Collections.singletonList("南山国际酒店")));
        holder(0).itemView.performClick();
        await(ProjectManagerDetailActivity.class);
        waitFor(() -> "南山国际酒店".equals(text("tvProjectName")));
    }

    @Test
    public void detailShowsTheRecordWithNamesPeopleAndTheOwnersButtons() {
        detail("wangwu", "滨江花园二期");
        assertEquals("上海市-上海市", text("tvProjectAddress"));
        assertEquals("坐便器,花洒", text("tvProjectTenderCategory"));
        assertEquals("招标", text("tvProjectCategory"));
        assertEquals("住宅", text("tvProjectType"));
        assertEquals("精装", text("tvProjectDecorationType"));
        assertEquals("王五", text("tvProjectPeople"));
        assertEquals("李四", text("tvProjectPartner"));
        assertEquals("跟进中", text("tvProjectStatus"));
        // The owner sees the modify and lose buttons, while apply-complete stays hidden with no
        // approved modification.
        assertEquals(View.VISIBLE, view("btnApplyModify").getVisibility());
        assertEquals(View.VISIBLE, view("btnProjectLose").getVisibility());
        assertEquals(View.GONE, view("btnApplyComplete").getVisibility());
    }

    @Test
    public void partnerSeesTheProjectButNotTheOwnersButtonsAndStrangersAreRefused() {
        // A project of user 1 with an empty partner list, which the partner's detail is then
        // pointed at.
        long other = server.add("project", "{\"name\":\"外部项目\",\"user_id\":1,\"project_status\":1,\"partner_user_ids\":[]}");
        detail("lisi", "滨江花园二期");
        assertEquals(View.GONE, view("btnApplyModify").getVisibility());
        assertEquals(View.GONE, view("btnProjectLose").getVisibility());
        // Swapping key_id and recreating makes the same detail screen load the foreign project,
        // which must be refused with a toast.
        host.top().getIntent().putExtra("key_id", (int) other);
        host.top().recreate();
        waitFor(() -> "无权查看该项目".equals(toast()));
    }
}
