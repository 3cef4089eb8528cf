/*
 * Edits a list of partner brands passed in as the Serializable extra "companyList" and returns the
 * edited list. The toolbar's 添加 action opens the brand selector with request code 4300, and
 * onActivityResult appends the picked brand from the "companyId" and "companyName" extras. A long
 * press opens a confirm popup that removes that row from mList. After each change, the list panel
 * or the empty panel is shown depending on whether mList has rows. The sure button returns mList
 * with RESULT_OK only when it is not empty.
 */
package com.torralin.zixun.ui.strategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.StrategyCooperationCompanyAdapter;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.CreateSaleCommonBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.ListViewForScrollView;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 战略合作 -- 合作品牌
 */

public class StrategyCooperationInfoCompanyActivity extends BaseActivity implements View.OnClickListener {
    private ListViewForScrollView lvCompany;
    private LinearLayout llEmpty;
    private RelativeLayout rlCooperationCompany;
    private StrategyCooperationCompanyAdapter adapter;
    /**
     * Replaced in initData2 by the list from the intent. All edits change that list in place, and
     * the adapter holds the same instance, so notifyDataSetChanged shows them.
     */
    private List<CreateSaleCommonBean> mList = new ArrayList<>();
    private Button btnSure;
    private PopDetailPopUp popDetailPopUp;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Uses the views found in initView, so those lookups must have run before this.
        mList = (List<CreateSaleCommonBean>) getIntent().getSerializableExtra("companyList");

        // An empty incoming list starts on the empty panel instead of the list.
        if (mList.size() == 0) {
            rlCooperationCompany.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            rlCooperationCompany.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
        }

        adapter = new StrategyCooperationCompanyAdapter(this, mList);
        lvCompany.setAdapter(adapter);

        lvCompany.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // The row index is captured here and removed from mList when the user confirms.
                popDetailPopUp = new PopDetailPopUp(StrategyCooperationInfoCompanyActivity.this, i);
                popDetailPopUp.mPopupWindow.showAtLocation(lvCompany, Gravity.CENTER, 0, 0);
                popDetailPopUp.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);//背景色
                popDetailPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1.0f);
                    }
                });
                return false;
            }
        });
    }

    /**
     * 半透明
     *
     * @param bgAlpha
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_strategy_cooperation_info_company, R.string.title_strategy_cooperation_information_branch, MODE_BACK);
        toolbar_right_title.setVisibility(View.VISIBLE);
        toolbar_right_title.setText("添加");
        toolbar_right_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 4300 must match the check in onActivityResult.
                ISkipActivityUtil.startIntentForResult(StrategyCooperationInfoCompanyActivity.this, StrategyCooperationInfoCompanyActivity.this, SelectorStrategyCooperationCompanyActivity.class, 4300);
            }
        });
    }

    @Override
    protected void initView() {
        lvCompany = (ListViewForScrollView) findViewById(R.id.lvCompany);
        llEmpty = (LinearLayout) findViewById(R.id.llEmpty);
        rlCooperationCompany = (RelativeLayout) findViewById(R.id.rlCooperationCompany);
        btnSure = (Button) findViewById(R.id.btnSure);
        btnSure.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4300 && resultCode == RESULT_OK) {
            CreateSaleCommonBean addCompanyCreateSaleCommonBean = new CreateSaleCommonBean();
            // The picked brand's id and name come back as string extras. The new bean is appended
            // even if that brand is already in mList.
            addCompanyCreateSaleCommonBean.setId(data.getStringExtra("companyId"));
            addCompanyCreateSaleCommonBean.setName(data.getStringExtra("companyName"));
            mList.add(addCompanyCreateSaleCommonBean);
            // Adding a brand makes the list non-empty, so the list panel replaces the empty panel.
            rlCooperationCompany.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSure:
                // The list goes back under the same "companyList" key it came in with. An empty
                // list keeps the screen open and shows a toast instead.
                if (mList.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("companyList", (Serializable) mList);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.getInstance().showToast("请添加合作品牌");
                }
                break;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes an open popup so its window does not outlive the activity.
        if (popDetailPopUp != null) {
            popDetailPopUp.mPopupWindow.dismiss();
            popDetailPopUp = null;
        }
    }

    /**
     * Confirm dialog for removing the brand at position from mList.
     */
    private class PopDetailPopUp extends BasePopupWindow {
        private Activity mActivity;
        private int position;

        public PopDetailPopUp(Activity mActivity, int position) {
            super(mActivity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mActivity = mActivity;
            this.position = position;
        }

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
            View mPopupView = getPopupViewById(R.layout.pop_sale_detail);
            Button btCancal = (Button) mPopupView.findViewById(R.id.btCancal);
            Button btSure = (Button) mPopupView.findViewById(R.id.btSure);
            TextView tvPop = (TextView) mPopupView.findViewById(R.id.tvPop);
            tvPop.setText("请确定是否删除?");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the brand locally only; nothing is sent to the server, and the
                    // caller receives the change through the btnSure result.
                    mList.remove(position);
                    adapter.notifyDataSetChanged();
                    // Removing the last brand brings the empty panel back in place of the list.
                    if (mList.size() == 0) {
                        rlCooperationCompany.setVisibility(View.GONE);
                        llEmpty.setVisibility(View.VISIBLE);
                    }
                    dismiss();
                }
            });
            return mPopupView;
        }
    }
}
