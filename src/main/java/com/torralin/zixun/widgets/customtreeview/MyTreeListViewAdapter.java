/*
 * Turns each visible tree node into a ListView row built from list_item2, on top of
 * TreeListViewAdapter, which supplies mInflater and the node list mNodes. getConvertView reuses
 * recycled rows through a ViewHolder kept as the row's tag, then writes the name, the node icon
 * and the head image visibility. Leaf rows show selection by swapping background and text colors,
 * while inner rows stay white with grey text. getSelectedNodes collects the nodes whose select
 * flag is set.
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

public class MyTreeListViewAdapter<T> extends TreeListViewAdapter<T> {
    Context context;
    private OnTreeNodeChooseListener onTreeNodeChooseListener;
    private boolean isSingle = true;
    /**
     * Static, so every instance of this class shares one reference; each getSelectedNodes call
     * replaces it with a new list.
     */
    private static List<Node> nodeList;

    public MyTreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel, boolean isShow) throws IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel, isShow);
        this.context = context;
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // No recycled row is available, so the layout is inflated and its views are looked up once
        // and cached in the holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item2, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nodeIcon = (ImageView) convertView
                    .findViewById(R.id.id_treenode_icon);
            viewHolder.nameText = (TextView) convertView
                    .findViewById(R.id.id_treenode_name);
            viewHolder.treeLayout= convertView.findViewById(R.id.rlTree);
            ImageView img = convertView.findViewById(R.id.ivIcon);
            viewHolder.headView =  convertView.findViewById(R.id.ivHead);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nameText.setText(node.getName());
        // An icon id of -1 means no icon; INVISIBLE still takes up layout space, unlike GONE.
        if (node.getIcon() == -1) {
            viewHolder.nodeIcon.setVisibility(View.INVISIBLE);
        } else {
            // Both branches set visibility because a recycled row keeps whatever its previous node
            // set.
            viewHolder.nodeIcon.setVisibility(View.VISIBLE);
            viewHolder.nodeIcon.setImageResource(node.getIcon());
        }

        // The head view is shown when the node has no head URL, null or empty, and hidden when it
        // has one.
        if (StringUtils.isNullOrEmpty(node.getHeadUrl())) {
            viewHolder.headView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.headView.setVisibility(View.GONE);
        }

        if (node.isLeaf()) {//最后一级别
            viewHolder.treeLayout.setBackgroundColor(node.isSelect() ? context.getResources().getColor(R.color.color_7f9cbd) :
                    context.getResources().getColor(R.color.white));
            viewHolder.nameText.setTextColor(node.isSelect() ? context.getResources().getColor(R.color.white) :
                    context.getResources().getColor(R.color.color_666666));
        } else {//一级 二级等字体背景
            viewHolder.treeLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.color_666666));

        }
        return convertView;
    }

    private final class ViewHolder {
        ImageView nodeIcon;
        TextView nameText;
        RelativeLayout treeLayout;
        ImageView headView;
    }

    /**
     * <p>功能：获取选中的节点</p>
     * <p>  是否选中：@see Node.isSelect()</p>
     *
     * @return 选中的节点列表
     */
    public List<Node> getSelectedNodes() {
        // Builds a fresh list in mNodes order on each call, empty when nothing is selected; its
        // membership is fixed at call time.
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

    public void setOnTreedNodeChooseListener(OnTreeNodeChooseListener onTreeNodeChooseListener) {
        this.onTreeNodeChooseListener = onTreeNodeChooseListener;
    }

}
