/*
 * Checks the dashboard filter screen: admin picks a person and then a department from the tree,
 * and the dashboard relabels and reloads with that scope; lisi as a department manager sees only
 * his own department's people and department. pick finds a contact by its bean's name rather than
 * by a fixed position.
 */
package com.torralin.zixun.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torralin.zixun.ui.HomePersonDepartmentActivity;
import com.torralin.zixun.ui.MainActivity;

import org.junit.Test;

/** Filter the dashboard by a person or a department; what a department manager may pick. */
public class FilterTest extends HomeSteps {

    @Test
    public void pickingAPersonThenADepartmentShowsTheirFigures() {
        home("admin");
        // A project for user 3 in the current period, so the person picked below has at least one.
        server.add("project", "{\"user_id\":3,\"project_status\":1,\"created_at\":\"" + NOW + "\"}");
        click("rlHomeFilter");
        await(HomePersonDepartmentActivity.class);
        waitFor(() -> screen().contains("王五"));
        pick("王五");
        await(MainActivity.class);
        waitFor(() -> "王五".equals(text("tvHomeFilter")));
        int own = tile("总项目数量");
        // Only a lower bound, since other records may exist for this person.
        assertTrue(own >= 1);

        click("rlHomeFilter");
        await(HomePersonDepartmentActivity.class);
        click("ivHomeDepartment");
        waitFor(() -> screen().contains("总经办"));
        row("tree_lv", 0); // expands 总经办
        assertTrue(screen().contains("华东销售部"));
        row("tree_lv", 1); // a leaf: picks 华东销售部
        await(MainActivity.class);
        waitFor(() -> "华东销售部".equals(text("tvHomeFilter")));
        // Only a lower bound is checked: the department figure must be at least the person's.
        assertTrue(tile("总项目数量") >= own);
    }

    @Test
    public void aDepartmentManagerPicksOnlyAmongHisDepartment() {
        home("lisi");
        assertEquals("华东销售部", text("tvHomeFilter"));
        click("rlHomeFilter");
        await(HomePersonDepartmentActivity.class);
        waitFor(() -> screen().contains("王五"));
        String people = screen();
        assertTrue(people.contains("李四"));
        // 李四 is offered but 张总 is not, and the department tree below stops at 华东销售部.
        assertFalse(people, people.contains("张总"));
        click("ivHomeDepartment");
        waitFor(() -> screen().contains("华东销售部"));
        assertFalse(screen().contains("总经办"));
        assertFalse(screen().contains("华南销售部"));
    }

    /** Taps the contact row showing this name. */
    private void pick(String name) {
        // Walks the adapter items, not the visible child views, so a name below the screen is
        // still found; a missing name fails the test.
        android.widget.ListView list = (android.widget.ListView) view("lvContact");
        for (int i = 0; i < list.getCount(); i++)
            if (name.equals(((com.torralin.zixun.widgets.sortlistview.GroupMemberBean) list.getItemAtPosition(i)).getName())) {
                row("lvContact", i);
                return;
            }
        throw new AssertionError("no " + name);
    }
}
