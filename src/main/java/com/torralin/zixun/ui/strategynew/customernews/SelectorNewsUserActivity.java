/*
 * Shows the department and user tree passed from the edit screen and lets the user tick or untick
 * individual users, starting from the ids already chosen there. idList and listName are kept in
 * parallel order. The confirm button returns both lists under listNode and listName with
 * RESULT_OK.
 */
package com.torralin.zixun.ui.strategynew.customernews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.torralin.zixun.R;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.DistributionSaleLeadsBean;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.widgets.ListViewForScrollView;
import com.torralin.zixun.widgets.customtreeview.MyTreeListViewAdapter3;
import com.torralin.zixun.widgets.customtreeview.bean.MyNodeBean;
import com.torralin.zixun.widgets.customtreeview.tree.Node;
import com.torralin.zixun.widgets.customtreeview.tree.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectorNewsUserActivity extends BaseActivity implements View.OnClickListener {
    private ListViewForScrollView treeLv;
    private Button btnSaleLeads;
    private MyTreeListViewAdapter3<MyNodeBean> adapter;
    private List<MyNodeBean> mDatas = new ArrayList<>();
    private ProgressBar progressBar;
    private boolean isHide = true;
    private int userId;
    private String name;
    private ArrayList<String> listName = new ArrayList<>();
    /**
     * Selected user ids, held as strings. The parseInt in the click handler assumes each entry is
     * numeric.
     */
    private ArrayList idList = new ArrayList();

    @Override
    protected void initData2(Bundle bundle) {
        // mDatas, idList and listName arrive from the edit screen's bundle and are used right away
        // by initData, so they must be in place before the adapter is built.
        mDatas = (List<MyNodeBean>) getIntent().getSerializableExtra("mData");
        idList = getIntent().getStringArrayListExtra("idList");
        listName = getIntent().getStringArrayListExtra("listName");
        initData();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_select_partner, R.string.title_project_select_people, MODE_BACK);
    }

    @Override
    protected void initView() {
        treeLv = (ListViewForScrollView) findViewById(R.id.tree_lv);
        btnSaleLeads = (Button) findViewById(R.id.btnSaleLeads);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        btnSaleLeads.setOnClickListener(this);
    }

    /**
     * Flattens nested departments the same way the edit screen does: negated ids for departments,
     * users pointing at the negated department id, parents before children.
     */
    public void getNode(List<DistributionSaleLeadsBean.Nodes> node) {
        for (int i = 0; i < node.size(); i++) {
            mDatas.add(new MyNodeBean(-node.get(i).getId(), -node.get(i).getParent_id(), node.get(i).getName(), "88888"));
            for (int j = 0; j < node.get(i).getUsers().size(); j++) {
                mDatas.add(new MyNodeBean(node.get(i).getUsers().get(j).getId(), -node.get(i).getId(), node.get(i).getUsers().get(j).getName(), ""));
            }
            if (node.get(i).getNodes() != null) {
                getNode(node.get(i).getNodes());
            }
        }
    }

    /**
     * Swaps the progress bar for the confirm button and binds the tree. idList is handed to the
     * adapter as the initially selected ids.
     */
    public void initData() {
        progressBar.setVisibility(View.GONE);
        btnSaleLeads.setVisibility(View.VISIBLE);
        try {
            adapter = new MyTreeListViewAdapter3<>(treeLv, this, mDatas, 0, isHide, idList);
            adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onCheckChange(Node node, int position, List<Node> list) {

                }

                @Override
                public void onClick(Node node, int position) {
                    // Only leaf nodes toggle, and a leaf with a non-empty head url is skipped.
                    if (node.isLeaf()) {
                        if (!StringUtils.isNullOrEmpty(node.getHeadUrl())) {//是否存在头像信息
                            return;
                        }
                        userId = node.getId();
                        name = node.getName();
                        if (node.isSelect()) {//反选
                            node.setSelect(false);
                            // Deselecting drops the matching id and then the name at the same
                            // index, which relies on the two lists being in the same order. For
                            // example, with ids ["7","12"] and names ["A","B"], unticking 12
                            // removes index 1 and leaves ["7"] and ["A"].
                            int removedIndex = -1;
                            for (int j = 0; j < idList.size(); j++) {
                                if (Integer.parseInt(idList.get(j).toString()) == userId) {
                                    idList.remove(j);
                                    removedIndex = j;
                                }
                            }
                            for (int i = 0; i < listName.size(); i++) {
                                if (i == removedIndex) {
                                    listName.remove(i);
                                }
                            }
                        } else {//选中
                            node.setSelect(true);
                            // Ids are stored as strings to match the string list the edit screen
                            // sends and reads back.
                            idList.add(userId + "");
                            listName.add(name);
                        }
                        // Redraws the tree so the changed check state is shown.
                        adapter.notifyDataSetChanged();
                    }

                }
            });

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        treeLv.setAdapter(adapter);
    }

    /**
     * Returns the whole current selection. The edit screen accepts it only with RESULT_OK and then
     * replaces its own lists.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSaleLeads:
                Intent intent = new Intent();
                intent.putExtra("listNode", idList);
                intent.putExtra("listName", listName);
                setResult(RESULT_OK, intent);
                finish();
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
