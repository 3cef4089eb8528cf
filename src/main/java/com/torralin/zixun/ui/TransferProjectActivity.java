/*
 * Lets the user choose a colleague from a department tree and transfer the project identified by
 * the launching intent's key_id extra. initData2 reads that id and calls initData. initData loads
 * the department and user list and, in onAfter, flattens it into mDatas using getNode before
 * attaching a tree adapter to treeLv. Tapping a user leaf records userId and name and opens
 * SaleDetailPopUp. Its confirm button runs Transfer, which posts userId for the project id and
 * finishes with RESULT_OK on success.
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
 * 项目管理-转交
 */
public class TransferProjectActivity extends BaseActivity implements View.OnClickListener {

    private ListViewForScrollView treeLv;
    private ProgressBar progressBar;
    /**
     * Rows handed to the tree adapter, in parent-first order: a department, its users, then its
     * child departments. Nothing here removes rows.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();
    private MyTreeListViewAdapter2<MyNodeBean> adapter;
    private SaleDetailPopUp saleDetailPopUp;
    private boolean isHide = true;
    /**
     * Project id from key_id, defaulting to 0 when the extra is missing. Transfer appends it to
     * the request path.
     */
    private int id;
    /**
     * Written by the tree click handler. Transfer posts userId as transfer_user_id, and the popup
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
        // Applying a new alpha to the window attributes fades the whole window. The popup flow
        // uses 0.6 while shown and 1 after dismissal.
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
     * Walks nested departments depth first, adding each department row before its users and then
     * recursing into its children. Department ids and parent ids are negated while user ids stay
     * as they are. For example, department 8 under department 3 becomes node -8 with parent -3,
     * and its user 20 becomes node 20 with parent -8.
     */
    public void getNode(List<DistributionSaleLeadsBean.Nodes> node) {
        for (int i = 0; i < node.size(); i++) {
            mDatas.add(new MyNodeBean(-node.get(i).getId(), -node.get(i).getParent_id(), node.get(i).getName(), "88888"));
            for (int j = 0; j < (node.get(i).getUsers().size()); j++) {
                mDatas.add(new MyNodeBean(node.get(i).getUsers().get(j).getId(), -node.get(i).getId(), node.get(i).getUsers().get(j).getName(), ""));

            }
            // A null child list stops recursion for that branch; an empty list adds nothing.
            if (node.get(i).getNodes() != null) {
                getNode(node.get(i).getNodes());
            }

        }
    }


    public void initData() {
        // The activity tag lets onDestroy cancel this request.
        OkGo.<BaseBean<DistriubtionSaleCluesBean>>get(Api.getUrlProjectEditPartnerList())
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(TransferProjectActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<DistriubtionSaleCluesBean>>(this) {

                    // Nothing happens here; onAfter receives the parsed body and builds the tree.
                    @Override
                    public void onSuccess(BaseBean<DistriubtionSaleCluesBean> responseBody, Call call, Response response) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The progress bar is hidden here on failure and in onAfter on a 200
                        // response.
                        progressBar.setVisibility(View.GONE);
                        // Only a CustomExcepiton carries a message to toast. Other exception types
                        // get no toast from this method.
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
                        // The tree is built only for code 200. Other codes leave mDatas and the
                        // list unchanged.
                        if (s.code == 200) {
                            progressBar.setVisibility(View.GONE);

                            // Flattens top-level departments the same way getNode handles nested
                            // ones. Each department row uses negated ids, its users are parented
                            // to the negated department id, and its children go through getNode.
                            for (int i = 0; i < s.data.getDepart_users().size(); i++) {
                                DistributionSaleLeadsBean dateBean = s.data.getDepart_users().get(i);
                                // The fourth value is non-empty for department rows and empty for
                                // user rows.
                                mDatas.add(new MyNodeBean(-dateBean.getId(), -dateBean.getParent_id(), dateBean.getName(), "3323"));
                                for (int j = 0; j < dateBean.getUsers().size(); j++) {
                                    mDatas.add(new MyNodeBean(dateBean.getUsers().get(j).getId(), -dateBean.getId(), dateBean.getUsers().get(j).getName(), ""));
                                }
                                if (dateBean.getNodes() != null) {
                                    getNode(dateBean.getNodes());
                                }
                            }
                            try {
                                // The adapter constructor may throw IllegalArgumentException or
                                // IllegalAccessException, and both are caught below with a stack
                                // trace.
                                adapter = new MyTreeListViewAdapter2<>(treeLv, TransferProjectActivity.this, mDatas, 0, isHide);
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
                                                // Both fields are set before the popup is created,
                                                // because getPopupView reads name for its prompt.
                                                userId = node.getId();
                                                name = node.getName();
                                                // Keeps one selection: the tapped node is marked,
                                                // then every other node the adapter reports as
                                                // selected is cleared.
                                                node.setSelect(true);
                                                adapter.notifyDataSetChanged();
                                                for (Node node1 : adapter.getSelectedNodes()) {
                                                    if (node.getId() != node1.getId()) {
                                                        node1.setSelect(false);
                                                    }
                                                }
                                                // A new popup is created for each valid tap and
                                                // stored in saleDetailPopUp, so Cancel and onDestroy
                                                // can dismiss it.
                                                saleDetailPopUp = new SaleDetailPopUp(TransferProjectActivity.this);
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
     * Confirmation dialog inflated from pop_sale_detail at wrap-content size. Being an inner
     * class, it uses the activity's name and saleDetailPopUp and calls Transfer.
     */
    public class SaleDetailPopUp extends BasePopupWindow {
        private Activity mActivity;

        public SaleDetailPopUp(Activity mActivity) {
            super(mActivity, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.mActivity = mActivity;
        }

        /**
         * Supplies no click-to-dismiss view, show animation or animated view. Outside touch is
         * turned off where the popup is shown.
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
            // Reads name as set just before this popup was built, so the prompt names the most
            // recently tapped user.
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
                    // The popup stays open while the request runs. The activity closes only once
                    // the server reports success.
                    Transfer();
                }
            });
            return popupView;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged with this activity, whether the list load or a
        // transfer.
        OkGo.getInstance().cancelTag(this);
        if (saleDetailPopUp != null) {
            // The popup window is dismissed only if it is still showing, and the reference is
            // dropped in either case.
            if (saleDetailPopUp.mPopupWindow.isShowing()) {
                saleDetailPopUp.mPopupWindow.dismiss();
            }
            saleDetailPopUp = null;
        }


    }

    /**
     * The project id goes in the path and userId in transfer_user_id. For example, id 15 and user
     * 9 give a POST to the project-transfer URL plus /15 with transfer_user_id=9.
     */
    public void Transfer() {
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlProjectManagerDetailTransfer() + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("transfer_user_id", userId)
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> responseBody, Call call, Response response) {
                        // A null body or null data shows nothing. Otherwise isSuccess chooses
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
                        // A CustomExcepiton shows its own message and returns early. Every other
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
