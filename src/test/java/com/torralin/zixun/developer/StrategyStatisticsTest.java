/*
 * Checks the statistics screen that admin lands on in the strategy section: the total, the
 * per-status, per-area and per-collecting-principle buckets, and that tapping a status bucket
 * opens the customer list filtered to it. A second test switches to the news tab and checks the
 * order and the user names of seeded client news. Records are added with server.add before
 * openStrategy so they are part of the first answer.
 */
package com.torralin.zixun.developer;

import static org.junit.Assert.assertEquals;

import com.torralin.zixun.ui.strategynew.StrategyManagerNewActivity;
import com.torralin.zixun.ui.strategynew.StrategyStatisticsActivity;

import org.junit.Test;

/** The strategy statistics and their buckets, the customer-news feed. */
public class StrategyStatisticsTest extends DeveloperSteps {

    @Test
    public void statisticsCountTheCustomersAndABucketOpensTheFilteredList() {
        // Two customers that differ in status, area and principle; together with the server's own
        // data they give the asserted total of 3, three status buckets, two area buckets and two
        // principle buckets.
        server.add("dg_centrally", "{\"developer_group_id\":\"2\",\"province_id\":\"2\",\"city_id\":\"201\",\"status\":\"2\","
                + "\"centrally_principle_id\":\"2\",\"user_id\":3}");
        server.add("dg_centrally", "{\"developer_group_id\":\"3\",\"province_id\":\"0\",\"status\":\"1\",\"centrally_principle_id\":\"0\",\"user_id\":3}"); // as the edit form sends unset ones
        openStrategy("admin");
        await(StrategyStatisticsActivity.class);
        waitFor(() -> text("tvNum").equals("3个") && rows("gvStatusNum") == 3);
        assertEquals(2, rows("gvAreaCustomerNum"));
        assertEquals(2, rows("gvCollectingPrincipleNum"));
        item("gvStatusNum", 1); // 已合作
        await(StrategyManagerNewActivity.class);
        // Only one customer falls in the tapped bucket, 华润置业, and the list header names the
        // bucket.
        waitFor(() -> text("tvStrategyNum").equals("共计：1条"));
        assertEquals("已合作", text("tvStrategyMore"));
        assertEquals("华润置业", rowText("pullRecycler", 0, "tvStrategyManagerName"));
    }

    @Test
    public void theNewsFeedListsTheCustomerNewsNewestFirst() {
        // Two news items for customer 1; the later-added and later-dated one (工期紧) must be listed
        // first.
        server.add("client_news", "{\"dg_centrally_id\":1,\"obstacle\":\"价格偏高\",\"time_at\":\"2024-03-01\",\"user_ids\":[\"3\"],\"created_user_id\":2}");
        server.add("client_news", "{\"dg_centrally_id\":1,\"obstacle\":\"工期紧\",\"time_at\":\"2024-04-01\",\"created_user_id\":1}");
        openStrategy("admin");
        await(StrategyStatisticsActivity.class);
        click("tvTitle02");
        // Waiting for row 1's obstacle to be non-empty makes sure the second row is bound before
        // its fields are read.
        waitFor(() -> rows("pullRecycler") >= 2 && !rowText("pullRecycler", 1, "tvObstacle").isEmpty());
        assertEquals("工期紧", rowText("pullRecycler", 0, "tvObstacle"));
        assertEquals("万象地产集团", rowText("pullRecycler", 1, "tvProjectName"));
        // Row 1 is the 2024-03-01 item: created_user_id 2 shows as 李四 and user_ids [3] as 王五.
        assertEquals("李四", rowText("pullRecycler", 1, "tvUserName"));
        assertEquals("王五", rowText("pullRecycler", 1, "tvUserNames"));
    }
}
