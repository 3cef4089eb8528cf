/*
 * Lets the user pick a single person from a tree passed in by the caller under "chargePerson" and
 * returns that person's id and name. initData2 reads the nodes, and initData builds the tree
 * adapter and attaches it. A click on a leaf that has no head url stores the person in userId and
 * name and leaves it as the only selected node. The confirm button returns these only once a
 * positive id has been chosen, and cancel returns empty values with RESULT_OK.
 */
package com.torralin.zixun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torralin.zixun.R;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.widgets.ListViewForScrollView;
import com.torralin.zixun.widgets.customtreeview.MyTreeListViewAdapter;
import com.torralin.zixun.widgets.customtreeview.bean.MyNodeBean;
import com.torralin.zixun.widgets.customtreeview.tree.Node;
import com.torralin.zixun.widgets.customtreeview.tree.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择项目经理
 */
public class SelectChargePersonActivity extends BaseActivity implements View.OnClickListener {

    private ListViewForScrollView treeLv;
    private MyTreeListViewAdapter<MyNodeBean> adapter;
    private List<MyNodeBean> mDatas = new ArrayList<>();
    private Button btnSaleLeads;
    private Button btnCancel;
    private boolean isHide = true;
    /**
     * Stays 0 until a leaf is chosen; the confirm button checks for a value above 0.
     */
    private int userId;
    private String name = "";


    @Override
    protected void initData2(Bundle savedInstanceState) {
        mDatas = (List<MyNodeBean>) getIntent().getSerializableExtra("chargePerson");
        initData();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_sale_leads_category, R.string.title_project_manager_charge, MODE_BACK);
    }

    @Override
    protected void initView() {
        treeLv = (ListViewForScrollView) findViewById(R.id.tree_lv);
        btnSaleLeads = (Button) findViewById(R.id.btnSaleLeads);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnSaleLeads.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    public void initData() {
        try {
            // The constructor declares reflective exceptions; if one is thrown, only the stack
            // trace is printed and adapter stays null, which is still what setAdapter receives
            // below.
            adapter = new MyTreeListViewAdapter<MyNodeBean>(treeLv, this, mDatas, 0, isHide);
            adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    if (node.isLeaf()) {
                        // A leaf with a non-empty head url is ignored, so only leaves without one
                        // can be chosen.
                        if(!StringUtils.isNullOrEmpty(node.getHeadUrl()))
                            return;

                        userId=node.getId();
                        name=node.getName();
                        node.setSelect(true);
                        adapter.notifyDataSetChanged();
                        // After the clicked node is marked, every other selected node is cleared
                        // by comparing ids, which keeps the choice single.
                        for(Node node1:adapter.getSelectedNodes()){
                            if(node.getId()!=node1.getId()){
                                node1.setSelect(false);
                            }
                        }
                    }
                }

                @Override
                public void onCheckChange(Node node, int position, List<Node> selectedNodes) {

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
        Intent intent = null;
        switch (v.getId()){
            case R.id.btnCancel:
                intent = new Intent();
                // Cancel reports RESULT_OK with empty strings, whereas confirm puts the id as an
                // int, so the caller receives different value types under "projectPersonId".
                intent.putExtra("projectPersonId", "");
                intent.putExtra("projectPersonName", "");
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.btnSaleLeads:
                // With nothing chosen, the button does nothing and the screen stays open.
                if(userId>0) {
                    intent = new Intent();
                    intent.putExtra("projectPersonId", userId);
                    intent.putExtra("projectPersonName", name);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
