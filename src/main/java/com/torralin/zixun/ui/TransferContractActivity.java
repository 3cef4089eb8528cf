/*
 * Lets the user pick a colleague from a department tree and hand over the contract whose id
 * arrives in the launching intent's key_id extra. initData2 reads that id and starts initData.
 * initData requests the department and user list, and its onAfter flattens the list into mDatas
 * (through getNode) and binds a tree adapter to treeLv. Tapping a user leaf stores userId and name
 * and opens SaleDetailPopUp, whose confirm button calls Transfer. Transfer posts userId against
 * the contract id and finishes with RESULT_OK once the server reports success.
 */
package com.torralin.zixun.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 合同管理-转交
 */
public class TransferContractActivity extends BaseActivity implements View.OnClickListener {

    private ListViewForScrollView treeLv;
    private ProgressBar progressBar;
    /**
     * Flat row list for the tree adapter. Each department row comes before its users, and its
     * users come before its child departments. Rows are only appended.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();
    private MyTreeListViewAdapter2<MyNodeBean> adapter;
    private SaleDetailPopUp saleDetailPopUp;
    private boolean isHide = true;
    /**
     * Target record id from the key_id extra, 0 when the extra is absent. Transfer appends it to
     * the POST URL.
     */
    private int id;
    /**
     * Set by the tree click handler. Transfer sends userId as transfer_user_id, and the popup
     * prompt shows name.
     */
    private int userId;
    private String name;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        id = getIntent().getIntExtra("key_id", 0);
        initData();

    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Reapplying the attributes with a new alpha fades the whole window. The popup flow passes
        // 0.6 while the popup is shown and 1 when it is dismissed.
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
     * Appends a department subtree depth first: the department row, then its users, then its child
     * departments. Department ids are negated and user ids are kept as they are. So department 5
     * under department 1 becomes node -5 with parent -1, and its user 12 becomes node 12 with
     * parent -5.
     */
    public void getNode(List<DistributionSaleLeadsBean.Nodes> node) {
        for (int i = 0; i < node.size(); i++) {
            mDatas.add(new MyNodeBean(-node.get(i).getId(), -node.get(i).getParent_id(), node.get(i).getName(), "88888"));
            for (int j = 0; j < (node.get(i).getUsers().size()); j++) {
                mDatas.add(new MyNodeBean(node.get(i).getUsers().get(j).getId(), -node.get(i).getId(), node.get(i).getUsers().get(j).getName(), ""));

            }
            // A null child list ends this branch; an empty list adds nothing.
            if (node.get(i).getNodes() != null) {
                getNode(node.get(i).getNodes());
            }

        }
    }


    public void initData() {
        // The tag lets onDestroy cancel this request through cancelTag.
        OkGo.<BaseBean<DistriubtionSaleCluesBean>>get(Api.getUrlProjectEditPartnerList())
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(TransferProjectActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<DistriubtionSaleCluesBean>>(this) {

                    // The tree is built in onAfter instead, which also receives the parsed body.
                    @Override
                    public void onSuccess(BaseBean<DistriubtionSaleCluesBean> responseBody, Call call, Response response) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On failure the progress bar is hidden here; on a 200 response onAfter
                        // hides it.
                        progressBar.setVisibility(View.GONE);
                        // Only a CustomExcepiton supplies a message, which is shown as a toast.
                        // Other exception types get no toast from this method.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String message = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(message);
                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<DistriubtionSaleCluesBean> s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        if (s == null || s.data == null) {
                            return;
                        }
                        // Only code 200 builds the tree. Any other code leaves mDatas and the list
                        // as they were.
                        if (s.code == 200) {
                            progressBar.setVisibility(View.GONE);

                            // Top-level departments are flattened the same way getNode handles
                            // nested ones: the row with negated ids, then users parented to the
                            // negated department id, then children through getNode.
                            for (int i = 0; i < s.data.getDepart_users().size(); i++) {
                                DistributionSaleLeadsBean dateBean = s.data.getDepart_users().get(i);
                                // Department rows get a non-empty fourth value; user rows get an
                                // empty one.
                                mDatas.add(new MyNodeBean(-dateBean.getId(), -dateBean.getParent_id(), dateBean.getName(), "3323"));
                                for (int j = 0; j < dateBean.getUsers().size(); j++) {
                                    mDatas.add(new MyNodeBean(dateBean.getUsers().get(j).getId(), -dateBean.getId(), dateBean.getUsers().get(j).getName(), ""));
                                }
                                if (dateBean.getNodes() != null) {
                                    getNode(dateBean.getNodes());
                                }
                            }
                            try {
                                // The adapter constructor can throw IllegalArgumentException or
                                // IllegalAccessException, and both are caught below with a stack
                                // trace.
                                adapter = new MyTreeListViewAdapter2<>(treeLv, TransferContractActivity.this, mDatas, 0, isHide);
                                adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                                    @Override
                                    public void onCheckChange(Node node, int position, List<Node> selecteds) {

                                    }

                                    @Override
                                    public void onClick(Node node, int position) {
                                        // Non-leaf nodes and leaves with a non-empty head URL are
                                        // ignored. Only the remaining leaves become the transfer
                                        // target.
                                        if (node.isLeaf()) {
                                            if (!StringUtils.isNullOrEmpty(node.getHeadUrl())) {
                                                return;
                                            } else {
                                                // userId and name are stored before the popup is
                                                // built, because getPopupView reads name for its
                                                // prompt.
                                                userId = node.getId();
                                                name = node.getName();
                                                // Keeps a single selection: the tapped node is
                                                // marked, then every other node the adapter reports
                                                // as selected is cleared.
                                                node.setSelect(true);
                                                adapter.notifyDataSetChanged();
                                                for (Node node1 : adapter.getSelectedNodes()) {
                                                    if (node.getId() != node1.getId()) {
                                                        node1.setSelect(false);
                                                    }
                                                }
                                                // A fresh popup is built on each valid tap and kept
                                                // in saleDetailPopUp, so Cancel and onDestroy can
                                                // reach it.
                                                saleDetailPopUp = new SaleDetailPopUp(TransferContractActivity.this);
                                                saleDetailPopUp.mPopupWindow.showAtLocation(treeLv, Gravity.CENTER, 0, 0);
                                                saleDetailPopUp.mPopupWindow.setOutsideTouchable(false);
                                                // Dims the window while the popup shows; the dismiss
                                                // listener below restores full opacity.
                                                backgroundAlpha(0.6f);//0.0-1.0
                                                saleDetailPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss() {
                                                        backgroundAlpha(1f);
                                                    }
                                                });
                                            }
                                        }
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
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();


    }

    /**
     * Confirmation dialog built from pop_sale_detail at wrap-content size. As an inner class it
     * reads the activity's name and saleDetailPopUp and calls Transfer.
     */
    public class SaleDetailPopUp extends BasePopupWindow {
        private Activity mActivity;

        public SaleDetailPopUp(Activity mActivity) {
            super(mActivity, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.mActivity = mActivity;
        }

        /**
         * No click-to-dismiss view, show animation or animated view is supplied. Outside touch is
         * switched off where the popup is shown.
         */
        @Override
        protected View getClickToDismissView() {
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
            Button btSure = popupView.findViewById(R.id.btSure);
            TextView tvPop = popupView.findViewById(R.id.tvPop);
            // Uses the name stored just before this popup was created, so the prompt names the
            // user most recently tapped.
            tvPop.setText("请确认是否转交给 " + "“" + name + "”");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saleDetailPopUp.dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm starts the request and leaves the popup open. The screen closes only
                    // when the server reports success.
                    Transfer();
                }
            });
            return popupView;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any list load or transfer request still running under this activity's tag, then
        // dismisses and drops the popup.
        OkGo.getInstance().cancelTag(this);
        if (saleDetailPopUp != null) {
            saleDetailPopUp.dismiss();
            saleDetailPopUp = null;
        }


    }

    /**
     * Puts the record id in the path and userId in transfer_user_id. For example, id 42 and user 7
     * give a POST to the contract-transfer URL plus /42 with transfer_user_id=7.
     */
    public void Transfer() {
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlProjectContractManagerDetailTransfer() + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("transfer_user_id", userId)
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> responseBody, Call call, Response response) {
                        // A null body or null data shows nothing. Otherwise isSuccess decides
                        // between finishing with RESULT_OK and showing an error toast.
                        if (responseBody != null && responseBody.data != null) {
                            OperateBean operateBean = responseBody.data;
                            if (operateBean.isSuccess()) {
                                ToastUtils.getInstance().showToast("转交成功");
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton shows its own message and returns early. Any other
                        // failure shows the no-network text.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String message = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(message);
                            return;
                        }
                        ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                    }
                });
    }


}
