package com.torralin.zixun.devdata;

import android.view.View;
import android.widget.AdapterView;

import com.torralin.zixun.developer.DeveloperSteps;
import com.torralin.zixun.ui.strategynew.StrategyManagerNewActivity;
import com.torralin.zixun.ui.strategynew.StrategyManagerNewDetailActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Shared steps of the customer-data tests: reach a module of a strategy customer (seeded 1: 万象地产集团, owner 李四, partner 王五). */
public abstract class DevDataSteps extends DeveloperSteps {

    /** Logs in as user, opens the customer's detail (SDET) from the strategy list's tab, then the module behind entry. */
    protected void module(String user, String tab, String customer, String entry) {
        openStrategy(user);
        await(StrategyManagerNewActivity.class);
        answered(); // the first tab's list (a late answer to it would replace the tab's)
        click(tab);
        waitFor(() -> data() > 0 && row("pullRecycler", 0) != null);
        clickRow("pullRecycler", customer);
        await(StrategyManagerNewDetailActivity.class);
        waitFor(() -> text("tvProjectName").equals(customer));
        click(entry);
    }

    /** The rows the list screen on top holds (its dataList). */
    protected int data() {
        Object a = host.top();
        java.util.List<?> d = org.robolectric.util.ReflectionHelpers.getField(a, a instanceof StrategyManagerNewActivity ? "mDataList" : "dataList");
        return d == null ? 0 : d.size();
    }

    /** Puts the first wheel of the picker shown on row n and submits it. */
    protected void pick(int n) {
        wheel(host.top().getWindow().getDecorView()).setCurrentItem(n);
        click("pickerSubmit");
    }

    /** Taps row pos of list id inside the popup window shown last. */
    protected void popRow(String id, int pos) {
        View root = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AdapterView<?> l = root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
        l.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 1080, 1920);
        l.performItemClick(l.getChildAt(pos), pos, pos);
        host.settle();
    }
}
