package com.torralin.zixun.tendering;

import android.content.Intent;
import android.view.View;

import com.torralin.zixun.developer.DeveloperSteps;
import com.torralin.zixun.ui.strategynew.StrategyManagerNewDetailActivity;
import com.torralin.zixun.ui.strategynew.plan.TenderingPlanActivity;
import com.torralin.zixun.ui.strategynew.plan.TenderingPlanDetailActivity;

import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Shared steps of the tendering tests: seed a plan on the seeded customer 1 (owner 李四, partner 王五), reach its screens. */
public abstract class TenderingSteps extends DeveloperSteps {

    /** An open plan of customer 1 with the given agreement period. */
    protected long plan(String from, String to) {
        return server.add("tendering_plan", "{\"dg_centrally_id\":1,\"agreement_start_at\":\"" + from + "\",\"agreement_end_at\":\"" + to
                + "\",\"status\":1,\"contact_name\":\"赵经理\",\"dg_centrally_participating_brand_ids\":[\"2\"],\"user_id\":2,\"created_user_id\":2}");
    }

    /** Logs in as user and opens the customer's detail screen (SDET), then its tendering plans. */
    protected TenderingPlanActivity plans(String user) {
        login(user);
        host.start(StrategyManagerNewDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), StrategyManagerNewDetailActivity.class).putExtra("key_id", 1));
        await(StrategyManagerNewDetailActivity.class);
        waitFor(() -> text("tvProjectName").equals("万象地产集团"));
        click("llStrategyDetailPlan");
        return await(TenderingPlanActivity.class);
    }

    /** From the plan list, the detail of the plan whose row shows this period. */
    protected TenderingPlanDetailActivity detail(String period) {
        waitFor(() -> rows("pullRecycler") > 0);
        clickRow("pullRecycler", period);
        TenderingPlanDetailActivity d = await(TenderingPlanDetailActivity.class);
        waitFor(() -> !text("tvTenderingPlanStartTime").isEmpty());
        return d;
    }

    protected TenderingPlanDetailActivity detail(String user, String period) {
        plans(user);
        return detail(period);
    }

    /** The rows a list screen on top holds (its dataList). */
    protected int data() {
        List<?> d = ReflectionHelpers.getField(host.top(), "dataList");
        return d == null ? 0 : d.size();
    }

    /** A view of the popup window shown last. */
    protected View pop(String id) {
        View root = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    /** All texts under a view, joined. */
    protected static String texts(View v) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    protected void tap(View v) {
        v.performClick();
        host.settle();
    }
}
