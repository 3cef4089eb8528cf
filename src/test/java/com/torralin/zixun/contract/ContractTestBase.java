package com.torralin.zixun.contract;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torralin.zixun.AppTestBase;
import com.torralin.zixun.R;
import com.torralin.zixun.ui.MainActivity;
import com.torralin.zixun.ui.ProjectContractManagerActivity;
import com.torralin.zixun.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the contract tests: seed projects, contracts, plans and records; open the contract list; read and tap rows. */
abstract class ContractTestBase extends AppTestBase {

    long project(String name, long owner) {
        return server.add("project", "{\"name\":\"" + name + "\",\"user_id\":" + owner + ",\"project_status\":1,\"partner_user_ids\":[]}");
    }

    /** A contract of owner on project with the given amount; extra is more JSON fields (",\"k\":v" or ""). */
    long contract(long project, long owner, String name, String amount, String extra) {
        return server.add("contract", "{\"project_id\":" + project + ",\"user_id\":" + owner + ",\"created_user_id\":" + owner + ",\"name\":\"" + name
                + "\",\"number\":\"HT-" + name + "\",\"amount\":\"" + amount + "\",\"return_amount\":\"0\",\"contract_type\":\"1\",\"sign_at\":\"2024-03-01\"" + extra + "}");
    }

    long plan(long contract, String price, String at) {
        return server.add("contract_plan", "{\"contract_id\":" + contract + ",\"return_period\":\"1\",\"plan_return_price\":\"" + price + "\",\"plan_return_at\":\"" + at + "\",\"desc\":\"\"}");
    }

    /** Logs in as user, waits for the home data, taps 合同管理 and waits for the first page. */
    ProjectContractManagerActivity openContracts(String user) {
        MainActivity main = login(user);
        waitFor(() -> UserUtils.getIsManager() > 0);
        AdapterView<?> grid = main.findViewById(R.id.gvHomeCategory);
        grid.performItemClick(grid.getChildAt(2), 2, grid.getItemIdAtPosition(2));
        ProjectContractManagerActivity list = await(ProjectContractManagerActivity.class);
        waitFor(() -> text("tvProjectContractNum").startsWith("共计"));
        return list;
    }

    /** The texts of the views with this id in the top screen's rows, in order (the list laid out tall enough for all). */
    List<String> texts(String id) {
        RecyclerView rv = recycler(host.top().getWindow().getDecorView());
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 20000);
        List<String> out = new ArrayList<>();
        collect(rv, host.top().getResources().getIdentifier(id, "id", host.top().getPackageName()), out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        if (v.getId() == id && v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    static RecyclerView recycler(View v) {
        if (v instanceof RecyclerView && v.getVisibility() == View.VISIBLE) return (RecyclerView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = recycler(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    /** Taps row pos of the top screen's (first) list. */
    void row(int pos) {
        texts("tvProjectContractName");
        recycler(host.top().getWindow().getDecorView()).findViewHolderForAdapterPosition(pos).itemView.performClick();
        host.settle();
    }

    /** The content of the popup window shown last. */
    View popup() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w.getContentView();
    }

    void clickIn(View root, int id) {
        root.findViewById(id).performClick();
        host.settle();
    }
}
