/*
 * Shows a tree of departments and their users, loaded by a GET request, and lets the user tick
 * several users before returning them to the calling screen. initData fetches the data, and
 * onAfter flattens it into mDatas, using getNode to walk nested departments. It then builds the
 * tree adapter over that list. Tapping a user leaf toggles its selection. The button, shown only
 * after a successful load, hands the selected nodes back as the activity result.
 */
package com.torralin.zixun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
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
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.ListViewForScrollView;
import com.torralin.zixun.widgets.customtreeview.MyTreeListViewAdapter1;
import com.torralin.zixun.widgets.customtreeview.bean.MyNodeBean;
import com.torralin.zixun.widgets.customtreeview.tree.Node;
import com.torralin.zixun.widgets.customtreeview.tree.TreeListViewAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class DistributionHelpMaleActivity extends BaseActivity implements View.OnClickListener {

    private ListViewForScrollView treeLv;
    private Button btnSaleLeads;
    /**
     * Flat node list that the tree adapter turns into a hierarchy by matching each node's parent
     * id to another node's id. It is only ever appended to, so each load adds to what is already
     * there.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();
    /**
     * Passed unchanged to the tree adapter's constructor; nothing here changes it.
     */
    private boolean isHide = true;
    private MyTreeListViewAdapter1<MyNodeBean> adapter;
    /**
     * Id of the most recently tapped user leaf; in this screen it is only written to the log.
     */
    private int userId;
    private ProgressBar progressBar;


    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The tree request starts as soon as the base class reaches its data stage.
        initData();
    }

    @Override
    protected void initLayout() {
        // Uses the same layout and title as DistributionSaleLeadsActivity, so both screens share
        // the tree_lv, btnSaleLeads and progressBar views.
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
        // Depth-first: each department is added, then its users, then its sub-departments. For
        // example, department 7 under 5 with user 11 adds (-7, parent -5) and (11, parent -7),
        // then recurses into 7's children.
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
        // The cache key is DistributionSaleLeadsActivity's name, so this screen and that one read
        // and write the same cached tree. REQUEST_FAILED_READ_CACHE falls back to that cached copy
        // when the network request fails.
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

                        // Hides the spinner; a toast appears only for CustomExcepiton, whose msg
                        // carries the error text.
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
                        // The tree is built only when the body is non-null, has data and reports
                        // code 200; otherwise the list stays empty.
                        if (distributionSaleLeadsBeanBaseBean != null && distributionSaleLeadsBeanBaseBean.data != null) {
                            if (distributionSaleLeadsBeanBaseBean.code == 200) {
                                btnSaleLeads.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                for(int m = 0;m<distributionSaleLeadsBeanBaseBean.data.size();m++){
                                    DistributionSaleLeadsBean bean = distributionSaleLeadsBeanBaseBean.data.get(m);
                                    // Top-level departments keep the server's parent_id as is,
                                    // while getNode negates parent ids for nested ones. Users are
                                    // attached under the negated department id.
                                    mDatas.add(new MyNodeBean(-bean.getId(), bean.getParent_id(), bean.getName(), ""));
                                    for (int n = 0; n < bean.getUsers().size(); n++) {
                                        mDatas.add(new MyNodeBean(bean.getUsers().get(n).getId(), -bean.getId(), bean.getUsers().get(n).getName(), bean.getUsers().get(n).getImage_url()));
                                    }
                                    if(bean.getNodes()!=null){
                                        getNode(bean.getNodes());

                                    }
                                }
                                try {
                                    // The adapter constructor can throw IllegalArgumentException
                                    // or IllegalAccessException. These are only printed, and
                                    // setAdapter below still runs with whatever adapter then
                                    // holds.
                                    adapter = new MyTreeListViewAdapter1<MyNodeBean>(treeLv, DistributionHelpMaleActivity.this, mDatas, 0, isHide);
                                    adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                                        @Override
                                        public void onClick(Node node, int position) {
                                        // Only leaves (users) react to taps. Each tap flips that
                                        // node's selection, so any number of users can be selected
                                        // at once.
                                        if(node.isLeaf()){
                                            userId = node.getId();
                                            node.setSelect(node.isSelect()?false:true);
                                            Log.i("wangyi", "选中的id为："+userId+"---"+adapter.getSelectedNodes().size());
                                            adapter.notifyDataSetChanged();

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
                // If at least one node is selected, the list goes back under "listNode" with
                // RESULT_OK. With none selected, the screen closes without setting a result.
                List<Node> list = adapter.getSelectedNodes();
                if(list.size()>0){
                        Intent intent = new Intent();
                        intent.putExtra("listNode",(Serializable)list);
                        setResult(RESULT_OK, intent);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this activity, so their callbacks do not touch its
        // views after it is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
