package com.torralin.zixun.contract;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torralin.zixun.AppTestBase;
import com.torralin.zixun.R;
import com.torralin.zixun.standin.StandInServer;
import com.torralin.zixun.ui.MainActivity;
import com.torralin.zixun.ui.ProjectContractManagerActivity;
import com.torralin.zixun.ui.ProjectContractManagerDetailActivity;
import com.torralin.zixun.ui.ProjectManagementActivity;
import com.torralin.zixun.ui.ProjectManagerDetailActivity;
import com.torralin.zixun.widgets.customtreeview.tree.Node;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the contract tests: seed and read records, open the contract list and a contract, read and tap rows, pickers, popups. */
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
        return server.add("contract_plan", "{\"contract_id\":" + contract + ",\"return_period\":\"1\",\"plan_return_price\":\"" + price + "\",\"plan_return_at\":\"" + at + "\"}");
    }

    long record(long contract, long plan, String price, String at) {
        return server.add("contract_record", "{\"contract_id\":" + contract + ",\"plan_id\":" + plan + ",\"price\":\"" + price + "\",\"return_at\":\"" + at + "\"}");
    }

    /** What the stand-in server holds under kind (read through its package-private store). */
    @SuppressWarnings("unchecked")
    List<JsonObject> stored(String kind) {
        try {
            Field f = StandInServer.class.getDeclaredField("store");
            f.setAccessible(true);
            Object st = f.get(server);
            Method all = st.getClass().getDeclaredMethod("all", String.class);
            all.setAccessible(true);
            synchronized (st) {
                return (List<JsonObject>) all.invoke(st, kind);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    JsonObject stored(String kind, long id) {
        for (JsonObject o : stored(kind)) if (o.get("id").getAsLong() == id) return o;
        return null;
    }

    /** Logs in as user, taps 合同管理 on the home grid and waits for the first page. */
    ProjectContractManagerActivity openContracts(String user) {
        tapItem(login(user).findViewById(R.id.gvHomeCategory), 2);
        ProjectContractManagerActivity list = await(ProjectContractManagerActivity.class);
        waitFor(() -> text("tvProjectContractNum").startsWith("共计"));
        return list;
    }

    /** Opens the contract list as user and taps row pos; waits for the contract's name on the detail screen. */
    ProjectContractManagerDetailActivity openContract(String user, int pos, String name) {
        openContracts(user);
        row(null, pos);
        ProjectContractManagerDetailActivity d = await(ProjectContractManagerDetailActivity.class);
        waitFor(() -> name.equals(text("tvProjectContractName")));
        return d;
    }

    /** Logs in as user and opens the only project in the 项目管理 list; waits for its name. */
    ProjectManagerDetailActivity openProject(String user, String name) {
        tapItem(login(user).findViewById(R.id.gvHomeCategory), 1);
        await(ProjectManagementActivity.class);
        waitFor(() -> list(null).findViewHolderForAdapterPosition(0) != null);
        row(null, 0);
        ProjectManagerDetailActivity d = await(ProjectManagerDetailActivity.class);
        waitFor(() -> name.equals(text("tvProjectName")));
        return d;
    }

    void tapItem(AdapterView<?> v, int pos) {
        v.performItemClick(v.getChildAt(pos), pos, v.getItemIdAtPosition(pos));
        host.settle();
    }

    /** The top screen's list (by id, or the first visible one), laid out tall enough for all its rows. */
    RecyclerView list(String id) {
        View root = host.top().getWindow().getDecorView();
        RecyclerView rv = (RecyclerView) (id == null ? find(root) : view(id));
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 20000);
        return rv;
    }

    private static RecyclerView find(View v) {
        if (v instanceof RecyclerView && v.getVisibility() == View.VISIBLE) return (RecyclerView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = find(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    /** The shown texts of the views with this id in the first list's rows. */
    List<String> texts(String id) {
        return texts(list(null), id);
    }

    List<String> texts(View root, String id) {
        List<String> out = new ArrayList<>();
        collect(root, host.top().getResources().getIdentifier(id, "id", host.top().getPackageName()), out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id && v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    View rowView(String listId, int pos) {
        return list(listId).findViewHolderForAdapterPosition(pos).itemView;
    }

    void row(String listId, int pos) {
        rowView(listId, pos).performClick();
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

    /** Taps the row that opens a picker until its options have loaded and it shows. */
    void openPicker(String id) {
        waitFor(() -> {
            click(id);
            return wheel(host.top().getWindow().getDecorView()) != null;
        });
    }

    /** Turns the shown picker's first wheel to index and confirms. */
    void pick(int index) {
        wheel(host.top().getWindow().getDecorView()).setCurrentItem(index);
        click("pickerSubmit");
    }

    /** Taps the tree row with this name (departments expand). */
    void tapNode(String listId, String name) {
        AdapterView<?> lv = (AdapterView<?>) view(listId);
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (name.equals(((Node) lv.getAdapter().getItem(i)).getName())) {
                lv.performItemClick(null, i, i);
                host.settle();
                return;
            }
        throw new AssertionError("no node " + name);
    }

    private long lastSubmit;

    /** Submits the top form through its toolbar's right title (2 s after the last one: the app drops faster taps). */
    void submit() {
        idle(Math.max(0, lastSubmit + 2100 - System.currentTimeMillis()));
        click("toolbar_right_title");
        lastSubmit = System.currentTimeMillis();
    }
}
