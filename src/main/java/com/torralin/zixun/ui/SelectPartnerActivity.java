/*
 * Loads a department and user tree from the server and lets the user tick any number of users,
 * returning their ids and names. The caller passes in the ids and names chosen earlier. The GET
 * request's onAfter callback flattens the response into mDatas and builds an adapter that also
 * receives idList; department nodes get negated ids, and user nodes sit under them. Leaf clicks
 * toggle a user in both idList and listName, which the confirm button returns as "listNode" and
 * "listName". The progress bar is hidden when the request succeeds or fails, and the request is
 * cancelled by tag on destroy.
 */
package com.torralin.zixun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.DistributionSaleLeadsBean;
import com.torralin.zixun.model.DistriubtionSaleCluesBean;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.ListViewForScrollView;
import com.torralin.zixun.widgets.customtreeview.MyTreeListViewAdapter3;
import com.torralin.zixun.widgets.customtreeview.bean.MyNodeBean;
import com.torralin.zixun.widgets.customtreeview.tree.Node;
import com.torralin.zixun.widgets.customtreeview.tree.TreeListViewAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 选择项目合作伙伴
 */
public class SelectPartnerActivity extends BaseActivity implements View.OnClickListener {

    private ListViewForScrollView treeLv;
    private MyTreeListViewAdapter3<MyNodeBean> adapter;
    private List<MyNodeBean> mDatas = new ArrayList<>();
    private ProgressBar progressBar;
    private Button btnSaleLeads;
    private boolean isHide = true;
    private int userId;
    private String name;
    private ArrayList<String> listName = new ArrayList<>();
    /**
     * Raw list holding ids as strings, both those read from the intent and those added as userId +
     * ""; the click handler reads entries back with toString and parseInt.
     */
    private ArrayList idList = new ArrayList();

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Both fields are replaced by the caller's lists, which must be non-null because the click
        // handler calls methods on them.
        idList = getIntent().getStringArrayListExtra("idList");
        listName = getIntent().getStringArrayListExtra("listName");
        initData();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_select_partner, R.string.title_project_select_partner, MODE_BACK);
    }

    @Override
    protected void initView() {
        treeLv = (ListViewForScrollView) findViewById(R.id.tree_lv);
        btnSaleLeads = (Button) findViewById(R.id.btnSaleLeads);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        btnSaleLeads.setOnClickListener(this);
    }

    /**
     * Recursively appends one node for each department and one for each of its users. Department
     * ids and parent ids are negated while user ids keep their sign, so department 7 with parent 2
     * becomes node -7 under -2, and its user 15 becomes node 15 under -7. Departments get a
     * non-empty fourth argument and users an empty one, which is what the leaf click handler uses
     * to skip department nodes.
     */
    public void getNode(List<DistributionSaleLeadsBean.Nodes> nodes) {
        for (int i = 0; i < nodes.size(); i++) {
            mDatas.add(new MyNodeBean(-nodes.get(i).getId(), -nodes.get(i).getParent_id(), nodes.get(i).getName(), "88888"));
            // getUsers() is read without a null check, while getNodes() is checked before
            // recursing.
            for (int j = 0; j < nodes.get(i).getUsers().size(); j++) {
                mDatas.add(new MyNodeBean(nodes.get(i).getUsers().get(j).getId(), -nodes.get(i).getId(), nodes.get(i).getUsers().get(j).getName(), ""));
            }
            if (nodes.get(i).getNodes() != null) {
                getNode(nodes.get(i).getNodes());
            }
        }
    }

    public void initData() {

        // Tagged with this activity so onDestroy can cancel it; REQUEST_FAILED_READ_CACHE tries
        // the network first and falls back to the response cached under this class's simple name
        // when the request fails.
        GetRequest getRequest = OkGo.<BaseBean<DistriubtionSaleCluesBean>>get(Api.getUrlProjectEditPartnerList())
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(SelectPartnerActivity.class.getSimpleName())
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .cacheKey(SelectPartnerActivity.class.getSimpleName());
        getRequest.execute(new DialogCallback<BaseBean<DistriubtionSaleCluesBean>>(this) {

            // The tree is built here rather than in onSuccess, which is empty; onAfter receives
            // the parsed bean, or null, and the build happens only for code 200 with non-null
            // data.
            @Override
            public void onAfter(@Nullable BaseBean<DistriubtionSaleCluesBean> distriubtionSaleClues, @Nullable Exception e) {
                super.onAfter(distriubtionSaleClues, e);
                // On success the button is shown and the progress bar hidden; otherwise nothing is
                // built here, and a failure hides the progress bar in onError.
                if (distriubtionSaleClues != null && distriubtionSaleClues.data != null && distriubtionSaleClues.code == 200) {
                    btnSaleLeads.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    // Top-level departments are flattened with the same negated-id scheme as
                    // getNode, which then handles their child departments.
                    for (int i = 0; i < distriubtionSaleClues.data.getDepart_users().size(); i++) {
                        DistributionSaleLeadsBean distributionSaleLeadsBean = distriubtionSaleClues.data.getDepart_users().get(i);
                        mDatas.add(new MyNodeBean(-distributionSaleLeadsBean.getId(), -distributionSaleLeadsBean.getParent_id(), distributionSaleLeadsBean.getName(), "3323"));

                        for (int j = 0; j < distributionSaleLeadsBean.getUsers().size(); j++) {
                            mDatas.add(new MyNodeBean(distributionSaleLeadsBean.getUsers().get(j).getId(), -distributionSaleLeadsBean.getId(), distributionSaleLeadsBean.getUsers().get(j).getName(), ""));
                        }

                        if (distributionSaleLeadsBean.getNodes() != null) {
                            getNode(distributionSaleLeadsBean.getNodes());
                        }
                    }
                    // If the adapter constructor throws, only the stack trace is printed and
                    // setAdapter below receives whatever adapter held before.
                    try {
                        adapter = new MyTreeListViewAdapter3<MyNodeBean>(treeLv, SelectPartnerActivity.this, mDatas, 0, isHide, idList);
                        adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                            @Override
                            public void onClick(Node node, int position) {
                                if (node.isLeaf()) {
                                    // Only leaves with an empty head url are users; department
                                    // leaves with no users or children return here.
                                    if(!StringUtils.isNullOrEmpty(node.getHeadUrl()))
                                        return;
                                    userId = node.getId();
                                    name = node.getName();
                                    // The node's own select flag decides whether this click
                                    // removes or adds the user.
                                    if (node.isSelect()) {
                                        node.setSelect(false);
                                        // Each stored id must parse as an integer; an entry is
                                        // removed when its value equals the clicked user's id.
                                        for (int i = 0; i < idList.size(); i++) {
                                            if (Integer.parseInt(idList.get(i).toString()) == userId) {
                                                idList.remove(i);
                                            }
                                        }
                                        // Removes the first name equal to this user's name.
                                        listName.remove(name);
                                    } else {
                                        node.setSelect(true);
                                        // Stored as a string so new entries match the string ids
                                        // received from the intent.
                                        idList.add(userId + "");
                                        listName.add(name);
                                    }

                                    // Redraws rows so the node's changed select flag is shown.
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onCheckChange(Node node, int position, List<Node> selectedNodes) {

                            }
                        });
                    } catch (IllegalArgumentException e1) {
                        e1.printStackTrace();
                    } catch (IllegalAccessException e1) {
                        e1.printStackTrace();
                    }
                    treeLv.setAdapter(adapter);
                }
            }

            @Override
            public void onSuccess(BaseBean<DistriubtionSaleCluesBean> distriubtionSaleClues, Call call, Response response) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Only a CustomExcepiton carries a message to show as a toast; other errors just
                // hide the progress bar.
                super.onError(call, response, e);
                progressBar.setVisibility(View.GONE);
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton err = (CustomExcepiton) e;
                    int code = err.code;
                    String msg = err.msg;
                    ToastUtils.getInstance().showToast(msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btnSaleLeads:
                intent = new Intent();
                // The ids go back under "listNode" even though they arrived under "idList".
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
        // Cancels the tagged request so its callbacks do not touch this activity's views after it
        // is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
