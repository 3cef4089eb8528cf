/*
 * Renders tree nodes as ListView rows from list_item2 like the other tree adapters, and also
 * preselects leaves whose id appears in the idList passed at construction. getConvertView caches
 * views in a ViewHolder and writes the name, node icon and head view. When it binds a leaf, it
 * sets the leaf's select flag if any idList entry parses to its id, and selected leaves then get
 * colored text. Within this class the marking happens only while a leaf row is bound, so
 * getSelectedNodes counts a preselected leaf once its row has been drawn.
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

public class MyTreeListViewAdapter3<T> extends TreeListViewAdapter<T> {
    Context context;
    private OnTreeNodeChooseListener onTreeNodeChooseListener;
    private boolean isSingle = true;
    private static List<Node> nodeList;
    /**
     * Raw list of preselected ids. Each entry's toString must parse as an int, and the list must
     * not be null because its size is read for every leaf row.
     */
    private ArrayList idList;

    public MyTreeListViewAdapter3(ListView mTree, Context context, List<T> datas, int defaultExpandLevel, boolean isShow, ArrayList idList) throws IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel, isShow);
        this.context = context;
        this.idList=idList;
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item2, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nodeIcon = (ImageView) convertView
                    .findViewById(R.id.id_treenode_icon);
            viewHolder.nameText = (TextView) convertView
                    .findViewById(R.id.id_treenode_name);
            RelativeLayout treeLayout= convertView.findViewById(R.id.rlTree);
            ImageView img = convertView.findViewById(R.id.ivIcon);
            viewHolder.headView=convertView.findViewById(R.id.ivHead);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nameText.setText(node.getName());
        if (node.getIcon() == -1) {
            viewHolder.nodeIcon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.nodeIcon.setVisibility(View.VISIBLE);
            viewHolder.nodeIcon.setImageResource(node.getIcon());
        }

        if (StringUtils.isNullOrEmpty(node.getHeadUrl())){
            viewHolder.headView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.headView.setVisibility(View.GONE);

        }

        if (node.isLeaf()) {//最后一级别

            //在预选id列表中的节点标记为选中
            if (idList.size()>0){
                for (int i = 0; i < idList.size(); i++) {
                    // Example: an idList holding "5" and 8 selects a leaf whose id is 8. Entries
                    // are compared as ints after toString, so a non-numeric entry makes parseInt
                    // throw NumberFormatException.
                    if (Integer.parseInt(idList.get(i).toString())==  node.getId()){
                        // This loop sets the flag but never clears it, so a node stays selected
                        // after a later bind finds no match.
                        node.setSelect(true);
                    }
                }

            }

            // Runs after the marking, so a preselected leaf is colored on the same bind.
            viewHolder.nameText.setTextColor(node.isSelect() ? context.getResources().getColor(R.color.color_7f9cbd) :
                    context.getResources().getColor(R.color.color_666666));
        } else {//一级 二级等字体颜色
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.color_666666));

        }
        return convertView;
    }

    private final class ViewHolder {
        ImageView nodeIcon;
        TextView nameText;
        ImageView headView;
    }

    /**
     * <p>功能：获取选中的节点</p>
     * <p>  是否选中：@see Node.isSelect()</p>
     *
     * @return 选中的节点列表
     */
    public List<Node> getSelectedNodes() {
        // Returns a fresh list, in list order, of every node in mNodes whose select flag is set.
        nodeList = new ArrayList<>();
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
