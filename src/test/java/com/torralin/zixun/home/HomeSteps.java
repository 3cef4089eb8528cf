package com.torralin.zixun.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torralin.zixun.AppTestBase;
import com.torralin.zixun.ui.MainActivity;

/** Shared steps of the home and city insight tests: open the dashboard, tap rows, read a screen's texts. */
public abstract class HomeSteps extends AppTestBase {
    static final String NOW = java.time.LocalDate.now() + " 10:00:00";

    /** Logs in and waits for the dashboard's figures (its pull-to-refresh loads them after a second). */
    protected MainActivity home(String user) {
        MainActivity main = login(user);
        figures();
        return main;
    }

    /** Pulls the dashboard down to reload it, as a user would, and waits for the new figures. */
    protected void pull() {
        ((com.torralin.zixun.utils.PullScrollView) view("refresh_layout")).refreshWithPull();
        figures();
    }

    /** Waits, as a user does, until the refresh header has closed, its answer has come and every tile shows its figure. */
    private void figures() {
        until(() -> {
            String s = screen(); // lays the tiles out
            ViewGroup kit = (ViewGroup) view("gvHomeSaleKit");
            for (int i = 0; i < kit.getChildCount(); i++)
                if (((TextView) kit.getChildAt(i).findViewById(com.torralin.zixun.R.id.tvHomeItemSaleNum)).length() == 0) return false;
            return kit.getChildCount() > 0 && !s.contains("正在刷新");
        });
    }

    /** The number a dashboard tile shows under its name. */
    protected int tile(String name) {
        String s = screen();
        int i = s.indexOf("|" + name + "|");
        if (i < 0) throw new AssertionError("no tile " + name + " in " + s);
        String rest = s.substring(i + name.length() + 2);
        return Integer.parseInt(rest.substring(0, rest.indexOf('|')));
    }

    /** Sets a city screen's period through CityContractTimeSelectorActivity: period 1-4 quarters, 5-6 halves, 7 the year. */
    protected void cityPeriod(String timeView, int year, int period) {
        click(timeView);
        Activity select = await(com.torralin.zixun.ui.newUi.CityContractTimeSelectorActivity.class);
        click("tvSelectTime");
        com.torralin.zixun.widgets.pickerview.view.OptionsPickerView<?> p = org.robolectric.util.ReflectionHelpers.getField(select, "timePickerView");
        p.setSelectOptions(year - 2000, period - 1, 0); // as the wheels are turned
        click("pickerSubmit");
        click("toolbar_right_title");
        answered();
    }

    /** Adds a sale (project) record as another user's create would. */
    protected long sale(String name, int city, int volume, String at, String more) {
        return server.add("sale", "{\"name\":\"" + name + "\",\"user_id\":2,\"province_id\":" + (city / 100) + ",\"city_id\":" + city
                + ",\"volume\":" + volume + ",\"created_at\":\"" + at + " 10:00:00\"" + more + "}");
    }

    /** Taps row pos of a ListView/GridView, or of the RecyclerView inside the view with this id. */
    protected void row(String id, int pos) {
        View v = view(id);
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, list.getItemIdAtPosition(pos));
        } else {
            RecyclerView rv = recycler(v);
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        }
        host.settle();
    }

    static RecyclerView recycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = recycler(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        return null;
    }

    /** Every text shown on the top screen (lists laid out first), joined by '|'. */
    protected String screen() {
        Activity a = host.top();
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StringBuilder b = new StringBuilder();
        texts(root, b);
        return b.toString();
    }

    private static void texts(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
    }
}
