/*
 * The constructor builds the tree in four steps: it wraps each row in a Node, links children to
 * parents by id, walks each root depth-first into mAllNodes to set the starting expansion, then
 * copies the visible nodes into mNodes. Every element of datas must be a MyNodeBean. The item
 * click listener is installed on the given ListView here. A tap toggles the node and rebuilds
 * mNodes before notifying the list.
 */
package com.torralin.zixun.widgets.customtreeview.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.torralin.zixun.R;
import com.torralin.zixun.widgets.customtreeview.bean.MyNodeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree shown in a ListView: the data rows (MyNodeBean, linked by parent id) become Nodes; a tap on
 * a node with children expands or collapses it, and every tap goes to the OnTreeNodeClickListener.
 * mNodes holds the nodes now shown, indented by depth; subclasses draw each row.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * After construction, holds every node in depth-first tree order; mNodes is its visible
     * subset, in the same order.
     */
    protected List<Node> mAllNodes = new ArrayList<>();
    protected List<Node> mNodes = new ArrayList<>();
    private OnTreeNodeClickListener onTreeNodeClickListener;

    public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel, boolean isHide) throws IllegalAccessException {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        for (T data : datas) {
            // Each element is cast, so any element that is not a MyNodeBean throws
            // ClassCastException.
            MyNodeBean bean = (MyNodeBean) data;
            mAllNodes.add(new Node(bean.getId(), bean.getpId(), bean.getName(), bean.getHeadUrl()));
        }
        for (Node n : mAllNodes) {
            for (Node m : mAllNodes) {
                // The parent == null test attaches a child only to the first matching node: with
                // two nodes of id 5, a child with pId 5 goes to the one listed first. A node whose
                // pId matches no id stays a root.
                if (m != n && m.getpId() == n.getId() && m.parent == null) {
                    n.children.add(m);
                    m.parent = n;
                }
            }
        }
        List<Node> sorted = new ArrayList<>();
        for (Node n : mAllNodes) {
            // Only roots start a walk; children come in through recursion, so each child lands
            // right after its parent and earlier siblings' subtrees.
            if (n.parent == null) {
                addInOrder(sorted, n, defaultExpandLevel);
            }
        }
        mAllNodes = sorted;
        filterVisible();
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The toggle rebuilds mNodes first. Only the node's descendants, which follow it,
                // are added or removed, so get(position) still returns the tapped node.
                expandOrCollapse(position);
                onNodeClick(mNodes.get(position), position);
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(mNodes.get(position), position);
                }
            }
        });
    }

    private void addInOrder(List<Node> out, Node node, int defaultExpandLevel) {
        out.add(node);
        // Nodes shallower than defaultExpandLevel start expanded: with 1, roots are open and their
        // children closed.
        node.setExpand(node.getLevel() < defaultExpandLevel);
        for (Node child : node.children) {
            addInOrder(out, child, defaultExpandLevel);
        }
    }

    private void filterVisible() {
        mNodes.clear();
        for (Node n : mAllNodes) {
            if (n.isVisible()) {
                // Icons follow the state at this refresh: −1 for a leaf, the up arrow when
                // expanded, the down arrow when collapsed.
                n.setIcon(n.isLeaf() ? -1 : n.isExpand() ? R.drawable.ic_home_up : R.drawable.ic_home_down);
                mNodes.add(n);
            }
        }
    }

    private void expandOrCollapse(int position) {
        Node n = mNodes.get(position);
        if (!n.isLeaf()) {
            n.setExpand(!n.isExpand());
            filterVisible();
            notifyDataSetChanged();
        }
    }

    /** Hook for a subclass that acts on a tap itself; runs before the listener. */
    protected void onNodeClick(Node node, int position) {
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when rows expand or collapse.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        // Indents 30 px per level and replaces any padding the row layout had.
        convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
        return convertView;
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);

        void onCheckChange(Node node, int position, List<Node> selectedNodes);
    }
}
