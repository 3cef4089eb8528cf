/*
 * Shows the same department tree as the department selector under the person title and returns the
 * chosen nodes to the caller. initData2 takes the caller's "idList" and starts the request; the
 * callback flattens the departments into mDatas, tagging nested nodes differently from top-level
 * ones, and builds MyTreeListViewAdapter6 with idList. The confirm button adds each selected
 * node's name and id to listName and idList and returns both lists. The progress bar is hidden
 * only after a 200 response.
 */
package com.torralin.zixun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.DistributionSaleLeadsBean;
import com.torralin.zixun.model.DistriubtionSaleCluesBean;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.ListViewForScrollView;
import com.torralin.zixun.widgets.customtreeview.MyTreeListViewAdapter6;
import com.torralin.zixun.widgets.customtreeview.bean.MyNodeBean;
import com.torralin.zixun.widgets.customtreeview.tree.Node;
import com.torralin.zixun.widgets.customtreeview.tree.TreeListViewAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 员工
 */
public class HomePerformanceRankSelectorActivity extends BaseActivity implements View.OnClickListener {

    private ListViewForScrollView treeLv;

    /**
     * Flat node list in parent-before-child order, rebuilt into a tree by the adapter from ids and
     * parent ids.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();
    private MyTreeListViewAdapter6<MyNodeBean> adapter;
    private boolean isHide = true;
    /**
     * Filled only from nodes selected at confirm time, so it can hold fewer entries than idList.
     */
    private ArrayList<String> listName = new ArrayList<>();
    /**
     * Replaced by the caller's list in initData2; the same list is given to the adapter and
     * extended at confirm time.
     */
    private ArrayList<String> idList = new ArrayList<>();
    private ProgressBar progressBar;
    /**
     * userId and name are declared but never read or written in this class.
     */
    private int userId;
    private String name;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The caller's ids must be in place before initData so they reach the adapter.
        idList = getIntent().getStringArrayListExtra("idList");
        initData();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_home_performance_rank_selector, R.string.title_home_performance_rank_person, MODE_BACK);
        setRightTitle(R.string.text_button_sure);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // adapter is assigned only after a 200 response, so no nodes are read until the
                // tree has loaded.
                if (adapter != null && adapter.getSelectedNodes().size() > 0) {
                    for (Node node : adapter.getSelectedNodes()) {
                        listName.add(node.getName());
                        idList.add(node.getId() + "");
                    }
                }
                // A result is returned whenever idList is non-empty, even if it holds only the
                // caller's ids and listName is empty; otherwise the activity just finishes without
                // a result.
                if (idList.size() > 0) {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("listName", listName);
                    intent.putStringArrayListExtra("idList", idList);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
    }


    @Override
    protected void initView() {
        treeLv = (ListViewForScrollView) findViewById(R.id.tree_lv);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Recursive depth-first flattening of nested nodes, each followed by its own children, so
     * [B{nodes:[C]}, D] becomes B, C, D; every nested node gets the fixed string "88888" as its
     * fourth field.
     */
    public void getNode(List<DistributionSaleLeadsBean.Nodes> bean) {

        for (int i = 0; i < bean.size(); i++) {

            mDatas.add(new MyNodeBean(bean.get(i).getId(), bean.get(i).getParent_id(), bean.get(i).getName(), "88888"));
            if (bean.get(i).getNodes() != null) getNode(bean.get(i).getNodes());

        }
    }

    public void initData() {
        // REQUEST_FAILED_READ_CACHE serves the cached copy when the network fails; the cache key
        // used is the last of the two set, the same one HomePerformanceRankDepartActivity sets.
        OkGo.<BaseBean<DistriubtionSaleCluesBean>>get(Api.getHomeFilterDepartment())
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(SelectPartnerActivity.class.getSimpleName())
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .cacheKey(HomePerformanceRankSelectorActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<DistriubtionSaleCluesBean>>(HomePerformanceRankSelectorActivity.this) {

                    // Builds the tree here and not in onSuccess; a null body or null data returns
                    // with the progress bar still showing.
                    @Override
                    public void onAfter(@Nullable BaseBean<DistriubtionSaleCluesBean> base, @Nullable Exception e) {
                        super.onAfter(base, e);
                        if (base != null) {
                            if (base.data == null) return;
                            if (base.code == 200) {
                                progressBar.setVisibility(View.GONE);
                                for (int i = 0; i < base.data.getDeparts().size(); i++) {
                                    DistributionSaleLeadsBean bean1 = base.data.getDeparts().get(i);
                                    // Top-level departments get an empty fourth field, unlike the
                                    // nested nodes added by getNode.
                                    mDatas.add(new MyNodeBean(bean1.getId(), bean1.getParent_id(), bean1.getName(), ""));
                                    if (bean1.getNodes() != null)
                                        getNode(bean1.getNodes());
                                }
                                // If either exception is thrown, the stack trace is printed,
                                // adapter keeps its earlier value, and setAdapter below still
                                // runs.
                                try {

                                    adapter = new MyTreeListViewAdapter6<>(treeLv, HomePerformanceRankSelectorActivity.this, HomePerformanceRankSelectorActivity.this, mDatas,
                                            idList, 0, isHide);
                                    adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                                        @Override
                                        public void onClick(Node node, int position) {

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

                    }

                    @Override
                    public void onSuccess(BaseBean<DistriubtionSaleCluesBean> bean, Call call, Response response) {

                    }

                    // A toast appears only for a CustomExcepiton, using its message; other
                    // failures leave the screen as it was.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            final int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);

                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels this activity's tagged requests so their callbacks stop after destruction.
        OkGo.getInstance().cancelTag(this);

    }
}
