/*
 * Shows a department-and-user tree and transfers one record, chosen by the id passed in, to the
 * user who is tapped. initData2 reads the record id and a mode flag, then initData fetches the
 * department list and flattens it into mDatas, with getNode recursing through nested departments,
 * before it builds the tree adapter. Tapping a user leaf stores that user's id and name and opens
 * a confirmation popup. The popup's confirm button calls Transfer, which posts the chosen user id
 * and finishes with RESULT_OK when the server reports success. Both requests are tagged with the
 * activity so onDestroy can cancel them.
 */
package com.torralin.zixun.ui.strategy;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.DistributionSaleLeadsBean;
import com.torralin.zixun.model.DistriubtionSaleCluesBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.ListViewForScrollView;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.customtreeview.MyTreeListViewAdapter2;
import com.torralin.zixun.widgets.customtreeview.bean.MyNodeBean;
import com.torralin.zixun.widgets.customtreeview.tree.Node;
import com.torralin.zixun.widgets.customtreeview.tree.TreeListViewAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class TransferStrategyActivity extends BaseActivity implements View.OnClickListener {

    //判断是否最后一级部门
    private boolean isHide=true;
    /**
     * Flat node list for the tree adapter. Departments get negated ids and users keep theirs, so
     * for positive server ids a department and a user with the same number stay distinct.
     */
    private List<MyNodeBean> mDatas = new ArrayList<MyNodeBean>();
    private ListViewForScrollView treeLv;
    private MyTreeListViewAdapter2<MyNodeBean> adapter;
    private SaleDetailPopUp saleDetailPopUp;
    /**
     * userId and name are set by the tree click before the popup opens. The popup text reads name,
     * and Transfer posts userId.
     */
    private int userId;
    private ProgressBar progressBar;
    private String name;
    /**
     * id is the record being transferred, read from key_id; index comes from key_index and picks
     * the endpoint in Transfer.
     */
    private int id;
    private int index;

    public  void Transfer() {
        String url;
        // An index of 1 picks one endpoint; every other value, including the default 0, picks the
        // other. The record id is appended as a path segment, so id 42 gives ".../42".
        if (index==1){
            url= Api.getUrlStrategyManagerDetailNewTransfer()+"/"+id;
        }else {
            url= Api.getUrlStrategyManagerDetailTransfer()+"/"+id;
        }
        // Tagging with the activity lets onDestroy cancel this request if the screen closes first.
        PostRequest postRequest = OkGo.<BaseBean<OperateBean>>post(url)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("transfer_user_id", userId);
        postRequest.execute(new DialogCallback<BaseBean<OperateBean>>(this) {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Failures reported as CustomExcepiton carry a message that is shown as is; any
                // other exception is reported with the no-network text.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton ex = (CustomExcepiton) e;
                    int code = ex.code;
                    String msg = ex.msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                }
            }

            @Override
            public void onSuccess(BaseBean<OperateBean> baseBean, Call call, Response response) {
                // A null body or null data shows nothing and leaves the screen open. Only an
                // explicit success sets RESULT_OK and closes the screen.
                if (baseBean != null && baseBean.data != null) {
                    if (baseBean.data.isSuccess()){
                        ToastUtils.getInstance().showToast("\u8f6c\u4ea4\u6210\u529f");
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                    }
                }
            }
        });
    }


    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Both extras default to 0 when absent. They are stored before the tree loads, and
        // Transfer can only run later, from a tap in the popup.
        id = getIntent().getIntExtra("key_id",0);
        index = getIntent().getIntExtra("key_index",0);
        initData();
    }

    /***************************************************************************************
     *
     * @param bgAlpha 1表示不透明
     **************************************************************************************/
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole window to dim the screen behind the popup: 0.6 while it
        // shows, and 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_distribution_sales_clues, R.string.title_strategy_manager_detail_transfer, MODE_BACK);
    }

    @Override
    protected void initView() {
        treeLv = (ListViewForScrollView) findViewById(R.id.tree_lv);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    /**
     * Appends each nested department and then its users in pre-order, recursing into deeper
     * departments, with the same id scheme as initData. Department 5 under parent 3 becomes node
     * -5 with parent -3, and its user 12 becomes node 12 with parent -5. getUsers must not return
     * null; getNodes may.
     */
    public void getNode(List<DistributionSaleLeadsBean.Nodes> nodes){
        for (int i =0;i<nodes.size();i++){
            mDatas.add(new MyNodeBean(-nodes.get(i).getId(),-nodes.get(i).getParent_id(),nodes.get(i).getName(),"88888"));

            for (int j =0;j<nodes.get(i).getUsers().size();j++){
                mDatas.add(new MyNodeBean(nodes.get(i).getUsers().get(j).getId(),-nodes.get(i).getId(),nodes.get(i).getUsers().get(j).getName(),""));
            }
            if (nodes.get(i).getNodes()!=null){
                getNode(nodes.get(i).getNodes());
            }

        }
    }

    public void initData() {
        // The response is handled in onAfter, and onSuccess is left empty. cacheKey names the
        // cached entry after this class.
        GetRequest getRequest = OkGo.<BaseBean<DistriubtionSaleCluesBean>>get(Api.getUrlProjectEditPartnerList())
                .headers(Api.OkGoHead())
                .tag(this)
                .cacheKey(TransferStrategyActivity.class.getSimpleName());
        getRequest.execute(new DialogCallback<BaseBean<DistriubtionSaleCluesBean>>(this) {

            @Override
            public void onAfter(@Nullable BaseBean<DistriubtionSaleCluesBean> baseBean, @Nullable Exception e) {
                super.onAfter(baseBean, e);
                // Only a 200 code with data builds the tree and hides the progress bar here.
                // Otherwise the bar is hidden only if onError runs.
                if (baseBean != null &&baseBean.data!=null&&baseBean.code==200) {
                    progressBar.setVisibility(View.GONE);
                    for (int i = 0; i < baseBean.data.getDepart_users().size(); i++) {
                        DistributionSaleLeadsBean mDistribution = baseBean.data.getDepart_users().get(i);
                        // Top-level departments use the same negated-id scheme as getNode; their
                        // users point at the negated department id.
                        mDatas.add(new MyNodeBean(-mDistribution.getId(), -mDistribution.getParent_id(), mDistribution.getName(), "3323"));
                        for (int j = 0; j < mDistribution.getUsers().size(); j++) {
                            mDatas.add(new MyNodeBean(mDistribution.getUsers().get(j).getId(), -mDistribution.getId(), mDistribution.getUsers().get(j).getName(), ""));

                        }

                        if (mDistribution.getNodes()!=null){
                            getNode(mDistribution.getNodes());
                        }

                    }

                    // The adapter constructor declares these two checked exceptions. They are only
                    // printed, so if one is thrown adapter keeps its earlier value (null on the
                    // first load), and that value is then set on the list.
                    try {
                        adapter = new MyTreeListViewAdapter2<MyNodeBean>(treeLv, TransferStrategyActivity.this, mDatas, 0,isHide);
                        adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                            @Override
                            public void onClick(Node node, int position) {
                                // Only leaves react, and a leaf with a non-empty head URL is
                                // ignored.
                                if (node.isLeaf()) {
                                    if(!StringUtils.isNullOrEmpty(node.getHeadUrl())){
                                        return;
                                    }
                                    // Keeps a single selection: the tapped node is marked, and
                                    // every other selected node is then cleared.
                                    userId = node.getId();
                                    name=node.getName();
                                    node.setSelect(true);
                                    adapter.notifyDataSetChanged();
                                    List<Node> list=adapter.getSelectedNodes();
                                    for (Node node2:list){
                                        if (node.getId()!=node2.getId()){
                                            node2.setSelect(false);
                                        }
                                    }
                                    // A new popup is built on each tap, so its prompt shows the
                                    // name captured just above.
                                    saleDetailPopUp = new SaleDetailPopUp(TransferStrategyActivity.this);
                                    saleDetailPopUp.mPopupWindow.showAtLocation(treeLv, Gravity.CENTER, 0, 0);
                                    saleDetailPopUp.mPopupWindow.setOutsideTouchable(false);
                                    // Dims the window while the popup is open; the dismiss
                                    // listener restores full opacity.
                                    backgroundAlpha(0.6f);
                                    saleDetailPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            backgroundAlpha(1);
                                        }

                                    });
                                }
                            }

                            @Override
                            public void onCheckChange(Node node, int position, List<Node> mList) {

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
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // The bar is hidden for every error, but only CustomExcepiton errors show a
                // message.
                progressBar.setVisibility(View.GONE);
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton ex = (CustomExcepiton) e;
                    int code = ex.code;
                    String msg = ex.msg;
                    ToastUtils.getInstance().showToast(msg);
                }
            }

            @Override
            public void onSuccess(BaseBean<DistriubtionSaleCluesBean> baseBean, Call call, Response response) {

            }
        });

    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }

    /**
     * Declared as an inner class rather than a static one, so its buttons can read name, call
     * Transfer and dismiss through the activity's saleDetailPopUp field.
     */
    public class SaleDetailPopUp extends BasePopupWindow {

        private Activity mActivity;

        public SaleDetailPopUp(Activity activity) {
            super(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mActivity = activity;
        }

        @Override
        protected View getClickToDismissView() {
            // Supplies no click-to-dismiss view, no show animation and no animated view;
            // getPopupView provides all the content.
            return null;
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }

        @Override
        public View getPopupView() {

            View popupView = getPopupViewById(R.layout.pop_sale_detail);
            Button btCancal = popupView.findViewById(R.id.btCancal);
            Button btSure=popupView.findViewById(R.id.btSure);
            TextView tvPop=popupView.findViewById(R.id.tvPop);
            // The prompt ends with the chosen user's name inside quotation marks.
            tvPop.setText("\u8bf7\u786e\u8ba4\u662f\u5426\u8f6c\u4ea4\u7ed9 " + "\u201c"+name+"\u201d");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saleDetailPopUp.dismiss();
                }
            });

            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the transfer request. The popup stays open on failure; on success the
                    // activity finishes, and onDestroy then dismisses the popup.
                    Transfer();
                }
            });

            return popupView;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both requests tagged with this activity and dismisses any open popup, so neither
        // outlives the screen.
        OkGo.getInstance().cancelTag(this);
        if (saleDetailPopUp != null) {
            saleDetailPopUp.dismiss();
            saleDetailPopUp = null;
        }
    }

}
