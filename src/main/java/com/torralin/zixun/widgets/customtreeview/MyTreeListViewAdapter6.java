/*
 * Draws each tree row and handles picks. A pick lives on each Node's select flag, while idList
 * holds ids chosen earlier, compared as strings. choose() is the single entry point for a pick,
 * reached from the name's click listener and from onNodeClick, so a subclass can override it to
 * act on a pick instead. getSelectedNodes reads mAllNodes, not the rows now shown.
 */
package com.torralin.zixun.widgets.customtreeview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.widgets.customtreeview.tree.Node;
import com.torralin.zixun.widgets.customtreeview.tree.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Multiple choice tree on list_item2. Tapping a leaf row or any node's name picks or unpicks it;
 * tapping a parent row elsewhere expands it. Nodes whose id is in idList were chosen before: they
 * show as chosen and cannot be picked again.
 */
public class MyTreeListViewAdapter6<T> extends TreeListViewAdapter<T> {
    /**
     * Kept apart from the context used for inflating and colours, so subclasses can act on the
     * host screen.
     */
    protected Context activity;
    private ArrayList<String> idList;

    public MyTreeListViewAdapter6(ListView mTree, Context context, Context activity, List<T> datas, ArrayList<String> idList, int defaultExpandLevel, boolean isHide) throws IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel, isHide);
        this.activity = activity;
        // A null list becomes empty, so the contains() checks below need no null test.
        this.idList = idList != null ? idList : new ArrayList<String>();
    }

    @Override
    public View getConvertView(final Node node, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are reused, so every view and listener below is set again and no state carries
            // over from the row's previous node.
            convertView = mInflater.inflate(R.layout.list_item2, parent, false);
        }
        ImageView nodeIcon = (ImageView) convertView.findViewById(R.id.id_treenode_icon);
        TextView nameText = (TextView) convertView.findViewById(R.id.id_treenode_name);
        RelativeLayout treeLayout = (RelativeLayout) convertView.findViewById(R.id.rlTree);
        ImageView headView = (ImageView) convertView.findViewById(R.id.ivHead);
        nameText.setText(node.getName());
        // The name has its own click listener, so a tap on it picks without reaching the list's
        // item click, which is what expands a parent.
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(node);
            }
        });
        // −1 marks a leaf; INVISIBLE keeps the icon's space so names stay aligned.
        if (node.getIcon() == -1) {
            nodeIcon.setVisibility(View.INVISIBLE);
        } else {
            nodeIcon.setVisibility(View.VISIBLE);
            nodeIcon.setImageResource(node.getIcon());
        }
        headView.setVisibility(StringUtils.isNullOrEmpty(node.getHeadUrl()) ? View.VISIBLE : View.GONE);
        // Ids are compared as text, so node id 12 matches the string "12" in idList.
        boolean chosen = node.isSelect() || idList.contains(node.getId() + "");
        treeLayout.setBackgroundColor(mContext.getResources().getColor(chosen ? R.color.color_7f9cbd : R.color.white));
        nameText.setTextColor(mContext.getResources().getColor(chosen ? R.color.white : R.color.color_666666));
        return convertView;
    }

    @Override
    protected void onNodeClick(Node node, int position) {
        if (node.isLeaf()) {
            choose(node);
        }
    }

    protected void choose(Node node) {
        // Ids in idList are locked and a tap on them changes nothing; any other node's flag
        // toggles and the list redraws.
        if (!idList.contains(node.getId() + "")) {
            node.setSelect(!node.isSelect());
            notifyDataSetChanged();
        }
    }

    /** The picked nodes, collapsed ones included, in tree order. */
    public List<Node> getSelectedNodes() {
        List<Node> nodes = new ArrayList<>();
        for (Node node : mAllNodes) {
            if (node.isSelect()) {
                nodes.add(node);
            }
        }
        return nodes;
    }
}
