/*
 * Lets the user edit an existing leading-figure record and its list of career rows, then sends the
 * changes to the server. initData2 reads a serialized LeadingFigureBean from the launching intent
 * under "detailBean", keeps its ids and calls initBaseInfo, which fills the text fields and
 * inflates one career row into llAdd per stored career. The user can append rows with btnAdd, pick
 * start and end dates through a year-month-day picker, and delete a row after confirming in
 * DetailPopUp. The right-title click shows a LoadingDialog and calls edit(), which reads every
 * field and row, posts them as a Gson JSON body to the edit URL with the record id appended, and
 * on success sets RESULT_OK and finishes. Both the title back button and the hardware back key
 * show the CommonPopBack confirmation instead of closing the screen directly.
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
import com.torralin.zixun.model.LeadingFigureBean;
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

public class EditLeadingFigureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Text inputs found in initView; initBaseInfo fills them from the incoming bean and edit()
     * reads each one back, trimmed, into the matching string field below.
     */
    private EditText etLeadingFigureName;
    private EditText etLeadingFigureAddress;
    private EditText etLeadingFigureMaritalStatus;
    private EditText etLeadingFigureIndustry;
    private EditText etLeadingFigureAge;
    private EditText etLeadingFigureCity;
    private EditText etLeadingFigureChildren;
    private EditText etLeadingFigureDesc;
    /**
     * Container of career rows, each inflated from item_strategy_leading_figure_add; edit() walks
     * its children in order, so the on-screen row order is the order sent to the server.
     */
    private LinearLayout llAdd;
    private Button btnAdd;
    /**
     * A new dialog is created on each submit click; the request callback dismisses it, and
     * onDestroy dismisses it and clears the reference.
     */
    private LoadingDialog dialog;
    private CommonPopBack commonPopBack;
    /**
     * Replaced on every delete click, so it refers only to the most recent delete confirmation.
     */
    private DetailPopUp detailPopUp;

    /**
     * Overwritten from the inputs at the start of every edit() call before being copied into the
     * request bean.
     */
    private String name = "";
    private String native_place = "";
    private String marital_status = "";
    private String fortune_industry = "";
    private String age = "";
    private String permanent_city = "";
    private String children_condition = "";
    private String desc = "";


    /**
     * id is used only in the request URL path, while the two group ids are copied into the request
     * body; all three stay 0 when the intent carries no bean.
     */
    private int id;
    private int dg_centrally_id;
    private int developer_group_id;
    private LeadingFigureBean figureBean;
    private LeadingFigureCreateBean bean;
    /**
     * Replaced each time a date label is tapped; only the latest picker is referenced.
     */
    private TimePickerView timePickerView;

    /**
     * Formats a picked date as zero-padded year-month-day with the time dropped; a new
     * SimpleDateFormat is made per call, so no formatter instance is shared between calls.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    /**
     * Builds a fresh picker bound to the given label and shows it at once; the chosen date is
     * written into that label, which edit() later reads as the row's start or end value. The
     * change listener does nothing, and the boolean array enables only the first three columns.
     */
    private void initTimePicker(TextView tv) {
        timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                tv.setText(getTime(date));
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {

                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                //分别是年月日时分秒类型选择器
                .build();
        timePickerView.show();
    }


    /**
     * Gathers the form into a LeadingFigureCreateBean and posts it; the caller must already have
     * created and shown dialog, because both callback paths dismiss it.
     */
    public void edit() {
        name = etLeadingFigureName.getText().toString().trim();
        native_place = etLeadingFigureAddress.getText().toString().trim();
        marital_status = etLeadingFigureMaritalStatus.getText().toString().trim();
        fortune_industry = etLeadingFigureIndustry.getText().toString().trim();
        age = etLeadingFigureAge.getText().toString().trim();
        permanent_city = etLeadingFigureCity.getText().toString().trim();
        children_condition = etLeadingFigureChildren.getText().toString().trim();
        desc = etLeadingFigureDesc.getText().toString().trim();


        bean = new LeadingFigureCreateBean();
        bean.setDg_centrally_id(dg_centrally_id);
        bean.setDeveloper_group_id(developer_group_id);
        bean.setName(name);
        bean.setMarital_status(marital_status);
        bean.setFortune_industry(fortune_industry);
        bean.setPermanent_city(permanent_city);
        bean.setAge(age);
        bean.setChildren_condition(children_condition);
        bean.setNative_place(native_place);
        bean.setDesc(desc);
        // Every child of llAdd is expected to contain the tv1, tv2, etCompany and etPosition
        // views; an empty container sends an empty careers list, and blank labels are sent as
        // empty strings. Unlike the fields above, the row texts are not trimmed.
        List<LeaderCareers> leaderList = new ArrayList<>();
        for (int i = 0; i < llAdd.getChildCount(); i++) {
            LeaderCareers leaderbean = new LeaderCareers();
            View childAt = llAdd.getChildAt(i);
            TextView tvStart = childAt.findViewById(R.id.tv1);
            TextView tvEnd = childAt.findViewById(R.id.tv2);
            EditText tvCompany = childAt.findViewById(R.id.etCompany);
            EditText tvPosition = childAt.findViewById(R.id.etPosition);

            leaderbean.setOccupation_start_at(tvStart.getText().toString());
            leaderbean.setOccupation_end_at(tvEnd.getText().toString());
            leaderbean.setCompany_engaged(tvCompany.getText().toString());
            leaderbean.setPosition(tvPosition.getText().toString());
            leaderList.add(leaderbean);
        }

        bean.setDg_centrally_leader_careers(leaderList);

        // The whole bean, including the careers list, becomes the JSON request body.
        Gson gson = new Gson();
        String content = gson.toJson(bean);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, content);
        // The record id is appended as a path segment, so an id of 42 posts to the edit URL
        // followed by "/42"; tagging with this activity lets onDestroy cancel the request.
        PostRequest postRequest = (PostRequest) OkGo
                .post(Api.getUrlStrategyLeadingFigureEdit() + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .requestBody(requestBody)
                .cacheKey(EditLeadingFigureActivity.class.getSimpleName());
        DialogCallback callback = new DialogCallback<BaseBean<OperateBean>>(this) {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // onError dismisses the loading dialog that the submit click created. onSuccess
                // dismisses it too before handling the result.
                if (null != EditLeadingFigureActivity.this.dialog && EditLeadingFigureActivity.this.dialog.isShowing()) {
                    EditLeadingFigureActivity.this.dialog.dismiss();
                }
                // A CustomExcepiton carries a message that is shown as a toast; any other failure
                // shows the no-network text.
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
                if (null != EditLeadingFigureActivity.this.dialog && EditLeadingFigureActivity.this.dialog.isShowing()) {
                    EditLeadingFigureActivity.this.dialog.dismiss();
                }
                // The screen closes only when data is present and reports success; a failed result
                // shows the error toast and keeps the form open for another try, while a null body
                // or null data leaves the screen as it is with the dialog already dismissed.
                if (bean != null) {
                    OperateBean operateBean = bean.data;
                    if (operateBean != null) {
                        if (operateBean.isSuccess()) {
                            EditLeadingFigureActivity.this.setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                        }
                    }
                }
            }
        };
        postRequest.execute(callback);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // When no bean is passed, the ids stay 0 and the form starts blank.
        figureBean = (LeadingFigureBean) getIntent().getSerializableExtra("detailBean");
        if (null != figureBean) {
            id = figureBean.getId();
            dg_centrally_id = figureBean.getDg_centrally_id();
            developer_group_id = figureBean.getDeveloper_group_id();
            initBaseInfo(figureBean);
        }
    }

    /**
     * Appends an empty career row to the end of llAdd, wired the same way as the rows that
     * initBaseInfo builds: tapping either time area opens a picker for that row's label, and the
     * delete button asks for confirmation.
     */
    public void addPosition() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_strategy_leading_figure_add, null);
        RelativeLayout rlStart = view.findViewById(R.id.rlStartTime);
        RelativeLayout rlEnd = view.findViewById(R.id.rlEndTime);
        TextView tvStartTime = view.findViewById(R.id.tv1);
        TextView tvEndTime = view.findViewById(R.id.tv2);
        Button button = view.findViewById(R.id.btnDelete);

        rlStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initTimePicker(tvStartTime);
            }
        });

        rlEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initTimePicker(tvEndTime);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is given this row's view so that confirming removes exactly this row
                // from llAdd, and edit() then no longer sends it.
                detailPopUp = new DetailPopUp(EditLeadingFigureActivity.this, llAdd, view);
                detailPopUp.mPopupWindow.showAtLocation(llAdd, Gravity.CENTER, 0, 0);
                detailPopUp.mPopupWindow.setOutsideTouchable(false);//点击弹窗外部不消失
                // The window is dimmed to 0.6 while the popup shows and restored to 1 when it is
                // dismissed, whether by cancel or by confirm.
                backgroundAlpha(0.6f);
                detailPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
            }
        });

        llAdd.addView(view);


    }

    @Override
    protected void initLayout() {
        // Reuses the create layout with the edit title and back mode, and labels the right title
        // as the submit action.
        setContentView(R.layout.activity_strategy_leading_figure_create, R.string.title_strategy_leading_figure_edit, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        // The back button shows the confirmation popup instead of finishing; commonPopBack comes
        // from initView, so this needs initView to have run first.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPopBack.mPopupWindow.showAtLocation(etLeadingFigureName, Gravity.CENTER, 0, 0);
                //popupWindow在弹窗的时候背景半透明
                backgroundAlpha(0.6f);
                // The dismiss listener is set again on each click; it restores the window alpha
                // that showing the popup lowered.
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
            public void onClick(View v) {
                // isFastClick() is checked so that a quick repeat tap does not start a second
                // dialog and request.
                if (!isFastClick()) {
                    // Submitting runs only when isFastClick() returns false. The loading dialog is
                    // created before edit() so that onError can find and dismiss it.
                    dialog = new LoadingDialog(EditLeadingFigureActivity.this);
                    dialog.show();
                    edit();
                }
            }
        });
    }

    @Override
    protected void initView() {
        commonPopBack = new CommonPopBack(this);

        etLeadingFigureName = (EditText) findViewById(R.id.etLeadingFigureName);
        etLeadingFigureAddress = (EditText) findViewById(R.id.etLeadingFigureAddress);
        etLeadingFigureMaritalStatus = (EditText) findViewById(R.id.etLeadingFigureMaritalStatus);
        etLeadingFigureIndustry = (EditText) findViewById(R.id.etLeadingFigureIndustry);
        etLeadingFigureAge = (EditText) findViewById(R.id.etLeadingFigureAge);
        etLeadingFigureCity = (EditText) findViewById(R.id.etLeadingFigureCity);
        etLeadingFigureChildren = (EditText) findViewById(R.id.etLeadingFigureChildren);
        etLeadingFigureDesc = (EditText) findViewById(R.id.etLeadingFigureDesc);
        llAdd = (LinearLayout) findViewById(R.id.llAdd);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(this);
    }

    /**
     * Fills the form from a stored record; it needs the views from initView, and getName() must
     * not be null because its length places the cursor at the end of the name.
     */
    public void initBaseInfo(LeadingFigureBean bean) {
        etLeadingFigureName.setText(bean.getName());
        etLeadingFigureName.setSelection(bean.getName().length());
        etLeadingFigureMaritalStatus.setText(bean.getMarital_status());
        etLeadingFigureAddress.setText(bean.getNative_place());
        etLeadingFigureAge.setText(bean.getAge());
        etLeadingFigureChildren.setText(bean.getChildren_condition());
        etLeadingFigureCity.setText(bean.getPermanent_city());
        etLeadingFigureDesc.setText(bean.getDesc());
        etLeadingFigureIndustry.setText(bean.getFortune_industry());
        // Rows are rebuilt only when the record has at least one career; removeAllViews runs first
        // so that a repeated call does not duplicate rows, and an empty list leaves any existing
        // rows untouched.
        if (null != bean.getDg_centrally_leader_careers() && bean.getDg_centrally_leader_careers().size() > 0) {
            llAdd.removeAllViews();
            for (int i = 0; i < bean.getDg_centrally_leader_careers().size(); i++) {
                // Each row is prefilled from the career at the same index and wired like
                // addPosition's rows: its labels open the date picker, and its delete button opens
                // a confirmation that removes this row.
                View view = LayoutInflater.from(this).inflate(R.layout.item_strategy_leading_figure_add, null);
                RelativeLayout rlStart = view.findViewById(R.id.rlStartTime);
                RelativeLayout rlEnd = view.findViewById(R.id.rlEndTime);
                TextView tvStartTime = view.findViewById(R.id.tv1);
                TextView tvEndTime = view.findViewById(R.id.tv2);
                TextView tvCompany = view.findViewById(R.id.etCompany);
                TextView tvPosition = view.findViewById(R.id.etPosition);
                tvStartTime.setText(bean.getDg_centrally_leader_careers().get(i).getOccupation_start_at());
                tvEndTime.setText(bean.getDg_centrally_leader_careers().get(i).getOccupation_end_at());
                tvCompany.setText(bean.getDg_centrally_leader_careers().get(i).getCompany_engaged());
                tvPosition.setText(bean.getDg_centrally_leader_careers().get(i).getPosition());
                Button button = view.findViewById(R.id.btnDelete);
                rlStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initTimePicker(tvStartTime);
                    }
                });

                rlEnd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initTimePicker(tvEndTime);
                    }
                });

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        detailPopUp = new DetailPopUp(EditLeadingFigureActivity.this, llAdd, view);
                        detailPopUp.mPopupWindow.showAtLocation(llAdd, Gravity.CENTER, 0, 0);
                        detailPopUp.mPopupWindow.setOutsideTouchable(false);//点击弹窗外部不消失
                        backgroundAlpha(0.6f);
                        detailPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                backgroundAlpha(1f);
                            }
                        });
                    }
                });
                llAdd.addView(view);
            }
        }
    }

    /**
     * Only delegates to the base class; this screen starts no activity for a result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // btnAdd is the only view registered with this listener, so it is the only id handled.
        switch (v.getId()) {
            case R.id.btnAdd:
                addPosition();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity, which includes the edit post, and then
        // dismisses any dialog or popup still showing so that none outlives the activity.
        OkGo.getInstance().cancelTag(this);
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
        // Back is consumed (true is returned and super is not called), so it never finishes the
        // activity here; it only shows the confirmation popup. Other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Shows the same confirmation as the title back button, dimming the window until the
            // popup is dismissed.
            commonPopBack.mPopupWindow.showAtLocation(etLeadingFigureName, Gravity.CENTER, 0, 0);
            //popupWindow在弹窗的时候背景半透明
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
     * Confirmation popup for deleting a single career row: it holds the row and its container,
     * removes the row only when confirmed, and otherwise just closes. It has no show animation, no
     * click-to-dismiss view and no animated view.
     */
    public class DetailPopUp extends BasePopupWindow {
        private View itemView;
        private Activity mActivity;
        private LinearLayout linearLayout;

        public DetailPopUp(Activity activity, LinearLayout linearLayout, View itemView) {
            super(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mActivity = activity;
            this.linearLayout = linearLayout;
            this.itemView = itemView;
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        public View getPopupView() {
            // Inflates the shared confirmation layout, sets a delete prompt and wires its two
            // buttons; cancel only dismisses, while confirm removes the held row and then
            // dismisses.
            View v = getPopupViewById(R.layout.pop_sale_detail);
            Button btCancal = v.findViewById(R.id.btCancal);
            Button btSure = v.findViewById(R.id.btSure);
            ((TextView) v.findViewById(R.id.tvPop)).setText("请确定是否删除?");

            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    linearLayout.removeView(itemView);
                    dismiss();
                }
            });
            return v;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }
    }
}
