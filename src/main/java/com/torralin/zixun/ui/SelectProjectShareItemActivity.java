/*
 * Loads the share types for a project and shows them as checkable rows, so the user can pick which
 * ones to share before choosing people. The project id comes from the launching intent under
 * "key_id" and goes into the request URL. The row adapter keeps each row's selection on its bean
 * and adds or removes the bean's id in idList. Confirming passes idList and the project id to
 * SelectorProjectSharePeopleActivity for a result, and an OK result closes this screen too. The
 * request callback sets the adapter on lvCharacter, so initView must have run before the response
 * arrives.
 */
package com.torralin.zixun.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CreateSaleCommonBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.ListViewForScrollView;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 选择分享的类型
 */
public class SelectProjectShareItemActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Gets an adapter only after a successful fetch with non-null data; until then it shows no
     * rows.
     */
    private ListViewForScrollView lvCharacter;

    private ListAdapter listAdapter;
    /**
     * Replaced by the response list, and the adapter wraps that same list, so selection flags set
     * on its beans are what the rows redraw from.
     */
    private List<CreateSaleCommonBean> shareList;
    /**
     * Ids of checked rows in the order they were checked; filled and emptied only by row taps and
     * sent under "idList".
     */
    private ArrayList<String> idList = new ArrayList<>();
    /**
     * Read from "key_id" with default 0; used both in the request path and in the bundle passed
     * on.
     */
    private int project_id;

    private void initAllData() {
        // Reset to empty first, so a failed request leaves an empty list and no adapter.
        shareList = new ArrayList<>();
        // The path is the share-type endpoint plus "/" plus the project id, e.g. id 12 gives
        // ".../12". Tagging with this activity lets onDestroy cancel it.
        OkGo.<BaseBean<ArrayList<CreateSaleCommonBean>>>get(Api.getUrlProjectManagerShareType()+"/"+project_id)
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<ArrayList<CreateSaleCommonBean>>>(this) {

                    @Override
                    public void onAfter(@Nullable BaseBean<ArrayList<CreateSaleCommonBean>> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton carries a message that is shown as is; any other
                        // failure shows the no-network text.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton ex = (CustomExcepiton)e;
                            int code = ex.code;
                            String msg = ex.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<ArrayList<CreateSaleCommonBean>> bean, Call call, Response response) {

                        // With null data nothing changes, so the list stays empty.
                        if (bean.data != null) {
                            shareList = bean.data;
                            listAdapter =new ListAdapter(SelectProjectShareItemActivity.this,shareList);
                            lvCharacter.setAdapter(listAdapter);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        project_id = getIntent().getIntExtra("key_id",0);
        initAllData();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_select_project_share_item,
                R.string.title_project_share_selector, MODE_BACK);
        setRightTitle(R.string.text_button_sure);

        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick filters rapid repeat taps so the next screen is not opened twice.
                if (!isFastClick()) {
                    // With nothing checked the user gets a toast and stays here.
                    if (idList.size() == 0) {
                        ToastUtils.getInstance().showToast("请至少选择一项");
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("idList", idList);
                    bundle.putInt("key_id",project_id);
                    // Started for a result under REQUEST_CODE_PROJECT_SHARE so onActivityResult
                    // can recognise its return.
                    ISkipActivityUtil.startIntentForResult(SelectProjectShareItemActivity.this, SelectProjectShareItemActivity.this, SelectorProjectSharePeopleActivity.class,bundle,ConstantValues.REQUEST_CODE_PROJECT_SHARE);
                }
            }
        });
    }

    @Override
    protected void initView() {
        lvCharacter = (ListViewForScrollView) findViewById(R.id.lvCharacter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK from the people screen closes this one; any other result returns here with
        // the checked rows and idList intact.
        if (requestCode == ConstantValues.REQUEST_CODE_PROJECT_SHARE && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests still tagged with this activity, so their callbacks do not run against
        // a closed screen.
        OkGo.getInstance().cancelTag(this);
    }

    private class ListAdapter extends BaseAdapter {

        private List<CreateSaleCommonBean> mList;
        private Activity mContext;

        public ListAdapter(Activity mContext, List<CreateSaleCommonBean> shareList) {
            this.mContext = mContext;
            this.mList = shareList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return (mList != null) ? mList.size() : 0;
        }

        @Override
        public CreateSaleCommonBean getItem(int position) {
            // Returns null for an empty or null list instead of indexing into it.
            if (mList != null && mList.size() > 0) {
                return mList.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            TextViewHolder tvViewHolder = null;
            View view = convertView;
            // A new row gets a holder stored as its tag; a recycled row reuses the holder from its
            // tag.
            if (view == null) {
                tvViewHolder = new TextViewHolder();
                view = LayoutInflater.from(SelectProjectShareItemActivity.this).inflate(R.layout.item_character_list, null);
                tvViewHolder.tvName = (TextView) view.findViewById(R.id.tvName);
                tvViewHolder.chkSelect = (CheckBox) view.findViewById(R.id.chkSelect);
                tvViewHolder.llSelect = (LinearLayout) view.findViewById(R.id.llSelect);
                view.setTag(tvViewHolder);
            } else {
                tvViewHolder = (TextViewHolder) view.getTag();
            }

            final CreateSaleCommonBean bean = mList.get(position);
            if (bean != null) {
                tvViewHolder.tvName.setText(bean.getName());
                // On every bind the checkbox is redrawn from bean.isSelected(). The click handler
                // below changes the checkbox, the bean and idList together.
                tvViewHolder.chkSelect.setChecked(bean.isSelected() ? true : false);
                // isType picks the darker colour; other rows use the lighter grey that marks them
                // as not selectable.
                tvViewHolder.tvName.setTextColor(bean.isType() ? getResources().getColor(R.color.color_686868): getResources().getColor(R.color.color_aaaaaa));
            }

            final TextViewHolder finalTvViewHolder = tvViewHolder;
            // The listener is set again on every bind, so it captures the bean and holder of the
            // position currently shown.
            tvViewHolder.llSelect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Rows whose isType is false cannot be checked; the toast asks the user to
                    // fill that item in first.
                    if (!bean.isType()) {
                        ToastUtils.getInstance().showToast("该项未填写，请先去填写");
                        return;
                    }
                    // The toggle reads the checkbox's current state: checked becomes unchecked and
                    // its id leaves idList, unchecked becomes checked and its id is appended.
                    if (finalTvViewHolder.chkSelect.isChecked()) {
                        finalTvViewHolder.chkSelect.setChecked(false);
                        bean.setSelected(false);
                        // Removes the first entry equal to this id string.
                        idList.remove(bean.getId());
                    } else {
                        finalTvViewHolder.chkSelect.setChecked(true);
                        bean.setSelected(true);
                        idList.add(bean.getId());
                    }
                }
            });

            return view;
        }

    }

    /**
     * Caches the three child views of a row so getView does not look them up again.
     */
    private static class TextViewHolder {
        private TextView tvName;
        private CheckBox chkSelect;
        private LinearLayout llSelect;
    }
}
