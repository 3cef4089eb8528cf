/*
 * Renders tree nodes as ListView rows from list_item3 on top of TreeListViewAdapter, giving leaf
 * rows a checkbox and an image loaded from the node's head URL. getConvertView caches views in a
 * ViewHolder kept as the row's tag and sets the node icon. For leaves it then shows the checkbox
 * and image, with the checkbox mirroring the node's select flag. Last, it hides both again when
 * the head URL is empty. getSelectedNodes gathers the selected nodes from mNodes.
 */
package com.torralin.zixun.widgets.customtreeview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.utils.imageloader.GlideImgManager;
import com.torralin.zixun.widgets.customtreeview.tree.Node;
import com.torralin.zixun.widgets.customtreeview.tree.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyTreeListViewAdapter1<T> extends TreeListViewAdapter<T> {
    Context context;
    /**
     * Typed to the listener interface nested in MyTreeListViewAdapter, not the one declared in
     * this class, and the setter takes the same type.
     */
    private MyTreeListViewAdapter.OnTreeNodeChooseListener onTreeNodeChooseListener;
    private boolean isSingle = true;
    /**
     * Static, so all instances of this class share it; each getSelectedNodes call swaps in a new
     * list.
     */
    private static List<Node> nodeList;

    public MyTreeListViewAdapter1(ListView mTree, Context context, List<T> datas, int defaultExpandLevel, boolean isShow) throws IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel, isShow);
        this.context = context;
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item3, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nodeIcon = (ImageView) convertView
                    .findViewById(R.id.id_treenode_icon);
            viewHolder.nameText = (TextView) convertView
                    .findViewById(R.id.id_treenode_name);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cbSelect);
            RelativeLayout treeLayout= convertView.findViewById(R.id.rlTree);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.ivIcon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // -1 means no icon; INVISIBLE keeps its layout space.
        if (node.getIcon() == -1) {
            viewHolder.nodeIcon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.nodeIcon.setVisibility(View.VISIBLE);
            viewHolder.nodeIcon.setImageResource(node.getIcon());
        }
        if (node.isLeaf()) {

            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            // Recycled rows keep their old checked state, so it is set on every bind from the
            // node's select flag.
            viewHolder.checkBox.setChecked(node.isSelect());

        } else {
            viewHolder.icon.setVisibility(View.GONE);
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        // Runs for inner rows too, even though their image view is GONE.
        GlideImgManager.loadImage(context, node.getHeadUrl(), viewHolder.icon);
        viewHolder.nameText.setText(node.getName());
        // This check comes after the leaf branch and overrides it, so a leaf with an empty head
        // URL shows neither checkbox nor image. getHeadUrl must not return null here, since equals
        // is called on its result.
        if (node.getHeadUrl().equals("")) {
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.icon.setVisibility(View.GONE);
        }

        return convertView;
    }

    private final class ViewHolder {
        ImageView nodeIcon;
        TextView nameText;
        CheckBox checkBox;
        ImageView icon;
    }

    /**
     * <p>功能：获取选中的节点</p>
     * <p>  是否选中：@see Node.isSelect()</p>
     *
     * @return 选中的节点列表
     */
    public List<Node> getSelectedNodes() {
        nodeList = new ArrayList<Node>();
        for (int i = 0; i < mNodes.size(); i++) {
            if (mNodes.get(i).isSelect()) {
                nodeList.add(mNodes.get(i));
            }
        }
        return nodeList;
    }

    public interface OnTreeNodeChooseListener {
        /**
         * 返回选中的节点列表
         */
        void OnTreeNodeChoose(List<Node> list);
    }

    public void setOnTreedNodeChooseListener(MyTreeListViewAdapter.OnTreeNodeChooseListener onTreeNodeChooseListener) {
        this.onTreeNodeChooseListener = onTreeNodeChooseListener;
    }

}
