/*
 * Shows a tree of nodes from the starting intent and lets the user toggle selection on third-level
 * leaf nodes, keeping two parallel lists of the chosen IDs and names. The intent also supplies the
 * IDs and names already chosen, and initData hands those IDs to the tree adapter together with the
 * tree data. Each toggle updates both lists and redraws the tree. Either button returns both lists
 * to the caller under listNode and listName, the cancel button first emptying them.
 */
package com.torralin.zixun.ui.strategy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torralin.zixun.R;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.widgets.ListViewForScrollView;
import com.torralin.zixun.widgets.customtreeview.MyTreeListViewAdapter3;
import com.torralin.zixun.widgets.customtreeview.bean.MyNodeBean;
import com.torralin.zixun.widgets.customtreeview.tree.Node;
import com.torralin.zixun.widgets.customtreeview.tree.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.List;

//市场经理选择树
public class SelectorStrategyManagerActivity extends BaseActivity implements View.OnClickListener {

    private Button btnSaleLeads,btnCancel;
    private ListViewForScrollView treeLv;
    private List<MyNodeBean> mDatas = new ArrayList<>();
    private MyTreeListViewAdapter3<MyNodeBean> adapter;
    private boolean isHide = true;
    private String name = "";
    /**
     * Parallel lists: entry i of idList is the ID, stored as a string, of the name at entry i of
     * listName. initData2 replaces both with the intent's lists, which are null if the intent
     * lacks those extras.
     */
    private ArrayList<String> listName = new ArrayList<>();
    private ArrayList idList = new ArrayList<>();
    /**
     * userId and name hold the most recently clicked selectable node and are reused by the removal
     * loops below.
     */
    private int userId;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The intent must be read before initData runs, because the adapter is built from mDatas
        // and idList.
        mDatas=(List<MyNodeBean>)getIntent().getSerializableExtra("category");
        idList=getIntent().getStringArrayListExtra("idList");
        listName=getIntent().getStringArrayListExtra("listName");
        initData();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_sale_leads_category,R.string.title_sale_category, MODE_BACK);
    }

    @Override
    protected void initView() {
        treeLv = findViewById(R.id.tree_lv);
        btnSaleLeads = findViewById(R.id.btnSaleLeads);
        btnCancel = findViewById(R.id.btnCancel);
        btnSaleLeads.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    public void initData() {
        try {
            // The current selection list is handed to the adapter along with the tree data, so
            // choices made earlier reach the new tree.
            adapter = new MyTreeListViewAdapter3<>(treeLv, this, mDatas, 0, isHide,idList);
            adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    //只有第三级才是市场经理，才能被选中
                    if (node.isLeaf() && node.isLeaf()) {
                        // The value from getHeadUrl is parsed as an integer and must equal 3. A
                        // click on a node at any other level is ignored, and a value that does not
                        // parse throws NumberFormatException.
                        if (Integer.parseInt(node.getHeadUrl())!=3){
                            return;
                        }
                        userId = node.getId();
                        name = node.getName();

                        //设置一个全局的ID集合，用于保存选中的ID，在每次设置选中时先判断集合中有没，有将集合中的ID移除，更新集合
                        //如果没有，将集合中的ID设置为选中，并将其ID添加到ID集合。
                        if (node.isSelect()) {
                            node.setSelect(false);
                            // removedIndex keeps the position the ID was taken from, so that the
                            // matching name can be dropped from the same position in listName.
                            int removedIndex = -1;
                            for (int i = 0; i < idList.size(); i++) {
                                // IDs are compared as numbers after toString, so a stored "12"
                                // matches userId 12.
                                if (Integer.parseInt(idList.get(i).toString()) == userId) {
                                    idList.remove(i);
                                    removedIndex = i;
                                }
                            }
                            for (int i = 0; i < listName.size(); i++) {
                                // A name is removed only if it sits at the same index as the
                                // removed ID and is equal to the node's name. For example, with
                                // idList [5, 9] and listName [A, B], deselecting 9 named B removes
                                // index 1 from both lists.
                                if (i == removedIndex && listName.get(i).equals(name)){
                                    listName.remove(i);
                                    break;
                                }
                            }
                        } else {
                            node.setSelect(true);
                            // The ID is appended as a String so the list keeps the same element
                            // type as the string list read from the intent.
                            idList.add(userId+"");
                            listName.add(name);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onCheckChange(Node node, int position, List<Node> list) {

                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        treeLv.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // intent stays null for any other view, and in that case nothing is returned and the
        // screen stays open.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.btnSaleLeads:
                intent = new Intent();
                break;
            case R.id.btnCancel:
                // Cancel returns empty lists rather than the selection the screen started with.
                idList.clear();
                listName.clear();
                intent = new Intent();
                break;
        }
        if (intent != null) {
            // Both buttons return RESULT_OK, so the caller can only tell the two apart by whether
            // the lists are empty.
            intent.putExtra("listNode", idList);
            intent.putExtra("listName", listName);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
