package com.torralin.zixun.project;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torralin.zixun.AppTestBase;
import com.torralin.zixun.R;
import com.torralin.zixun.ui.ProjectManagementActivity;
import com.torralin.zixun.ui.ProjectManagerDetailActivity;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the project tests: the list from the home grid, rows of lists, the detail of a named project. */
public abstract class ProjectSteps extends AppTestBase {

    /** Logs in, taps 项目管理 on the home grid and waits for the first page. */
    protected ProjectManagementActivity projects(String user) {
        login(user);
        AdapterView<?> grid = (AdapterView<?>) view("gvHomeCategory");
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ProjectManagementActivity a = await(ProjectManagementActivity.class);
        waitFor(() -> text("tvProjectManagerNum").startsWith("共计"));
        return a;
    }

    /** Opens the detail of the project with that name from the list on top. */
    protected ProjectManagerDetailActivity detail(String name) {
        int i = names().indexOf(name);
        if (i < 0) throw new AssertionError(name + " not in " + names());
        holder(i).itemView.performClick();
        ProjectManagerDetailActivity d = await(ProjectManagerDetailActivity.class);
        waitFor(() -> name.equals(text("tvProjectName")));
        return d;
    }

    protected ProjectManagerDetailActivity detail(String user, String name) {
        projects(user);
        return detail(name);
    }

    protected RecyclerView recycler() {
        RecyclerView rv = find(host.top().getWindow().getDecorView(), RecyclerView.class);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv;
    }

    protected RecyclerView.ViewHolder holder(int pos) {
        return recycler().findViewHolderForAdapterPosition(pos);
    }

    /** The project names the list on top shows, in order. */
    protected List<String> names() {
        host.settle();
        List<String> out = new ArrayList<>();
        RecyclerView rv = recycler();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            TextView t = h == null ? null : (TextView) h.itemView.findViewById(R.id.tvProjectManagerName);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    /** A view of the popup window shown last. */
    protected View pop(int id) {
        View v = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
        if (v == null) throw new AssertionError("no popup view " + id);
        return v;
    }

    protected void tap(View v) {
        v.performClick();
        host.settle();
    }

    /** The texts of all rows of the RecyclerView with that id, laid out as on screen. */
    protected String rows(String id) {
        host.settle();
        RecyclerView rv = find(view(id), RecyclerView.class);
        if (rv.getAdapter() == null) return "";
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h != null) b.append(texts(h.itemView));
        }
        return b.toString();
    }

    /** All texts under a view, joined (for timelines built of child rows). */
    protected static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    protected static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        return null;
    }
}
