/*
 * Drives a strategy customer's news screens against the fake server: tests seed client_news
 * records, log in as a given user and reach the news list through the customer module or the
 * statistics feed. The list groups items under month rows, newest month first. Only records whose
 * dg_centrally_id matches the opened customer appear in it.
 */
package com.torralin.zixun.devdata;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.torralin.zixun.R;
import com.torralin.zixun.ui.strategynew.StrategyManagerNewDetailActivity;
import com.torralin.zixun.ui.strategynew.StrategyStatisticsActivity;
import com.torralin.zixun.ui.strategynew.customernews.CreateCustomerNewsActivity;
import com.torralin.zixun.ui.strategynew.customernews.CustomerNewsActivity;
import com.torralin.zixun.ui.strategynew.customernews.CustomerNewsDetailActivity;
import com.torralin.zixun.ui.strategynew.customernews.EditCustomerNewsActivity;
import com.torralin.zixun.ui.strategynew.customernews.SelectorNewsUserActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** Browse, add and notify, read and jump to the customer, edit, delete a strategy customer's news. */
public class CustomerNewsTest extends DevDataSteps {

    /**
     * Seeds two news items of customer 1 (2024-05 and 2024-03) and one of customer 2, then opens
     * the news module as user from the given strategy-list tab; month row 1 reading 2024-03 shows
     * both months have loaded.
     */
    private void news(String user, String tab) {
        server.add("client_news", "{\"dg_centrally_id\":1,\"obstacle\":\"价格偏高\",\"solution\":\"捆绑套餐\",\"time_at\":\"2024-03-05\",\"created_user_id\":2,\"user_ids\":[\"3\"]}");
        server.add("client_news", "{\"dg_centrally_id\":1,\"obstacle\":\"工期紧\",\"time_at\":\"2024-05-10\",\"created_user_id\":3,\"user_ids\":[]}");
        server.add("client_news", "{\"dg_centrally_id\":2,\"obstacle\":\"别家要闻\",\"time_at\":\"2024-06-01\",\"created_user_id\":1}");
        module(user, tab, "万象地产集团", "llStrategyDetailNews");
        await(CustomerNewsActivity.class);
        waitFor(() -> "2024-03".equals(rowText("pullRecycler", 1, "tvProcessTime")));
    }

    /** The news of month row pos of the list: its first item's view. */
    private View item(int pos) {
        return row("pullRecycler", pos).findViewById(R.id.rlProcessChild);
    }

    @Test
    public void aNewsItemIsAddedToItsMonthWithItsPeople() { // the people's notice, msg_type 47, is a push only
        news("lisi", "tvTitle1");
        // Row 0 is 2024-05, not 2024-06, because the June record belongs to customer 2.
        assertEquals("2024-05", rowText("pullRecycler", 0, "tvProcessTime"));
        assertEquals("障碍：价格偏高", rowText("pullRecycler", 1, "tvProcessChildContent"));
        assertEquals("方案：捆绑套餐", rowText("pullRecycler", 1, "tvProcessChildContent1"));
        click("toolbar_close");
        await(CreateCustomerNewsActivity.class);
        type("etCustomerNewHinder", "竞品降价");
        // This first submit has no time, so the form stays open and only the time toast appears.
        submit();
        waitFor(() -> "请选择时间".equals(toast()));
        click("rlCustomerNewsTime");
        // The picker is submitted without moving its wheels; the new item is later expected under
        // the current month.
        click("pickerSubmit");
        click("rlCustomerNewsPeople");
        await(SelectorNewsUserActivity.class);
        clickRow("tree_lv", "总经办");
        clickRow("tree_lv", "华东销售部");
        clickRow("tree_lv", "王五");
        click("btnSaleLeads");
        await(CreateCustomerNewsActivity.class);
        assertEquals("王五", text("tvCustomerNewsPeople"));
        submit();
        await(CustomerNewsActivity.class);
        // The month comes from the device clock. Being the latest month, it is expected at row 0.
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        waitFor(() -> month.equals(rowText("pullRecycler", 0, "tvProcessTime")));
        assertEquals("障碍：竞品降价", rowText("pullRecycler", 0, "tvProcessChildContent"));
    }

    @Test
    public void theFeedOpensANewsItemWhichIsEditedAndLeadsToItsCustomer() {
        server.add("client_news", "{\"dg_centrally_id\":1,\"obstacle\":\"价格偏高\",\"solution\":\"捆绑套餐\",\"time_at\":\"2024-03-05\",\"created_user_id\":2,\"user_ids\":[\"3\"]}");
        openStrategy("admin");
        await(StrategyStatisticsActivity.class);
        click("tvTitle02");
        waitFor(() -> "价格偏高".equals(rowText("pullRecycler", 0, "tvObstacle")));
        item("pullRecycler", 0);
        await(CustomerNewsDetailActivity.class);
        waitFor(() -> text("tvCustomerHinder").equals("价格偏高"));
        assertEquals("2024-03-05", text("tvCustomerNewsTime"));
        // The people field shows the name that user_ids ["3"] resolves to.
        assertEquals("王五", text("tvCustomerNewsPeople"));
        click("toolbar_close");
        await(EditCustomerNewsActivity.class);
        assertEquals("王五", text("tvCustomerNewsPeople"));
        type("etCustomerNewSolution", "分期付款");
        submit();
        await(CustomerNewsDetailActivity.class);
        waitFor(() -> text("tvCustomerSolution").equals("分期付款"));
        assertEquals("王五", text("tvCustomerNewsPeople"));
        click("btnEnter");
        await(StrategyManagerNewDetailActivity.class);
        waitFor(() -> text("tvProjectName").equals("万象地产集团"));
    }

    @Test
    public void aPartnerDeletesOnlyTheNewsHeWrote() {
        // The 2024-05 item at row 0 has created_user_id 3, the logged-in user's own; the 2024-03
        // item at row 1 was written by user 2.
        news("wangwu", "tvTitle3");
        item(1).performLongClick();
        clickInPopup("btSure");
        waitFor(() -> "无权删除该客户要闻".equals(toast()));
        item(0).performLongClick();
        clickInPopup("btSure");
        // With the May item deleted, its month row goes too, and March moves up to row 0.
        waitFor(() -> "2024-03".equals(rowText("pullRecycler", 0, "tvProcessTime")));
        assertEquals("障碍：价格偏高", rowText("pullRecycler", 0, "tvProcessChildContent"));
    }
}
