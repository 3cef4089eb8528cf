/*
 * Nodes link into a tree through parent and children, which TreeListViewAdapter in this package
 * fills in. Depth and visibility are not stored; they are computed on each call by walking up the
 * parent links.
 */
package com.torralin.zixun.widgets.customtreeview.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the tree list: its data, its place in the tree, expanded and selected state.
 */
public class Node {
    private final int id;
    private final int pId;
    private final String name;
    private final String headUrl;
    /**
     * −1 means no icon; the adapter sets an arrow for parents on each refresh.
     */
    private int icon = -1;
    private boolean expand;
    private boolean select;
    Node parent;
    final List<Node> children = new ArrayList<>();

    public Node(int id, int pId, String name, String headUrl) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.headUrl = headUrl;
    }

    public int getId() {
        return id;
    }

    int getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public int getIcon() {
        return icon;
    }

    void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    boolean isExpand() {
        return expand;
    }

    void setExpand(boolean expand) {
        this.expand = expand;
        // Collapsing cascades down, so reopening a node shows only its direct children; expanding
        // changes only this node.
        if (!expand) {
            for (Node child : children) {
                child.setExpand(false);
            }
        }
    }

    /** Depth in the tree: 0 for a root. */
    int getLevel() {
        // Recurses up the parent chain, so a grandchild of a root returns 2; the cost grows with
        // depth.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /** Shown when every ancestor is expanded. */
    boolean isVisible() {
        return parent == null || (parent.isExpand() && parent.isVisible());
    }
}
