/*
 * Builds a new leading-figure record from the form and posts it to the server. The record combines
 * the trimmed text fields with one career entry for each row the user has added to llAdd. Each
 * row's start and end dates are set through a date picker, and a row is removed only after the
 * user confirms in DetailPopUp. The title-bar submit button shows a LoadingDialog and then calls
 * Create. Its callbacks close the dialog, and on success they return RESULT_OK and finish. Both
 * the title-bar back and the hardware back open the same confirmation popup instead of leaving at
 * once.
 */
package com.torralin.zixun.ui.strategynew.development;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.LeaderCareers;
import com.torralin.zixun.model.LeadingFigureCreateBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.utils.LoadingDialog;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.CommonPopBack;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.pickerview.builder.TimePickerBuilder;
import com.torralin.zixun.widgets.pickerview.listener.OnTimeSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnTimeSelectListener;
import com.torralin.zixun.widgets.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 创建领军人物
 */
public class CreateLeadingFigureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the intent extras "key_id" and "key_index", defaulting to 0, and copied into the
     * bean on every submit.
     */
    private int dg_centrally_id;
    private int developer_group_id;

    /**
     * Created anew on each accepted submit click, then dismissed by either request callback and
     * again in onDestroy.
     */
    private LoadingDialog dialog;
    private CommonPopBack commonPopBack;
    /**
     * Replaced by a fresh picker each time a row's date cell is tapped, so it only ever refers to
     * the latest picker.
     */
    private TimePickerView timePickerView;
    /**
     * Rebuilt on every delete tap, bound to the row whose delete button was pressed.
     */
    private DetailPopUp detailPopUp;

    private EditText etLeadingFigureName;//姓名
    private EditText etLeadingFigureAddress;//籍贯
    private EditText etLeadingFigureMaritalStatus;//婚姻状况
    private EditText etLeadingFigureIndustry;//所属行业
    private EditText etLeadingFigureAge;
    private EditText etLeadingFigureCity;//常驻城市
    private EditText etLeadingFigureChildren;//子女情况
    private EditText etLeadingFigureDesc;//简介
    private Button btnAdd;
    private LinearLayout llAdd;

    /**
     * Filled by Create just before the request; the empty-string defaults are never sent, because
     * Create overwrites all of them first.
     */
    private String name = "", native_place = "", marital_status = "", fortune_industry = "", age = "", permanent_city = "", children_condition = "", desc = "";

    private LeadingFigureCreateBean bean;



    /**
     * Produces a four-digit year, then two-digit month and day, joined by hyphens; a new formatter
     * is built on each call.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Each call builds and shows a new picker whose selection is written into the given TextView.
     * Only the first three of the six type flags are enabled, and getTime keeps only the date part
     * either way.
     */
    private void initTimePicker(final TextView textView) {
        timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                textView.setText(getTime(date));
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            // Intentionally empty, so scrolling the wheels changes nothing; only the final
            // selection writes text.
            @Override
            public void onTimeSelectChanged(Date date) {
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).build();
        timePickerView.show();
    }

    /**
     * Gathers the form into a LeadingFigureCreateBean, serializes it and posts it. Nothing is
     * validated here, so empty fields are sent as empty strings.
     */
    public void Create() {
        name = etLeadingFigureName.getText().toString().trim();
        native_place = etLeadingFigureAddress.getText().toString().trim();
        marital_status = etLeadingFigureMaritalStatus.getText().toString().trim();
        fortune_industry = etLeadingFigureIndustry.getText().toString().trim();
        age = etLeadingFigureAge.getText().toString().trim();
        permanent_city = etLeadingFigureCity.getText().toString().trim();
        children_condition = etLeadingFigureChildren.getText().toString().trim();
        desc = etLeadingFigureDesc.getText().toString().trim();

        bean=new LeadingFigureCreateBean();
        bean.setDg_centrally_id(dg_centrally_id);
        bean.setDeveloper_group_id(developer_group_id);
        bean.setName(name);
        bean.setMarital_status(marital_status);
        bean.setFortune_industry(fortune_industry);
        bean.setPermanent_city(permanent_city);
        // Age is sent as the raw trimmed text, not as a number.
        bean.setAge(age);
        bean.setChildren_condition(children_condition);
        bean.setNative_place(native_place);
        bean.setDesc(desc);

        // Builds one LeaderCareers per child of llAdd, in display order. Rows removed through
        // DetailPopUp are no longer children, so they are not sent; an empty llAdd gives an empty
        // list.
        List<LeaderCareers> leaderCareersList=new ArrayList<>();
        for (int i=0;i<llAdd.getChildCount();i++){
            LeaderCareers leaderCareers=new LeaderCareers();
            View view=llAdd.getChildAt(i);
            // Every child must come from addPosition, because these lookups expect that row
            // layout's ids.
            TextView tv1=(TextView) view.findViewById(R.id.tv1);
            TextView tv2=(TextView) view.findViewById(R.id.tv2);
            EditText etCompany=(EditText) view.findViewById(R.id.etCompany);
            EditText etPosition=(EditText) view.findViewById(R.id.etPosition);
            // Career values are taken as shown, without trimming. A date cell never picked keeps
            // whatever text the row layout gives it.
            leaderCareers.setOccupation_start_at(tv1.getText().toString());
            leaderCareers.setOccupation_end_at(tv2.getText().toString());
            leaderCareers.setCompany_engaged(etCompany.getText().toString());
            leaderCareers.setPosition(etPosition.getText().toString());
            leaderCareersList.add(leaderCareers);
        }
        bean.setDg_centrally_leader_careers(leaderCareersList);

        // Gson turns the whole bean, including the career list, into the JSON request body, sent
        // as UTF-8.
        String s = new Gson().toJson(bean);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
        // "/0" is appended to the create URL. Tagging the request with this activity lets
        // onDestroy cancel it.
        PostRequest request = OkGo.post(Api.getUrlStrategyLeadingFigureCreate() + "/" + 0)
                .tag(this)
                .headers(Api.OkGoHead())
                .requestBody(body)
                .cacheKey(CreateLeadingFigureActivity.class.getSimpleName());

        request.execute(new DialogCallback<BaseBean<OperateBean>>(CreateLeadingFigureActivity.this) {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Closes the LoadingDialog opened by the submit click before any message is shown.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A CustomExcepiton carries the server's message, which is shown as a toast. Any
                // other exception shows the no-network text.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton exception = (CustomExcepiton) e;
                    int code = exception.code;
                    String msg = exception.msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                }
            }

            @Override
            public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Only a true success flag returns RESULT_OK and closes the screen. A false flag
                // shows a generic error, and a null body or data leaves the screen open with no
                // message.
                if (bean != null) {
                    OperateBean o = bean.data;
                    if (o != null) {
                        if (bean.data.isSuccess()) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        dg_centrally_id = getIntent().getIntExtra("key_id", 0);
        developer_group_id = getIntent().getIntExtra("key_index", 0);


    }

    /**
     * Appends one career row to llAdd. The row is inflated without a parent and takes the
     * container's default layout params when it is added.
     */
    public void addPosition() {
        final View view=LayoutInflater.from(CreateLeadingFigureActivity.this).inflate(R.layout.item_strategy_leading_figure_add,null);

        RelativeLayout rlStartTime=(RelativeLayout) view.findViewById(R.id.rlStartTime);
        RelativeLayout rlEndTime=(RelativeLayout) view.findViewById(R.id.rlEndTime);
        final TextView tv1=(TextView) view.findViewById(R.id.tv1);
        final TextView tv2=(TextView) view.findViewById(R.id.tv2);
        Button btnDelete=(Button) view.findViewById(R.id.btnDelete);
        // Each row's listeners capture that row's own final tv1 and tv2, so a picker always writes
        // into the row that opened it.
        rlStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initTimePicker(tv1);
            }
        });
        rlEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initTimePicker(tv2);
            }
        });

        // Delete does not remove the row directly. The popup is given llAdd and this row, and its
        // confirm button does the removal. The background is dimmed to 0.6 and restored when the
        // popup is dismissed.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailPopUp=new DetailPopUp(CreateLeadingFigureActivity.this,llAdd,view);
                detailPopUp.mPopupWindow.showAtLocation(llAdd, Gravity.CENTER, 0, 0);
                detailPopUp.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);
                detailPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
            }
        });

        // Rows are appended at the end, so the submitted career order matches the order in which
        // rows were added, minus deleted ones.
        llAdd.addView(view);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_strategy_leading_figure_create, R.string.title_strategy_leading_figure_create, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        // Shows the confirmation popup centred on the name field instead of closing. commonPopBack
        // is created in initView and must exist before this is tapped.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonPopBack.mPopupWindow.showAtLocation(etLeadingFigureName, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
                commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        commonPopBack.dismiss();
                        backgroundAlpha(1f);
                    }
                });
            }
        });
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFastClick filters out rapid repeat taps. Each accepted tap creates a new
                // LoadingDialog before Create sends the request.
                if (!isFastClick()) {
                    dialog = new LoadingDialog(CreateLeadingFigureActivity.this);
                    dialog.show();
                    Create();
                }
            }
        });
    }


    @Override
    protected void initView() {
        // Shared by the title-bar back handler and onKeyDown.
        commonPopBack = new CommonPopBack(CreateLeadingFigureActivity.this);
        etLeadingFigureName = (EditText) findViewById(R.id.etLeadingFigureName);
        etLeadingFigureAddress = (EditText) findViewById(R.id.etLeadingFigureAddress);
        etLeadingFigureMaritalStatus = (EditText) findViewById(R.id.etLeadingFigureMaritalStatus);
        etLeadingFigureIndustry = (EditText) findViewById(R.id.etLeadingFigureIndustry);
        etLeadingFigureAge = (EditText) findViewById(R.id.etLeadingFigureAge);
        etLeadingFigureCity = (EditText) findViewById(R.id.etLeadingFigureCity);
        etLeadingFigureChildren = (EditText) findViewById(R.id.etLeadingFigureChildren);
        etLeadingFigureDesc = (EditText) findViewById(R.id.etLeadingFigureDesc);
        llAdd=(LinearLayout) findViewById(R.id.llAdd);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base class; this screen starts no activities for a result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Only the add button is registered with this listener.
        switch (view.getId()) {
            case R.id.btnAdd:
                addPosition();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending create request tagged with this activity, then dismisses the dialog
        // and the back popup and releases them.
        OkGo.getInstance().cancelTag(CreateLeadingFigureActivity.this);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back opens the same confirmation popup as the title-bar back. Returning true
        // consumes back, so the system never handles back on this screen; other keys reach the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            commonPopBack.mPopupWindow.showAtLocation(etLeadingFigureName, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.6f);
            commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    commonPopBack.dismiss();
                    backgroundAlpha(1f);
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirmation popup for deleting one career row. It holds the container and the row, so
     * confirming removes exactly that row.
     */
    public class DetailPopUp extends BasePopupWindow {

        private Activity mActivity;
        private LinearLayout linearLayout;
        private View view2;

        public DetailPopUp(Activity activity, LinearLayout ll, View view) {
            super(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mActivity = activity;
            linearLayout = ll;
            view2 = view;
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
        protected View getClickToDismissView() {
            return null;
        }


        @Override
        public View getPopupView() {
            // Uses the pop_sale_detail layout with a delete prompt. Cancel only dismisses, while
            // confirm removes the row from the container and then dismisses.
            View view = getPopupViewById(R.layout.pop_sale_detail);
            Button btCancal = (Button) view.findViewById(R.id.btCancal);
            Button btSure = (Button) view.findViewById(R.id.btSure);
            TextView tvPop = (TextView) view.findViewById(R.id.tvPop);
            tvPop.setText("请确定是否删除?");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    linearLayout.removeView(view2);
                    dismiss();
                }
            });
            return view;
        }
    }
}
