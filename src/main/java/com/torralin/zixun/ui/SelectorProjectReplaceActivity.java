/*
 * Lets the user pick share types of one project and move them onto another project. initData2
 * reads the source project id ("key_id") and a case id ("key_case_id") from the intent, then
 * initAllData fetches the share-type list for that case id and shows it as checkable rows. Each
 * checked row adds its id to idList. Tapping the target row opens SearchProjectShareActivity for
 * result 100, which fills to_project_id and the label. The confirm title button needs at least one
 * checked row; it then shows a loading dialog and calls Replace, which posts the move and closes
 * with RESULT_OK once the server reports success.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CreateSaleCommonBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.LoadingDialog;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.ListViewForScrollView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SelectorProjectReplaceActivity extends BaseActivity implements View.OnClickListener {

    private ListViewForScrollView lvCharacter;
    /**
     * Rows from the server; starts as an empty list and is swapped for the response data when the
     * list loads.
     */
    private List<CreateSaleCommonBean> shareList;
    private ListAdapter listAdapter;
    /**
     * Case id from "key_case_id", appended as the last path segment of the share-type list URL.
     */
    private int id;
    /**
     * Ids of the checked rows, shared by the row click handlers, getView (which draws each
     * checkbox from it) and Replace (which sends it).
     */
    private ArrayList<String> idList = new ArrayList<>();

    private RelativeLayout rlProjectReplace;
    private TextView tvProjectReplace;
    /**
     * Stays empty until the picker returns; it then holds the picked int id as text, e.g. 12
     * becomes "12".
     */
    private String to_project_id = "";

    /**
     * Source project from "key_id", sent as form_project_id.
     */
    private int project_id;

    /**
     * Builds the URL as list endpoint + "/" + id, e.g. id 7 gives ".../7". The adapter is created
     * only when the response carries data, so a null payload leaves the list without an adapter.
     */
    private void initAllData() {
        shareList = new ArrayList<>();
        GetRequest baseBeanGetRequest = OkGo.get(Api.getUrlProjectManagerReplaceShareType() + "/" + id)
                .tag(this).headers(Api.OkGoHead());
        baseBeanGetRequest.execute(new DialogCallback<BaseBean<ArrayList<CreateSaleCommonBean>>>(this) {
            @Override
            public void onSuccess(BaseBean<ArrayList<CreateSaleCommonBean>> response, Call call, Response response2) {

                if (response.data != null) {
                    shareList = response.data;
                    listAdapter = new ListAdapter(SelectorProjectReplaceActivity.this, shareList);
                    lvCharacter.setAdapter(listAdapter);
                }

            }

            @Override
            public void onAfter(@Nullable BaseBean<ArrayList<CreateSaleCommonBean>> o, @Nullable Exception e) {
                super.onAfter(o, e);


            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A CustomExcepiton carries the server's own message, which is shown as is; any
                // other failure shows the no-network text.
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

    /**
     * Created by the confirm button just before Replace runs, and dismissed in Replace's callbacks
     * and in onDestroy.
     */
    private LoadingDialog loadingDialog;

    /**
     * Sends form_project_id and to_project_id as body params, and every id in idList under the URL
     * key project_share_types[], e.g. ["3","5"] gives two values for that key.
     */
    public void Replace() {
        PostRequest baseBeanGetRequest = OkGo.post(Api.getUrlProjectManagerShareReplace())
                .tag(this).headers(Api.OkGoHead());
        baseBeanGetRequest.params("form_project_id", project_id)
                .params("to_project_id", to_project_id)
                .addUrlParams("project_share_types[]", idList);
        baseBeanGetRequest.execute(new DialogCallback<BaseBean<OperateBean>>(this) {
            @Override
            public void onSuccess(BaseBean<OperateBean> response, Call call, Response response2) {

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                if (response != null) {
                    if (response.data != null) {
                        // Only a success flag closes the screen; a false flag shows the generic
                        // error and keeps the selection so the user can send again.
                        if (response.data.isSuccess()) {
                            ToastUtils.getInstance().showToast("替换成功");
                            // Tells the activity that started this one that the move went through.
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

                // The loading dialog shown by the confirm button is closed here on failure, and in
                // onSuccess once any response arrives.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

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
        // Both extras fall back to 0 when absent, and 0 is then sent or appended like any other
        // id.
        project_id = getIntent().getIntExtra("key_id", 0);
        id = getIntent().getIntExtra("key_case_id", 0);
        initAllData();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_selector_project_replace, R.string.title_project_share_selector_replace, MODE_BACK);
        setRightTitle(R.string.text_button_sure);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps for which isFastClick returns true are ignored, so rapid taps do not start
                // overlapping requests.
                if (!isFastClick()) {

                    // Returns before the dialog is created, so an empty selection never leaves a
                    // loading dialog on screen.
                    if (idList.size() == 0) {
                        ToastUtils.getInstance().showToast("请至少选择一项");
                        return;
                    }

                    loadingDialog = new LoadingDialog(SelectorProjectReplaceActivity.this);
                    loadingDialog.show();
                    Replace();
                }
            }
        });
    }

    @Override
    protected void initView() {

        lvCharacter = (ListViewForScrollView) findViewById(R.id.lvCharacter);

        rlProjectReplace = (RelativeLayout) findViewById(R.id.rlProjectReplace);
        // Label that shows the name of the target project picked in SearchProjectShareActivity.
        tvProjectReplace = (TextView) findViewById(R.id.tv1);

        rlProjectReplace.setOnClickListener(this);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code passed in onClick for the project picker, so only that result
        // updates the target.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                tvProjectReplace.setText(data.getStringExtra("key_name"));
                // A missing "key_id" extra yields "0" here, not an empty string.
                to_project_id = data.getIntExtra("key_id", 0) + "";
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.rlProjectReplace:
                ISkipActivityUtil.startIntentForResult(this, this, SearchProjectShareActivity.class, 100);
                break;
        }

    }


    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    private static class TextViewHolder {
        private CheckBox chkSelect;
        private TextView tvName;
        private LinearLayout llSelect;
    }


    /**
     * Shows each bean's name; rows whose isType is false are drawn grey and refuse selection.
     */
    private class ListAdapter extends BaseAdapter {

        private List<CreateSaleCommonBean> mList;
        private Activity mContext;

        public ListAdapter(Activity mContext, List<CreateSaleCommonBean> mList) {
            this.mContext = mContext;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            // A null list shows zero rows.
            return mList != null ? mList.size() : 0;
        }

        @Override
        public CreateSaleCommonBean getItem(int position) {
            // Returns null for an empty or null list instead of throwing.
            return mList != null && mList.size() > 0 ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextViewHolder holder;
            View view;
            // Rows are inflated once and then reused through convertView with their cached holder.
            if (convertView == null) {
                view = LayoutInflater.from(SelectorProjectReplaceActivity.this).inflate(R.layout.item_character_list, null);
                holder = new TextViewHolder();
                holder.tvName = (TextView) view.findViewById(R.id.tvName);
                holder.chkSelect = (CheckBox) view.findViewById(R.id.chkSelect);
                holder.llSelect = (LinearLayout) view.findViewById(R.id.llSelect);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (TextViewHolder) view.getTag();
            }

            final CreateSaleCommonBean bean = mList.get(position);
            // Final copy so the click listener below updates the holder that was bound for this
            // row.
            final TextViewHolder clickHolder = holder;
            if (bean != null) {
                holder.tvName.setText(bean.getName());
                // The checkbox is reset from idList on every bind, because a recycled view still
                // shows the previous row's checked state.
                holder.chkSelect.setChecked(idList.contains(bean.getId()));
                holder.tvName.setTextColor(bean.isType() ? getResources().getColor(R.color.color_686868) : getResources().getColor(R.color.color_aaaaaa));
            }

            // The listener is reattached on each bind so it captures the bean now shown in this
            // recycled row.
            holder.llSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Non-replaceable items show a toast and are never added to idList.
                    if (!bean.isType()) {
                        ToastUtils.getInstance().showToast("该项不能替换");
                        return;
                    }

                    // Toggles the checkbox and idList together; an id is added only while
                    // unchecked, so idList holds each id at most once.
                    if (clickHolder.chkSelect.isChecked()) {
                        clickHolder.chkSelect.setChecked(false);
                        idList.remove(bean.getId());
                    } else {
                        clickHolder.chkSelect.setChecked(true);
                        idList.add(bean.getId());
                    }
                }
            });
            return view;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, so no callback runs against a finished
        // screen.
        OkGo.getInstance().cancelTag(this);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
