/*
 * Robolectric tests for handing a seeded project to another user from its detail screen, and for
 * the two refusals. The transfer screen loads a tree of people, a person is tapped in it, and the
 * popup is confirmed; the result is then read back from the detail screen or from a toast.
 */
package com.torralin.zixun.projectmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.ProjectManagerDetailActivity;
import com.torralin.zixun.ui.TransferProjectActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Handing a project to a colleague. */
public class TransferTest extends ProjectMoreBase {

    /**
     * Waits for the transfer screen and for its tree list to get an adapter, since the people load
     * after the screen opens. Then it taps the named person and confirms the popup.
     */
    private void transferTo(String name) {
        await(TransferProjectActivity.class);
        waitFor(() -> ((ListView) view("tree_lv")).getAdapter() != null);
        treeTap((ListView) view("tree_lv"), name);
        tap(popup(R.id.btSure));
    }

    @Test
    public void transferredProjectBelongsToTheColleague() {
        long id = project("滨江花园", 1);
        openProject("admin", id);
        waitFor(() -> view("btnProjectTransfer").getVisibility() == View.VISIBLE);
        click("btnProjectTransfer");
        transferTo("王五");
        // A successful transfer closes both the transfer screen and the detail screen, so the test
        // waits until neither is on top before reopening the detail.
        waitFor(() -> !(host.top() instanceof TransferProjectActivity) && !(host.top() instanceof ProjectManagerDetailActivity));
        // The detail is started fresh with the project id as an int extra under key_id, so the
        // person shown is loaded anew rather than kept from the earlier screen.
        host.start(ProjectManagerDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProjectManagerDetailActivity.class)
                .putExtra("key_id", (int) id));
        waitFor(() -> text("tvProjectPeople").equals("王五"));
    }

    @Test
    public void onlyOwnerOrManagerTransfersAndNotToTheOwner() {
        long id = project("滨江花园", 1, 3);
        login("wangwu"); // a partner, not the owner's manager
        host.start(TransferProjectActivity.class, new Intent(RuntimeEnvironment.getApplication(), TransferProjectActivity.class)
                .putExtra("key_id", (int) id));
        transferTo("李四");
        // The refusal arrives only as a toast, so the test waits for that text.
        waitFor(() -> "无权转移该项目".equals(toast()));
        long own = project("江湾城", 3);
        host.start(TransferProjectActivity.class, new Intent(RuntimeEnvironment.getApplication(), TransferProjectActivity.class)
                .putExtra("key_id", (int) own));
        transferTo("王五");
        // Naming the project's current owner is refused with its own message.
        waitFor(() -> "该项目已由此人负责".equals(toast()));
        assertTrue(host.top() instanceof TransferProjectActivity);
        // The assert above also accepts a subclass, so this one checks that the exact transfer
        // screen is still on top after the refusal.
        assertEquals(TransferProjectActivity.class, host.top().getClass());
    }
}
