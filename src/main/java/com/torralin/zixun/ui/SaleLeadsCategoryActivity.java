/*
 * Lets the user pick one category from a tree passed in through the Intent and returns it to the
 * caller. initData2 reads the node list from the "category" extra and builds a tree adapter over
 * it. Tapping a leaf whose getHeadUrl value parses to 3 records its id and name and makes it the
 * single selection. The confirm button then returns that choice with RESULT_OK, or does nothing if
 * no node has been picked.
 */
package com.torralin.zixun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torralin.zixun.R;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.widgets.ListViewForScrollView;
import com.torralin.zixun.widgets.customtreeview.MyTreeListViewAdapter4;
import com.torralin.zixun.widgets.customtreeview.bean.MyNodeBean;
import com.torralin.zixun.widgets.customtreeview.tree.Node;
import com.torralin.zixun.widgets.customtreeview.tree.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SaleLeadsCategoryActivity extends BaseActivity implements View.OnClickListener {
    private ListViewForScrollView treeLv;
    private Button btnSaleLeads;
    /**
     * Replaced wholesale by the "category" extra in initData2. The unchecked cast assumes that
     * extra is a List of MyNodeBean.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();
    private MyTreeListViewAdapter4<MyNodeBean> adapter;
    private boolean isHide = true;
    /**
     * Id of the chosen node. It stays 0 until a valid leaf is tapped, and the confirm button
     * treats 0 or below as no selection.
     */
    private int userId;
    private String name = "";

    @Override
    protected void initView() {
        treeLv = (ListViewForScrollView) findViewById(R.id.tree_lv);
        btnSaleLeads = (Button)findViewById(R.id.btnSaleLeads);
        btnSaleLeads.setOnClickListener(this);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        mDatas = (List<MyNodeBean>)getIntent().getSerializableExtra("category");
        initData();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_category_selector, R.string.title_lose_category, MODE_BACK);
    }

    public void initData() {
        try {
            // Built with level 0 and isHide true. If the constructor throws one of the caught
            // exceptions, adapter stays null and the list is given no adapter.
            adapter = new MyTreeListViewAdapter4<>(treeLv, this, mDatas, 0, isHide);
            adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    if (node.isLeaf()) {
                        // 只有类型为 3 的叶子节点可选
                        if (Integer.parseInt(node.getHeadUrl()) != 3)
                            return;
                        userId = node.getId();
                        name = node.getName();
                        // Single choice: the tapped node is marked selected and every other node
                        // reported as selected is cleared.
                        node.setSelect(true);
                        adapter.notifyDataSetChanged();
                        List<Node> selects = adapter.getSelectedNodes();
                        for (Node node1 : selects) {
                            if (node.getId() != node1.getId()) {
                                node1.setSelect(false);
                            }
                        }
                    }
                }

                @Override
                public void onCheckChange(Node node, int position, List<Node> nodes) {

                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        treeLv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSaleLeads: {
                if (userId <= 0) {
                    return;
                }
                Intent intent = new Intent();
                // The id goes back as a string, e.g. 15 becomes "15", together with the node's
                // name under "createCategoryName".
                intent.putExtra("createCategoryId", userId + "");
                intent.putExtra("createCategoryName", name);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
