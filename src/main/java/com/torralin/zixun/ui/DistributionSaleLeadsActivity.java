/*
 * Assigns one sales lead to a single user picked from a department tree. The lead's id comes from
 * the launching intent. initData loads the department and user tree, and onAfter flattens it into
 * mDatas, with getNode handling nested departments, before the tree adapter is built. Tapping a
 * user leaf makes it the only selected node and records its id in userId. The button then posts
 * user_id and sale_id through DistributionSale, which closes the screen with RESULT_OK when the
 * server reports success.
 */
package com.torralin.zixun.ui;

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
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.ListViewForScrollView;
import com.torralin.zixun.widgets.customtreeview.MyTreeListViewAdapter;
import com.torralin.zixun.widgets.customtreeview.bean.MyNodeBean;
import com.torralin.zixun.widgets.customtreeview.tree.Node;
import com.torralin.zixun.widgets.customtreeview.tree.TreeListViewAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class DistributionSaleLeadsActivity extends BaseActivity implements View.OnClickListener{

    private ListViewForScrollView treeLv;
    private Button btnSaleLeads;
    /**
     * Flat node list from which the tree adapter builds the hierarchy by parent id; it is only
     * appended to.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();
    private boolean isHide = true;
    private MyTreeListViewAdapter<MyNodeBean> adapter;
    /**
     * userId is the last tapped user leaf and stays 0 until one is tapped. id is the sales lead
     * taken from the intent.
     */
    private int userId, id;
    private ProgressBar progressBar;
    private Button checkSwitchBtn;
    public void DistributionSale() {
        // POSTs the chosen user and the lead; userId and id must already be set, since they are
        // read when the request is built.
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlHomeSaleleadsToUsers())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("user_id", userId)
                .params("sale_id", id)
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {

                    @Override
                    public void onSuccess(BaseBean<OperateBean> operateBeanBaseBean, Call call, Response response) {
                        // A toast and RESULT_OK follow only when data.isSuccess() is true. A false
                        // flag shows the generic error text, and a null body or null data does
                        // nothing.
                        if (operateBeanBaseBean != null) {
                            if (operateBeanBaseBean.data != null) {
                                if (operateBeanBaseBean.data.isSuccess()) {
                                    ToastUtils.getInstance().showToast("分配成功");
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Server-side errors wrapped as CustomExcepiton show their own msg; any
                        // other failure is reported as no network.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int errorCode = customExcepiton.code;
                            String errorMsg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(errorMsg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The lead id arrives as "key_index"; if the extra is absent it is 0 and that value is
        // posted as sale_id.
        id = getIntent().getIntExtra("key_index", 0);
        initData();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_distribution_sale_leads, R.string.sale_detail_button, MODE_BACK);
    }

    @Override
    protected void initView() {
        treeLv = (ListViewForScrollView) findViewById(R.id.tree_lv);
        btnSaleLeads = (Button) findViewById(R.id.btnSaleLeads);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        btnSaleLeads.setOnClickListener(this);
    }

    // Department nodes use negated ids so they cannot collide with user ids
    public void getNode(List<DistributionSaleLeadsBean.Nodes> list){
        // Depth-first walk: department, then its users, then its sub-departments. For example,
        // department 7 under 5 with user 11 adds (-7, parent -5) and (11, parent -7).
        for(int i = 0;i<list.size();i++){

            mDatas.add(new MyNodeBean(-list.get(i).getId(), -list.get(i).getParent_id(), list.get(i).getName(), ""));
            for (int n = 0; n < list.get(i).getUsers().size(); n++) {
                mDatas.add(new MyNodeBean(list.get(i).getUsers().get(n).getId(), -list.get(i).getId(), list.get(i).getUsers().get(n).getName(), list.get(i).getUsers().get(n).getImage_url()));
            }
            if(list.get(i).getNodes()!=null){
                getNode(list.get(i).getNodes());
            }
        }
    }
    public void initData() {
        // Uses the same cache key as DistributionHelpMaleActivity's load, so both read one cached
        // tree. When the request fails, REQUEST_FAILED_READ_CACHE serves that cached copy.
        OkGo.<BaseBean<ArrayList<DistributionSaleLeadsBean>>>get(Api.getUrlHomeSaleleadsAssignUsers())
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(DistributionSaleLeadsActivity.class.getSimpleName())
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new DialogCallback<BaseBean<ArrayList<DistributionSaleLeadsBean>>>(this) {
                    @Override
                    public void onSuccess(final BaseBean<ArrayList<DistributionSaleLeadsBean>> distributionSaleLeadsBeanBaseBean, Call call, Response response) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                        // Only the spinner is hidden here; the button becomes visible only after a
                        // successful load in onAfter.
                        progressBar.setVisibility(View.GONE);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int errorCode = customExcepiton.code;
                            String errorMsg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(errorMsg);
                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<ArrayList<DistributionSaleLeadsBean>> distributionSaleLeadsBeanBaseBean, @Nullable Exception e) {
                        super.onAfter(distributionSaleLeadsBeanBaseBean, e);
                        // The tree is built only for a non-null body with data and code 200.
                        if (distributionSaleLeadsBeanBaseBean != null && distributionSaleLeadsBeanBaseBean.data != null) {
                            if (distributionSaleLeadsBeanBaseBean.code == 200) {
                                btnSaleLeads.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                for(int m = 0;m<distributionSaleLeadsBeanBaseBean.data.size();m++){
                                    DistributionSaleLeadsBean bean = distributionSaleLeadsBeanBaseBean.data.get(m);
                                    // Root departments keep the server parent_id un-negated, while
                                    // nested ones are negated in getNode. Users hang under the
                                    // negated department id.
                                    mDatas.add(new MyNodeBean(-bean.getId(), bean.getParent_id(), bean.getName(), ""));
                                    for (int n = 0; n < bean.getUsers().size(); n++) {
                                        mDatas.add(new MyNodeBean(bean.getUsers().get(n).getId(), -bean.getId(), bean.getUsers().get(n).getName(), bean.getUsers().get(n).getImage_url()));
                                    }
                                    if(bean.getNodes()!=null){
                                        getNode(bean.getNodes());

                                    }
                                }
                                try {
                                    // Built over the full mDatas list; a reflective exception from
                                    // the constructor is only printed, and setAdapter below still
                                    // runs.
                                    adapter = new MyTreeListViewAdapter<MyNodeBean>(treeLv, DistributionSaleLeadsActivity.this, mDatas, 0, isHide);
                                    adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                                        @Override
                                        public void onClick(Node node, int position) {
                                            // Single selection among leaves: the tapped user is
                                            // marked selected, then every other selected node is
                                            // cleared. Tapping user 11 and then user 12 leaves
                                            // only 12 selected and sets userId to 12.
                                            if(node.isLeaf()){
                                                userId = node.getId();
                                                node.setSelect(true);
                                                adapter.notifyDataSetChanged();
                                                for(Node n:adapter.getSelectedNodes()){
                                                    if(node.getId() != n.getId()){
                                                        n.setSelect(false);
                                                    }
                                                }

                                            }
                                        }
                                        @Override
                                        public void onCheckChange(Node node, int position, List<Node> noneNodes) {
                                        }
                                    });
                                } catch (IllegalArgumentException e2) {
                                    e2.printStackTrace();
                                } catch (IllegalAccessException e1) {
                                    e1.printStackTrace();
                                }
                                treeLv.setAdapter(adapter);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSaleLeads:
                // userId starts at 0 and changes only when a leaf is tapped, so the button does
                // nothing until a user with a positive id has been picked.
                if (userId > 0) {
                    DistributionSale();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels in-flight requests tagged with this activity, including the assignment POST, so
        // no callback runs after destruction.
        OkGo.getInstance().cancelTag(this);
    }


}
