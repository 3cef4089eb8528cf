/*
 * Tests sharing a project with a colleague, the shared-project screen its receiver sees, and
 * replacing parts of the receiver's own project with the shared ones. The sender ticks parts on a
 * checklist and picks a person from a department tree; the receiver then sees only the shared
 * parts. That receiver can open them, or tick them and pick one of their own projects to
 * overwrite. share seeds a share record directly from user 1 to user 3 with chosen share types,
 * and openShared opens it as the given user, so most tests skip the sending steps. Refusals are
 * checked for an unfilled part, an unshared part and a replace with no project picked.
 */
package com.torralin.zixun.projectmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.ProjectManagerDetailActivity;
import com.torralin.zixun.ui.ProjectManagerDetailShareActivity;
import com.torralin.zixun.ui.ProjectSwotAnalysisActivity;
import com.torralin.zixun.ui.SearchProjectShareActivity;
import com.torralin.zixun.ui.SelectProjectShareItemActivity;
import com.torralin.zixun.ui.SelectorProjectReplaceActivity;
import com.torralin.zixun.ui.SelectorProjectSharePeopleActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Sharing a project, the shared project as its receiver sees it, and moving shared parts into one's own project. */
public class ShareTest extends ProjectMoreBase {

    /** Ticks the rows of a checklist screen (lvCharacter) as the user would. */
    private void tick(int... positions) {
        // getView builds each row and clicks its llSelect view, the same handler a tap reaches;
        // positions are adapter indexes.
        ListView list = (ListView) view("lvCharacter");
        for (int p : positions) list.getAdapter().getView(p, null, list).findViewById(R.id.llSelect).performClick();
    }

    /**
     * The screen takes the share id as key_id and the project id as key_case_id, and it is ready
     * once the project name shows.
     */
    private ProjectManagerDetailShareActivity openShared(String user, long share, long project) {
        login(user);
        host.start(ProjectManagerDetailShareActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProjectManagerDetailShareActivity.class)
                .putExtra("key_id", (int) share).putExtra("key_case_id", (int) project)); // as MessageProjectShareActivity's row does
        ProjectManagerDetailShareActivity a = await(ProjectManagerDetailShareActivity.class);
        waitFor(() -> text("tvProjectName").equals("滨江花园"));
        return a;
    }

    /**
     * types is the inner part of a JSON array, such as a list of quoted share type numbers.
     */
    private long share(long project, String types) {
        return server.add("project_share", "{\"project_id\":" + project + ",\"user_id\":1,\"to_uid\":3,\"project_share_types\":[" + types + "]}");
    }

    @Test
    public void sharedPartsReachTheChosenColleague() {
        long id = project("滨江花园", 1);
        // The archive and the structure are filled in, but the SWOT analysis is not, so only the
        // analysis can be refused.
        server.add("project_archive", "{\"project_id\":" + id + ",\"take_part_brand\":\"科勒\"}");
        server.add("project_structure", "{\"project_id\":" + id + ",\"parent_id\":0,\"name\":\"王总\"}");
        openProject("admin", id);
        // toolbar_close shows once the detail has loaded, and it opens the popup menu that holds
        // the share entry.
        waitFor(() -> view("toolbar_close").getVisibility() == View.VISIBLE);
        click("toolbar_close");
        tap(popup(R.id.tvShare));
        await(SelectProjectShareItemActivity.class);
        waitFor(() -> ((ListView) view("lvCharacter")).getAdapter() != null);
        // The checklist offers four shareable parts.
        assertEquals(4, ((ListView) view("lvCharacter")).getAdapter().getCount());
        tick(0, 2, 3); // archive, analysis (not filled in: refused), structure
        assertEquals("该项未填写，请先去填写", toast());
        click("toolbar_right_title");
        await(SelectorProjectSharePeopleActivity.class);
        waitFor(() -> ((ListView) view("tree_lv")).getAdapter() != null);
        // The colleague sits inside a department, so treeTap opens departments until that person's
        // leaf row appears.
        treeTap((ListView) view("tree_lv"), "王五");
        // Confirming sends the share and returns to the project detail.
        tap(popup(R.id.btSure));
        await(ProjectManagerDetailActivity.class);
        // Passes share id 1 for the share just sent.
        openShared("wangwu", 1, id);
        assertEquals(View.VISIBLE, view("llProjectArchives").getVisibility());
        assertEquals(View.VISIBLE, view("llProjectOrganizationStructure").getVisibility());
        // The analysis was refused when ticked, so the receiver does not see it.
        assertEquals(View.GONE, view("llProjectSwotAnalysis").getVisibility());
    }

    @Test
    public void sharedProjectOpensOnlyItsSharedParts() {
        // Province, city, stage, category and creation time are seeded so that the header fields
        // of the shared screen can be checked.
        long id = server.add("project", "{\"name\":\"滨江花园\",\"user_id\":1,\"project_status\":1,\"province_id\":2,\"city_id\":201,"
                + "\"stage\":\"3\",\"category_ids\":[\"11\"],\"created_at\":\"2025-03-01 10:00:00\"}");
        server.add("project_analysis_company", "{\"project_id\":" + id + ",\"company_id\":1}");
        // Share type 3 alone shares the analysis.
        openShared("wangwu", share(id, "\"3\""), id);
        // The four fields are joined with bars so one assertion checks them all, and the creation
        // time shows as a date only.
        assertEquals("广东省-广州市|招标|坐便器|2025-03-01", text("tvProjectAddress") + "|" + text("tvProjectCategory") + "|"
                + text("tvProjectTenderCategory") + "|" + text("tvProjectEnterTime"));
        // The unshared archive is hidden, and the receiver gets neither the transfer button nor
        // the button for marking a project lost.
        assertEquals(View.GONE, view("llProjectArchives").getVisibility());
        assertEquals(View.GONE, view("btnProjectTransfer").getVisibility());
        assertEquals(View.GONE, view("btnProjectLose").getVisibility());
        click("llProjectSwotAnalysis");
        await(ProjectSwotAnalysisActivity.class);
        // The competitor of the analysis is resolved from company_id 1.
        waitFor(() -> text("tvProjectSwotAnalysisCompany").equals("竞方：科勒卫浴"));
    }

    @Test
    public void sharedAnalysisReplacesMyProjectsAnalysis() {
        // The shared project is followed by user 1 and the receiver's own project by user 3, and
        // each has its own competitor.
        long id = project("滨江花园", 1), mine = project("王五的项目", 3);
        server.add("project_analysis_company", "{\"project_id\":" + id + ",\"company_id\":1}");
        server.add("project_analysis_company", "{\"project_id\":" + mine + ",\"company_id\":4}");
        openShared("wangwu", share(id, "\"3\",\"4\""), id);
        click("toolbar_right_title");
        await(SelectorProjectReplaceActivity.class);
        // Two rows show, one for each shared type, 3 and 4.
        waitFor(() -> ((ListView) view("lvCharacter")).getAdapter() != null && ((ListView) view("lvCharacter")).getAdapter().getCount() == 2);
        tick(0);
        click("rlProjectReplace");
        await(SearchProjectShareActivity.class);
        type("toolbar_search", "王五");
        org.robolectric.shadows.ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS); // the search waits 500 ms
        // Only the receiver's own project matches the search.
        waitFor(() -> rows() == 1);
        row(0).performClick();
        host.settle();
        await(SelectorProjectReplaceActivity.class);
        // tv1 shows the project that was picked to be replaced.
        assertEquals("王五的项目", text("tv1"));
        idle(2000);
        click("toolbar_right_title");
        await(ProjectManagerDetailShareActivity.class);
        host.start(ProjectSwotAnalysisActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProjectSwotAnalysisActivity.class)
                .putExtra("key_id", (int) mine));
        // The receiver's project now shows the competitor from the shared analysis instead of its
        // own company 4.
        waitFor(() -> text("tvProjectSwotAnalysisCompany").equals("竞方：科勒卫浴"));
    }

    @Test
    public void unsharedPartsAndOthersProjectsAreRefused() {
        long id = project("滨江花园", 1);
        server.add("project_archive", "{\"project_id\":" + id + ",\"take_part_brand\":\"科勒\"}");
        // Only type 1 is shared, so the analysis must be refused.
        openShared("wangwu", share(id, "\"1\""), id);
        host.start(ProjectSwotAnalysisActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProjectSwotAnalysisActivity.class)
                .putExtra("key_id", (int) id));
        waitFor(() -> "无权查看该项目".equals(toast()));
        // Goes back to the shared detail to try a replace.
        host.back();
        click("toolbar_right_title");
        await(SelectorProjectReplaceActivity.class);
        waitFor(() -> ((ListView) view("lvCharacter")).getAdapter() != null);
        tick(0);
        idle(2000);
        click("toolbar_right_title"); // no project of mine chosen
        waitFor(() -> "请选择要替换的项目".equals(toast()));
        assertTrue(host.top() instanceof SelectorProjectReplaceActivity);
    }
}
