package com.torralin.zixun.widgets.customtreeview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.torralin.zixun.widgets.customtreeview.tree.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Department filter tree: dataId, the department now filtered on, shows as chosen. Picking a
 * department ends the activity with RESULT_OK and key_id (its id), type 2 (department) and name.
 */
public class MyTreeListViewAdapter5<T> extends MyTreeListViewAdapter6<T> {

    public MyTreeListViewAdapter5(ListView mTree, Context context, Context activity, List<T> datas, int dataId, int defaultExpandLevel, boolean isHide) throws IllegalAccessException {
        super(mTree, context, activity, datas, new ArrayList<>(Collections.singletonList(dataId + "")), defaultExpandLevel, isHide);
    }

    @Override
    protected void choose(Node node) {
        Intent intent = new Intent();
        intent.putExtra("key_id", node.getId());
        intent.putExtra("type", 2);
        intent.putExtra("name", node.getName());
        ((Activity) activity).setResult(Activity.RESULT_OK, intent);
        ((Activity) activity).finish();
    }
}
