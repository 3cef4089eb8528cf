/*
 * Drives a record's archive screen from creation to a second edit. The test saves two brands and
 * one gallery photo, then reopens the archive from the hub to read them back. It then adds an
 * evaluation, saves again and checks that both the new and the earlier values survived. Every save
 * is preceded by later() so the screen's two-second resubmit guard does not drop it.
 */
package com.torralin.zixun.strategy;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.torralin.zixun.ui.strategy.EditStrategyArchiveActivity;
import com.torralin.zixun.ui.strategy.StragegyArchivesActivity;
import com.torralin.zixun.ui.strategy.StrategyManagerDetailActivity;

import org.junit.Test;

/** Create the archive with a photo, edit it. */
public class ArchiveTest extends StrategySteps {

    /**
     * Counts rows through the adapter, so rows that are not laid out are counted too.
     */
    private int images() {
        return ((RecyclerView) view("rvStrategyArchive")).getAdapter().getItemCount();
    }

    @Test
    public void archiveIsCreatedWithAPhotoThenEdited() throws Exception {
        long c = centrally(2, "");
        open("lisi", c);
        click("llProjectArchives");
        StragegyArchivesActivity a = await(StragegyArchivesActivity.class);
        click("toolbar_right_title");
        // Saving with no brand typed must be refused with the brand prompt.
        waitFor(() -> "请输入参与品牌".equals(toast()));
        type("etProjectArchiveParticipateBranch", "科勒,TOTO");
        type("etProjectArchiveBranch", "汉斯格雅");
        a.onItemClick(null, 1); // the action sheet's 相册
        photo(a);
        waitFor(() -> images() == 2);
        // Waits past the resubmit window, because the first save attempt was refused only moments
        // before.
        later();
        click("toolbar_right_title");
        await(StrategyManagerDetailActivity.class);
        idle(300);
        click("llProjectArchives");
        await(EditStrategyArchiveActivity.class);
        waitFor(() -> text("etProjectArchiveParticipateBranch").equals("科勒,TOTO"));
        assertEquals("汉斯格雅", text("etProjectArchiveBranch"));
        assertEquals(2, images());
        type("etProjectArchiveEvaluate", "价格敏感");
        later();
        click("toolbar_right_title");
        await(StrategyManagerDetailActivity.class);
        idle(300);
        click("llProjectArchives");
        await(EditStrategyArchiveActivity.class);
        waitFor(() -> text("etProjectArchiveEvaluate").equals("价格敏感"));
        assertEquals("科勒,TOTO", text("etProjectArchiveParticipateBranch"));
    }
}
