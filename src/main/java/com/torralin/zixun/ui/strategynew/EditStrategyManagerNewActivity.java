/*
 * Lets the user edit an existing record, received as the serialized "centrallyItemBean" intent
 * extra, and send the changes back to the server. initData2 copies the record into the form
 * widgets and into plain string and list fields. It then calls initAllData, which loads the option
 * data: areas, company natures, pay types, and the category and principle trees that getNode and
 * getNode1 flatten. Tapping a row either opens a picker or bottom dialog on this screen, or starts
 * another activity whose result onActivityResult folds back into the same fields. edit reads the
 * text boxes, packs all fields into a JSON body posted to the edit URL plus the record id, and on
 * a successful reply sets RESULT_OK and finishes.
 */
package com.torralin.zixun.ui.strategynew;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.CreateShareholderAdapter;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.AreaProvinceBean;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CategoryCreateBean;
import com.torralin.zixun.model.CentrallyItemBean;
import com.torralin.zixun.model.CreateSaleCommonBean;
import com.torralin.zixun.model.CreateSalesleadsFilterBean;
import com.torralin.zixun.model.CreateStrategyBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.ShareholderBean;
import com.torralin.zixun.ui.CreateSaleSearchCompanyActivity;
import com.torralin.zixun.ui.SelectPartnerActivity;
import com.torralin.zixun.ui.strategy.SelectorStrategyManagerActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.KeyboardUtils;
import com.torralin.zixun.utils.LoadingDialog;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.AreaListSelector;
import com.torralin.zixun.utils.popup.CommonPopBack;
import com.torralin.zixun.widgets.MyScrollView;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.bottomPop.AreaBean;
import com.torralin.zixun.widgets.bottomPop.AreaParser;
import com.torralin.zixun.widgets.bottomPop.BottomDialog;
import com.torralin.zixun.widgets.bottomPop.ListBean;
import com.torralin.zixun.widgets.customtreeview.bean.MyNodeBean;
import com.torralin.zixun.widgets.pickerview.builder.OptionsPickerBuilder;
import com.torralin.zixun.widgets.pickerview.builder.TimePickerBuilder;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectListener;
import com.torralin.zixun.widgets.pickerview.listener.OnTimeSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnTimeSelectListener;
import com.torralin.zixun.widgets.pickerview.view.OptionsPickerView;
import com.torralin.zixun.widgets.pickerview.view.TimePickerView;
import com.torralin.zixun.widgets.pull.layoutmanager.MyLinearLayoutManager;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The form state lives in plain fields: ids and names as strings, which stay empty strings when
 * unset, and id lists. edit sends these fields as they are, so the views only display them.
 * initData writes into views bound by initView, so initView must have run before initData2.
 */
public class EditStrategyManagerNewActivity  extends BaseActivity implements View.OnClickListener {
    /**
     * Its scroll listener hides the soft keyboard while the user scrolls the form.
     */
    private MyScrollView scrollview;
    private RelativeLayout rlProjectCompany;
    private RelativeLayout rlProjectAddress;
    private RelativeLayout rlProjectStartTime;
    private RelativeLayout rlProjectCategory;
    private RelativeLayout rlProjectPartner;
    private RelativeLayout rlProjectCompanyOfNature;
    private RelativeLayout rlProjectPayMethod;
    private RelativeLayout rlProjectCollectingPrinciple;
    private RelativeLayout rlProjectShareholder;
    /**
     * Shown in place of rlProjectShareholder whenever at least one shareholder is in
     * shareholderList. The two rows are toggled together so that exactly one of them is visible.
     */
    private RelativeLayout rlProjectShareholderList;
    private RecyclerView rvProjectShareholder;
    private ImageView ivProjectShareholderAdd;
    private RelativeLayout rlProjectSecondCollectingPrinciple;
    /**
     * Shown instead of rlProjectSecondCollectingPrinciple while secondaryPrincipleIds is
     * non-empty. llProjectSecondPrinciple inside it holds one inflated row per secondary
     * principle.
     */
    private RelativeLayout rlProjectSecondPrincipleView;
    private ImageView ivProjectSecondPrincipleAdd;
    private LinearLayout llProjectSecondPrinciple;

    private TextView tvProjectCompany;
    private TextView tvProjectAddress;
    private TextView tvProjectStartTime;
    private TextView tvProjectCategory;
    private TextView tvProjectPayMethod;
    private TextView tvProjectCollectingPrinciple;
    private TextView tvProjectPartner;
    private TextView tvProjectCompanyOfNature;
    /**
     * Visible only while there are no secondary principles. It is hidden and shown together with
     * rlProjectSecondCollectingPrinciple.
     */
    private View ViewPrinciple;

    private EditText etDetailAbbreviation;
    private EditText etDetailRegisterMoney;
    private EditText etProjectCustomerCredit;
    private EditText etProjectDesc;
    private EditText etTermsPayment;

    private CreateShareholderAdapter shareholderAdapter;
    /**
     * The category tree flattened depth first, with each parent placed before its children. It is
     * rebuilt by initAllData and handed whole to the category selector.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();
    private CommonPopBack popBack;
    private LoadingDialog dialog;
    private TimePickerView saleSignTime;
    private OptionsPickerView companyNaturePicker;
    /**
     * These string fields hold what edit sends. An empty string means the user has not set that
     * field and the record did not supply it.
     */
    private String developer_group_name = "";
    private String province_id = "";
    private String city_id = "";
    private String found_at = "";
    private String registered_capital = "";
    private String desc = "";
    private String company_nature_type = "";
    private String company_nature = "";
    private String negative_credit_info = "";
    private String centrally_principle_id = "";
    private String terms_payment = "";

    /**
     * Selected pay-type ids. The list is replaced by the record's list in initData and by the
     * selector's result in onActivityResult.
     */
    private ArrayList<String> idPayMethodList = new ArrayList<>();
    /**
     * Filled by initAllData. Its entries are matched by id to turn the selected ids into names for
     * tvProjectPayMethod.
     */
    private List<CreateSaleCommonBean> payMethodList;
    private List<CreateSaleCommonBean> companyNatureList;
    /**
     * idList and listName are the ids and names of the chosen categories. Both are passed to the
     * selector so it can show the current choice, and both are replaced together by its result.
     */
    private ArrayList<String> idList = new ArrayList<>();
    private ArrayList<String> listName = new ArrayList<>();
    /**
     * Partner ids and names, kept as a pair in the same way as idList and listName.
     */
    private ArrayList<String> idPartnerList = new ArrayList<>();
    private ArrayList<String> listPartnerName = new ArrayList<>();
    private String developer_group_id = "";
    private List<ShareholderBean> shareholderList = new ArrayList<>();

    /**
     * Secondary principle ids as decimal strings. Besides being sent, this list is used to reject
     * duplicates and to decide which of the two principle rows is visible.
     */
    private List<String> secondaryPrincipleIds = new ArrayList<>();
    /**
     * Created on first use and then reused for every later tap on the address row.
     */
    private AreaListSelector areaListSelector;
    /**
     * Reset to an empty list in initData2 and filled by initAllData. While it is empty, tapping
     * the address row fetches the data again instead of opening the selector.
     */
    private List<AreaProvinceBean> mAreaList;
    private List<AreaProvinceBean.ProvincesBean> mAreaSubList;

    /**
     * The record being edited. Its id becomes the last path segment of the edit URL.
     */
    private CentrallyItemBean centrallyItemBean;
    /**
     * Fetches the option data for the form in one GET request tagged with this activity. onDestroy
     * cancels it by that tag. A refetch replaces the category and principle lists instead of
     * appending to them.
     */
    private void initAllData() {
        OkGo.<BaseBean<CreateSalesleadsFilterBean>>get(Api.getUrlStrategyManagerCreateNewBase())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {

                    @Override
                    public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> s, @Nullable Exception e) {
                        super.onAfter(s, e);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A CustomExcepiton carries a server message, which is shown as is. Any
                        // other failure is reported with the generic no-network text.
                        super.onError(call, response, e);

                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            final int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<CreateSalesleadsFilterBean> body, Call call, Response response) {

                        // With no data in the reply, nothing is changed, so the old lists stay and
                        // the next tap that finds them empty triggers another fetch.
                        if (body.data != null) {
                            mAreaList = body.data.getAreas();
                            companyNatureList = body.data.getDg_centrally_company_nature_types();
                            payMethodList = body.data.getDg_centrally_pay_types();

                            // Cleared first so that a repeated fetch does not duplicate entries.
                            mDatas.clear();
                            //类别数据
                            for (int i = 0; i < body.data.getCategories().size(); i++) {
                                CategoryCreateBean categoryCreateBean = body.data.getCategories().get(i);
                                mDatas.add(new MyNodeBean(categoryCreateBean.getId(), categoryCreateBean.getParent_id(),
                                        categoryCreateBean.getName(), categoryCreateBean.getLevel() + ""));

                                if (categoryCreateBean.getNodes() != null) {
                                    for (int j = 0; j < categoryCreateBean.getNodes().size(); j++) {
                                        mDatas.add(new MyNodeBean(categoryCreateBean.getNodes().get(j).getId(), categoryCreateBean.getNodes().get(j).getParent_id(),
                                                categoryCreateBean.getNodes().get(j).getName(), categoryCreateBean.getNodes().get(j).getLevel() + ""));

                                        if (categoryCreateBean.getNodes().get(j).getNodes() != null) {
                                            getNode(categoryCreateBean.getNodes().get(j).getNodes());
                                        }
                                    }
                                }
                            }
                            //原则
                            principleList.clear();
                            // principleList is cleared just before this loop and filled in the
                            // same depth-first order as the categories, using getNode1 for deeper
                            // levels.
                            for (int i = 0; i < body.data.getPrinciples().size(); i++) {
                                CategoryCreateBean categoryCreateBean = body.data.getPrinciples().get(i);
                                principleList.add(new AreaBean(categoryCreateBean.getId(),
                                        categoryCreateBean.getLevel() + "",
                                        categoryCreateBean.getName(),
                                        categoryCreateBean.getParent_id()));
                                if (categoryCreateBean.getNodes() != null) {
                                    for (int j = 0; j < categoryCreateBean.getNodes().size(); j++) {
                                        principleList.add(new AreaBean(categoryCreateBean.getNodes().get(j).getId(),
                                                categoryCreateBean.getNodes().get(j).getLevel() + "",
                                                categoryCreateBean.getNodes().get(j).getName(),
                                                categoryCreateBean.getNodes().get(j).getParent_id()));

                                        if (categoryCreateBean.getNodes().get(j).getNodes() != null) {
                                            getNode1(categoryCreateBean.getNodes().get(j).getNodes());
                                        }
                                    }
                                }
                                // Makes principleSecondList the same list object as principleList,
                                // so both dialogs read the same entries. If there are no
                                // principles, the loop never runs and principleSecondList keeps
                                // its own empty list.
                                principleSecondList = principleList;
                            }
                        }
                    }
                });
    }

    /**
     * Opens the province and city selector over the address row when area data is loaded;
     * otherwise it starts the fetch instead, and the user has to tap again once the data has
     * arrived.
     */
    private void initArea() {
        if (mAreaList != null && mAreaList.size() > 0) {
            if (areaListSelector == null) {
                areaListSelector = new AreaListSelector(this, mAreaList, mAreaSubList, tvProjectAddress);
            }
            // Made focusable before showing so that the popup takes touches and keys.
            areaListSelector.areaListPopUp.mPopupWindow.setFocusable(true);
            areaListSelector.areaListPopUp.mPopupWindow.showAtLocation(rlProjectAddress, Gravity.CENTER, 0, 0);
            //点击选中后的回调
            areaListSelector.areaListPopUp.setClickListener(new AreaListSelector.ClickListener() {
                // Both click variants store the same pair of values: the first argument as
                // province_id and the second as city_id.
                @Override
                public void click(String id, String area) {
                    province_id = id;
                    city_id = area;
                }

                @Override
                public void click1(String id, String area) {
                    province_id = id;
                    city_id = area;
                }
            });
        } else {
            // No area data yet, so the fetch is started again instead of showing the selector.
            initAllData();
        }
    }

    /**
     * Builds a new single-column picker over companyNatureList on every tap and shows it at once.
     */
    private void initCompanyNaturePicker() {
        companyNaturePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (options1 < 0 || options1 >= companyNatureList.size()) {
                    return;
                }
                // Only the first-level index is used. An index outside the list, such as any index
                // while companyNatureList is still empty, leaves the fields unchanged.
                company_nature_type = companyNatureList.get(options1).getId();
                company_nature = companyNatureList.get(options1).getName();
                tvProjectCompanyOfNature.setText(company_nature);
            }
        })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();

        // The picker reads the list as it is at this moment. Entries loaded later appear only when
        // the picker is built again on a later tap.
        companyNaturePicker.setPicker(companyNatureList);
        companyNaturePicker.setSelectOptions(0, 1, 1);
        companyNaturePicker.show();
    }


    /**
     * Copies the record into the views and into the fields edit sends. A null record leaves the
     * form empty. The pay-type, shareholder and partner-id lists are read without null checks, so
     * the record must carry them.
     */
    private void initData(CentrallyItemBean centrallyItemBean) {
        if (centrallyItemBean != null) {
            // A company id of zero or less is treated as no company, and developer_group_id then
            // stays empty.
            if (centrallyItemBean.getDeveloper_group_id() > 0) {
                tvProjectCompany.setText(centrallyItemBean.getDeveloper_group().getName());
                developer_group_id = centrallyItemBean.getDeveloper_group_id() + "";

            }
            etDetailAbbreviation.setText(centrallyItemBean.getDeveloper_group_name());

            // Puts the cursor after the loaded text so the user can keep typing at the end.
            etDetailAbbreviation.setSelection(etDetailAbbreviation.getText().length());

            // The province id comes from the province object, while the city id comes from a
            // separate number that is taken only when it is positive.
            if (centrallyItemBean.getProvince() != null) {
                province_id = centrallyItemBean.getProvince().getId() + "";
            }if (centrallyItemBean.getCity_id() > 0 ) {
                city_id = centrallyItemBean.getCity_id() + "";
            }
            // The combined "province-city" text is shown only when both objects are present, even
            // though the ids above may still have been set.
            if (centrallyItemBean.getProvince() != null && centrallyItemBean.getCity() != null) {
                tvProjectAddress.setText(centrallyItemBean.getProvince().getName() + "-" + centrallyItemBean.getCity().getName());
            }
            tvProjectStartTime.setText(centrallyItemBean.getFound_at_str());
            // The record's date string is sent back as is unless the user picks a new date in the
            // time picker.
            found_at = centrallyItemBean.getFound_at_str();
            etDetailRegisterMoney.setText(centrallyItemBean.getRegistered_capital());
            tvProjectCategory.setText(centrallyItemBean.getCategory_names());
            // idList takes the record's list, and listName is rebuilt from the category objects.
            // The two can therefore differ in length if the record's id list and category objects
            // disagree.
            idList = centrallyItemBean.getCategory_ids();
            if (centrallyItemBean.getCategories() != null && centrallyItemBean.getCategories().size() > 0) {
                for (int i = 0; i < centrallyItemBean.getCategories().size(); i++) {
                    listName.add(centrallyItemBean.getCategories().get(i).getName());
                }
            }
            // Concatenation with an empty string turns the type into its decimal text for sending.
            company_nature_type = centrallyItemBean.getCompany_nature_type() + "";
            company_nature = centrallyItemBean.getCompany_nature();
            tvProjectCompanyOfNature.setText(centrallyItemBean.getCompany_nature());
            etProjectCustomerCredit.setText(centrallyItemBean.getNegative_credit_info());

            // Joins the names of the pay types flagged in the record, each followed by a comma.
            // Example: flagged "Cash" then "Card" gives "Cash,Card,".
            String str = "";
            for (int i = 0; i < centrallyItemBean.getDg_centrally_pay_types().size(); i++) {
                if (centrallyItemBean.getDg_centrally_pay_types().get(i).isFlag()) {
                    str = str + centrallyItemBean.getDg_centrally_pay_types().get(i).getName() + ",";
                }
            }
            tvProjectPayMethod.setText(str);
            idPayMethodList = centrallyItemBean.getDg_centrally_pay_type_ids();

            // Copies only name and ratio into new beans, so shareholderList holds its own objects.
            // Any other fields of the record's shareholders are not carried over.
            for (int i = 0; i < centrallyItemBean.getDg_centrally_shareholders().size(); i++) {
                ShareholderBean shareholderBean = new ShareholderBean();
                shareholderBean.setName(centrallyItemBean.getDg_centrally_shareholders().get(i).getName());
                shareholderBean.setShares_ratio(centrallyItemBean.getDg_centrally_shareholders().get(i).getShares_ratio());
                shareholderList.add(shareholderBean);
            }

            // Shows the list row when shareholders exist and the empty add row otherwise. The
            // adapter is created once and afterwards only given the list again.
            if (shareholderList.size() > 0) {
                rlProjectShareholderList.setVisibility(View.VISIBLE);
                rlProjectShareholder.setVisibility(View.GONE);

                if (shareholderAdapter == null) {
                    shareholderAdapter = new CreateShareholderAdapter(EditStrategyManagerNewActivity.this, shareholderList
                            , rlProjectShareholder, rlProjectShareholderList);
                    rvProjectShareholder.setAdapter(shareholderAdapter);
                } else {
                    shareholderAdapter.setmList(shareholderList);
                }
            } else {
                rlProjectShareholderList.setVisibility(View.GONE);
                rlProjectShareholder.setVisibility(View.VISIBLE);
            }

            tvProjectCollectingPrinciple.setText(centrallyItemBean.getCentrally_principle_name());
            // Concatenation turns the principle id into text. It is replaced when the user picks
            // another principle in bottomDialog.
            centrally_principle_id = centrallyItemBean.getCentrally_principle_id() + "";


            etProjectDesc.setText(centrallyItemBean.getDesc());
            etTermsPayment.setText(centrallyItemBean.getTerms_payment());

            // For each secondary principle this adds its id to secondaryPrincipleIds and inflates
            // a row showing its name. The add row is swapped for the list while any of them exist.
            if (centrallyItemBean.getDg_centrally_secondary_principle_names() != null
                    && centrallyItemBean.getDg_centrally_secondary_principle_names().size() > 0) {
                rlProjectSecondCollectingPrinciple.setVisibility(View.GONE);
                rlProjectSecondPrincipleView.setVisibility(View.VISIBLE);
                ViewPrinciple.setVisibility(View.GONE);
                for (int i = 0; i < centrallyItemBean.getDg_centrally_secondary_principle_names().size(); i++) {
                    // Inflated with no parent; it is attached by addView at the end of this
                    // iteration.
                    View itemView = LayoutInflater.from(this).inflate(R.layout.item_second_principle, null);
                    TextView tvName = (TextView) itemView.findViewById(R.id.tvName);
                    Button button = (Button) itemView.findViewById(R.id.btDelete);
                    tvName.setText(centrallyItemBean.getDg_centrally_secondary_principle_names().get(i).getName());
                    secondaryPrincipleIds.add(centrallyItemBean.getDg_centrally_secondary_principle_names().get(i).getId() + "");
                    // The id is kept in the row's hint so that the delete button can find and
                    // remove the same id later.
                    tvName.setHint(centrallyItemBean.getDg_centrally_secondary_principle_names().get(i).getId() + "");

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Removes this row's id from the list. When the list becomes empty,
                            // the add row and ViewPrinciple are shown again, and the row itself is
                            // always removed from the view.
                            secondaryPrincipleIds.remove(tvName.getHint());
                            if (secondaryPrincipleIds.size() == 0) {
                                rlProjectSecondCollectingPrinciple.setVisibility(View.VISIBLE);
                                rlProjectSecondPrincipleView.setVisibility(View.GONE);
                                ViewPrinciple.setVisibility(View.VISIBLE);
                            }
                            llProjectSecondPrinciple.removeView(itemView);
                        }
                    });
                    llProjectSecondPrinciple.addView(itemView);
                }
            }

            // Partner names are shown only when non-empty, so the row otherwise keeps its hint.
            if (!StringUtils.isNullOrEmpty(centrallyItemBean.getPartner_user_names())) {
                tvProjectPartner.setText(centrallyItemBean.getPartner_user_names());
            }

            // Partner ids are taken only when the record has at least one, so otherwise the
            // initial empty list is kept.
            if (centrallyItemBean.getPartner_user_ids().size() > 0) {
                idPartnerList = centrallyItemBean.getPartner_user_ids();
            }

            if (centrallyItemBean.getPartner_users() != null && centrallyItemBean.getPartner_users().size() > 0) {
                for (int i = 0; i < centrallyItemBean.getPartner_users().size(); i++) {
                    listPartnerName.add(centrallyItemBean.getPartner_users().get(i).getName());
                }
            }

            // Drops the first entry of the record's principle list before it is handed to
            // bottomDialog as listBeanList. With an empty list, listBeanList stays empty.
            if (centrallyItemBean.getCentrally_principles().size() > 0) {
                listBeanList = centrallyItemBean.getCentrally_principles();
                listBeanList.remove(0);
            }

        }
    }

    //提交
    public void edit() {
        // Reads the text boxes only now, at submit time. Edits typed into them are therefore never
        // stored anywhere earlier.
        developer_group_name = etDetailAbbreviation.getText().toString();
        registered_capital = etDetailRegisterMoney.getText().toString();
        negative_credit_info = etProjectCustomerCredit.getText().toString();

        terms_payment = etTermsPayment.getText().toString();

        // Only the description is trimmed. The other text boxes are sent exactly as typed.
        desc = etProjectDesc.getText().toString().trim();

        CreateStrategyBean strategyBean = new CreateStrategyBean();
        strategyBean.setDeveloper_group_id(developer_group_id);
        strategyBean.setDeveloper_group_name(developer_group_name);
        strategyBean.setProvince_id(province_id);
        strategyBean.setCity_id(city_id);
        strategyBean.setFound_at(found_at);
        strategyBean.setCategory_ids(idList);
        strategyBean.setCompany_nature(company_nature);
        strategyBean.setCompany_nature_type(company_nature_type);
        strategyBean.setRegistered_capital(registered_capital);
        strategyBean.setNegative_credit_info(negative_credit_info);
        strategyBean.setDg_centrally_pay_type_ids(idPayMethodList);
        strategyBean.setDg_centrally_shareholders(shareholderList);
        strategyBean.setCentrally_principle_id(centrally_principle_id);
        strategyBean.setPartner_user_ids(idPartnerList);
        strategyBean.setDesc(desc);
        strategyBean.setTerms_payment(terms_payment);
        strategyBean.setSecondary_centrally_principle_ids(secondaryPrincipleIds);

        // Gson turns the bean into the JSON body, so the JSON keys follow the bean's field names.
        Gson gson = new Gson();
        String jsonString = gson.toJson(strategyBean);

        // Sent as a raw JSON body rather than as form fields.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);

        // The record id is appended as a path segment. The request is tagged with this activity so
        // onDestroy can cancel it.
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrategyManagerNewEdit()+"/"+centrallyItemBean.getId())
                .tag(this)
                .headers(Api.OkGoHead())
                .requestBody(body)
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The loading dialog opened by the submit button is closed on both failure
                        // and success.
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            final int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<OperateBean> body, Call call, Response response) {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        // A missing body or data only closes the dialog. An explicit failure flag
                        // shows an error toast and leaves the screen open for another try.
                        if (body != null) {
                            if (body.data != null) {
                                boolean bool = body.data.isSuccess();
                                if (bool) {
                                    // Lets the caller see that the record changed, then closes the
                                    // screen.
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

    /**
     * 格式化日期
     */
    private String getTime(Date date) {
        // Formats the picked date as a four-digit year, two-digit month and two-digit day joined
        // by hyphens. This is the form stored in found_at and shown in tvProjectStartTime.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date);
    }

    @Override
    protected void initLayout() {
        // Reuses the create layout with the edit title. The right title acts as the submit button.
        setContentView(R.layout.activity_create_new_strategy_manager, R.string.title_strategy_manager_edit, MODE_BACK);
        setRightTitle(R.string.sale_create_submit);
        // The toolbar back button asks for confirmation in a popup instead of leaving directly, in
        // the same way as the hardware back key in onKeyDown.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBack = new CommonPopBack(EditStrategyManagerNewActivity.this);
                popBack.mPopupWindow.showAtLocation(rlProjectAddress, Gravity.CENTER, 0, 0);
                popBack.mPopupWindow.setOutsideTouchable(false);
                // Dims the window while the popup is open; the dismiss listener below restores
                // full opacity.
                backgroundAlpha(0.6f);
                popBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
            }

        });
        // Submit opens a loading dialog and starts edit, but only when isFastClick returns false.
        // The callbacks in edit close that dialog.
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFastClick()) {
                    dialog = new LoadingDialog(EditStrategyManagerNewActivity.this);
                    dialog.show();
                    edit();
                }
            }
        });
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The record is read from the intent as a serialized extra under the key
        // "centrallyItemBean".
        centrallyItemBean = (CentrallyItemBean) getIntent().getSerializableExtra("centrallyItemBean");

        initData(centrallyItemBean);

        // These lists are reset after initData, which does not read them, and are filled again by
        // the fetch below.
        mAreaList = new ArrayList<>();
        companyNatureList = new ArrayList<>();
        payMethodList = new ArrayList<>();

        initAllData();
    }

    @Override
    protected void initView() {
        // Binds every view that initData and the click handlers use, and registers this activity
        // as the click listener for the tappable rows.
        scrollview = (MyScrollView) findViewById(R.id.scrollView);
        rlProjectCompany = (RelativeLayout) findViewById(R.id.rlProjectCompany);
        rlProjectAddress = (RelativeLayout) findViewById(R.id.rlProjectAddress);
        rlProjectStartTime = (RelativeLayout) findViewById(R.id.rlProjectStartTime);
        rlProjectCategory = (RelativeLayout) findViewById(R.id.rlProjectCategory);
        rlProjectPartner = (RelativeLayout) findViewById(R.id.rlProjectPartner);
        rlProjectCompanyOfNature = (RelativeLayout) findViewById(R.id.rlProjectCompanyOfNature);
        rlProjectPayMethod = (RelativeLayout) findViewById(R.id.rlProjectPayMethod);
        rlProjectCollectingPrinciple = (RelativeLayout) findViewById(R.id.rlProjectCollectingPrinciple);
        rlProjectShareholder = (RelativeLayout) findViewById(R.id.rlProjectShareholder);
        rlProjectShareholderList = (RelativeLayout) findViewById(R.id.rlProjectShareholderList);
        rvProjectShareholder = (RecyclerView) findViewById(R.id.rvProjectShareholder);
        ivProjectShareholderAdd = (ImageView) findViewById(R.id.ivProjectShareholderAdd);
        rlProjectSecondCollectingPrinciple = (RelativeLayout) findViewById(R.id.rlProjectSecondCollectingPrinciple);
        rlProjectSecondPrincipleView = (RelativeLayout) findViewById(R.id.rlProjectSecondPrincipleView);
        ivProjectSecondPrincipleAdd = (ImageView) findViewById(R.id.ivProjectSecondPrincipleAdd);
        llProjectSecondPrinciple = (LinearLayout) findViewById(R.id.llProjectSecondPrinciple);
        ViewPrinciple = findViewById(R.id.ViewPrinciple);

        // The numbered view ids map to their fields here, so only these assignments link each id
        // to its field.
        tvProjectCompany = (TextView) findViewById(R.id.tv0);
        tvProjectAddress = (TextView) findViewById(R.id.tv1);
        tvProjectStartTime = (TextView) findViewById(R.id.tv2);
        tvProjectCategory = (TextView) findViewById(R.id.tv5);
        tvProjectPayMethod = (TextView) findViewById(R.id.tv8);
        tvProjectCollectingPrinciple = (TextView) findViewById(R.id.tv9);
        tvProjectPartner = (TextView) findViewById(R.id.tv6);
        tvProjectCompanyOfNature = (TextView) findViewById(R.id.tv7);

        etDetailAbbreviation = (EditText) findViewById(R.id.etDetailAbbreviation);
        etDetailRegisterMoney = (EditText) findViewById(R.id.etDetailRegisterMoney);
        etProjectCustomerCredit = (EditText) findViewById(R.id.etProjectCustomerCredit);
        etTermsPayment = (EditText) findViewById(R.id.etTermsPayment);

        etProjectDesc = (EditText) findViewById(R.id.etProjectDesc);


        // All these rows go through the single onClick switch below.
        rlProjectCompany.setOnClickListener(this);
        rlProjectAddress.setOnClickListener(this);
        rlProjectStartTime.setOnClickListener(this);
        rlProjectCategory.setOnClickListener(this);
        rlProjectPartner.setOnClickListener(this);
        rlProjectCompanyOfNature.setOnClickListener(this);
        rlProjectPayMethod.setOnClickListener(this);
        rlProjectCollectingPrinciple.setOnClickListener(this);
        rlProjectShareholder.setOnClickListener(this);
        rlProjectShareholderList.setOnClickListener(this);
        ivProjectShareholderAdd.setOnClickListener(this);
        rlProjectSecondCollectingPrinciple.setOnClickListener(this);
        ivProjectSecondPrincipleAdd.setOnClickListener(this);

        // The shareholder list is laid out horizontally.
        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(this);
        rvProjectShareholder.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        scrollview.setOnScrollChangedListener2(new MyScrollView.OnScrollChangedListener2() {
            @Override
            public void onScrollChanged(Boolean change, ScrollView who, int x, int y, int oldX, int oldY) {
                if(change){
                    // When the scroll view reports a change, the keyboard is hidden after a 10 ms
                    // delay on a Handler created on this thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KeyboardUtils.hideKeyboard(EditStrategyManagerNewActivity.this);
                        }
                    }, 10);
                }
            }
        });

    }

    /**
     * Appends each node and then, recursively, its children to mDatas. Example: nodes [B(C), D]
     * give B, C, D. The recursion depth equals the depth of the tree.
     */
    public void getNode(List<CategoryCreateBean.Nodes> node2List) {
        for (int i = 0; i < node2List.size(); i++) {
            mDatas.add(new MyNodeBean(node2List.get(i).getId(), node2List.get(i).getParent_id(),
                    node2List.get(i).getName(), node2List.get(i).getLevel() + ""));
            if (node2List.get(i).getNodes() != null)
                getNode(node2List.get(i).getNodes());
        }
    }

    /**
     * Principle tree flattened for the main principle dialog. principleSecondList is set to this
     * same list by initAllData once any principle arrives.
     */
    private List<AreaBean> principleList = new ArrayList<>();
    private List<AreaBean> principleSecondList = new ArrayList<>();

    /**
     * Does the same depth-first walk as getNode, but builds AreaBean entries into principleList.
     */
    public void getNode1(List<CategoryCreateBean.Nodes> node2List) {
        for (int i = 0; i < node2List.size(); i++) {
            principleList.add(new AreaBean(node2List.get(i).getId(), node2List.get(i).getLevel() + "",
                    node2List.get(i).getName(), node2List.get(i).getParent_id()));
            if (node2List.get(i).getNodes() != null)
                getNode1(node2List.get(i).getNodes());
        }
    }

    /**
     * Handles the results of the screens started from onClick, matched by request code. Each
     * branch runs only when the result is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //客户单位
        if (requestCode == 1400 && resultCode == RESULT_OK) {
            // A missing "result" extra gives 0, which becomes the string "0".
            developer_group_id = data.getIntExtra("result", 0) + "";
            tvProjectCompany.setHint("");
            // The company name replaces the text only when it is non-empty after trimming. The
            // hint is cleared in any case.
            if (!StringUtils.isNullOrEmpty(data.getStringExtra("companyName").trim())) {
                tvProjectCompany.setText(data.getStringExtra("companyName").trim());
            }
        }

        if (requestCode == 1300 && resultCode == RESULT_OK) {
            // Clears the old lists before replacing them with the returned ones, so a list object
            // shared with the record is emptied as well.
            idList.clear();
            listName.clear();
            idList = data.getStringArrayListExtra("listNode");
            listName = data.getStringArrayListExtra("listName");
            String list = "";
            // Joins names with commas and no trailing comma. Example: ["A", "B"] gives "A,B".
            for (int i = 0; i < listName.size(); i++) {
                if (list.equals("")) {
                    list = list + listName.get(i);
                } else {
                    list = list + "," + listName.get(i);
                }
            }
            tvProjectCategory.setText(list);
        }

        if (requestCode == 2000 && resultCode == RESULT_OK) {
            // Replaces the partner pair the same way the category pair is replaced.
            idPartnerList.clear();
            listPartnerName.clear();
            idPartnerList = data.getStringArrayListExtra("listNode");
            listPartnerName = data.getStringArrayListExtra("listName");
            String list = "";
            for (int i = 0; i < listPartnerName.size(); i++) {
                if (list.equals("")) {
                    list = list + listPartnerName.get(i);
                } else {
                    list = list + "," + listPartnerName.get(i);
                }
            }
            tvProjectPartner.setText(list);
        }

        // Appends the one shareholder returned. The adapter is created on the first addition and
        // afterwards only given the list again.
        if (requestCode == ConstantValues.REQUEST_CODE_STRATEGY_SHAREHOLDER && resultCode == RESULT_OK) {
            ShareholderBean shareholderBean = (ShareholderBean) data.getSerializableExtra("shareholderBean");
            shareholderList.add(shareholderBean);
            if (shareholderList.size() > 0) {
                rlProjectShareholderList.setVisibility(View.VISIBLE);
                rlProjectShareholder.setVisibility(View.GONE);

                if (shareholderAdapter == null) {
                    shareholderAdapter = new CreateShareholderAdapter(EditStrategyManagerNewActivity.this, shareholderList, rlProjectShareholder, rlProjectShareholderList);
                    rvProjectShareholder.setAdapter(shareholderAdapter);
                } else {
                    shareholderAdapter.setmList(shareholderList);
                }
            } else {
                rlProjectShareholderList.setVisibility(View.GONE);
                rlProjectShareholder.setVisibility(View.VISIBLE);
            }
        }

        // Rebuilds the text from the returned ids, matched against payMethodList by id. Ids with
        // no match are still kept in idPayMethodList for sending.
        if (requestCode == ConstantValues.REQUEST_CODE_STRATEGY_PAYMETHOD && resultCode == RESULT_OK) {
            String list = "";
            idPayMethodList = data.getStringArrayListExtra("idList");
            for (int i = 0; i < idPayMethodList.size(); i++) {
                for (int j = 0; j < payMethodList.size(); j++) {
                    if (idPayMethodList.get(i).equals(payMethodList.get(j).getId())) {
                        // Each match is put in front of the text built so far. Example: ids [1, 2]
                        // naming "Cash" and "Card" give "Card,Cash,", so the order is reversed and
                        // there is a trailing comma.
                        list = payMethodList.get(j).getName() + "," + list;
                    }
                }
            }
            tvProjectPayMethod.setText(list);
        }
    }

    /**
     * Routes each tappable row either to a picker on this screen or to another screen, whose
     * result is then handled in onActivityResult.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //客户单位
            case R.id.rlProjectCompany:
                ISkipActivityUtil.startIntentForResult(EditStrategyManagerNewActivity.this, EditStrategyManagerNewActivity.this,
                        CreateSaleSearchCompanyActivity.class, 1400);
                break;
            //所在地区
            case R.id.rlProjectAddress:
                KeyboardUtils.hideKeyboard(EditStrategyManagerNewActivity.this);
                initArea();
                break;
            //开始日期
            case R.id.rlProjectStartTime:
                KeyboardUtils.hideKeyboard(EditStrategyManagerNewActivity.this);
                initTimePicker();
                break;
            //类别
            case R.id.rlProjectCategory:
                KeyboardUtils.hideKeyboard(EditStrategyManagerNewActivity.this);
                // Opens the category selector only after the tree has loaded. Unlike the principle
                // rows, an empty tree does not trigger a new fetch here.
                if (mDatas.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("category", (Serializable) mDatas);
                    bundle.putStringArrayList("idList", idList);
                    bundle.putStringArrayList("listName", listName);
                    ISkipActivityUtil.startIntentForResult(EditStrategyManagerNewActivity.this, EditStrategyManagerNewActivity.this,
                            SelectorStrategyManagerActivity.class, bundle, 1300);
                }
                break;
            //合作人
            case R.id.rlProjectPartner:
                KeyboardUtils.hideKeyboard(EditStrategyManagerNewActivity.this);
                Bundle bundle3 = new Bundle();
                bundle3.putStringArrayList("idList", idPartnerList);
                bundle3.putStringArrayList("listName", listPartnerName);
                ISkipActivityUtil.startIntentForResult(EditStrategyManagerNewActivity.this, EditStrategyManagerNewActivity.this,
                        SelectPartnerActivity.class, bundle3, 2000);
                break;
            //公司性质
            case R.id.rlProjectCompanyOfNature:
                KeyboardUtils.hideKeyboard(EditStrategyManagerNewActivity.this);
                initCompanyNaturePicker();
                break;
            //付款方式
            case R.id.rlProjectPayMethod:
                // Passes all loaded pay types together with the ids already chosen.
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("characterList", (Serializable) payMethodList);
                bundle1.putStringArrayList("idList", idPayMethodList);
                ISkipActivityUtil.startIntentForResult(EditStrategyManagerNewActivity.this, EditStrategyManagerNewActivity.this,
                        SelectPayMethodActivity.class, bundle1, ConstantValues.REQUEST_CODE_STRATEGY_PAYMETHOD);
                break;
            //原则
            case R.id.rlProjectCollectingPrinciple:
                // With principles loaded this opens the shared bottom dialog; otherwise it starts
                // a new fetch.
                if (principleList.size() > 0) {
                    AreaParser.getInstance(principleList);
                    // Created once with listBeanList, so later taps show the same dialog object
                    // again.
                    if (bottomDialog == null) {
                        bottomDialog = new BottomDialog(EditStrategyManagerNewActivity.this, listBeanList);
                    }
                    bottomDialog.show();
                    bottomDialog.setResultCallBack(new BottomDialog.OnSelectedResultCallBack() {
                        @Override
                        public void onResult(int id, List<ListBean> list) {
                            // The picked id becomes the main principle. The chosen path is shown
                            // with its levels joined by "->".
                            centrally_principle_id = id + "";
                            String address = "";
                            for (int i = 0; i < list.size(); i++) {
                                // Example: picked levels "X", "Y", "Z" give "X->Y->Z".
                                address = address + (i == list.size() - 1 ? list.get(i).getName() : list.get(i).getName() + "->");
                            }
                            tvProjectCollectingPrinciple.setText(address);
                        }
                    });
                } else {
                    initAllData();
                }
                break;
            //股东
            case R.id.ivProjectShareholderAdd:
            case R.id.rlProjectShareholder:
                // Passes the current shareholders. One new shareholder comes back through
                // onActivityResult.
                Bundle bundle4 = new Bundle();
                bundle4.putSerializable("shareholderList", (Serializable) shareholderList);
                ISkipActivityUtil.startIntentForResult(EditStrategyManagerNewActivity.this, EditStrategyManagerNewActivity.this,
                        CreateControllingShareholderActivity.class, bundle4, ConstantValues.REQUEST_CODE_STRATEGY_SHAREHOLDER);
                break;
            //次要集采原则
            case R.id.rlProjectSecondCollectingPrinciple:
            case R.id.ivProjectSecondPrincipleAdd:
                // A new dialog is built on every tap, with no initial selection, over
                // principleSecondList.
                if (principleList.size() > 0) {
                    AreaParser.getInstance(principleSecondList);
                    bottomDialog1 = new BottomDialog(EditStrategyManagerNewActivity.this, null);
                    bottomDialog1.show();
                    bottomDialog1.setResultCallBack(new BottomDialog.OnSelectedResultCallBack() {
                        @Override
                        public void onResult(int id, List<ListBean> list) {
                            // An id already in the list is rejected with a toast, and the rows are
                            // left as they are.
                            if (secondaryPrincipleIds.size() > 0) {
                                for (int i = 0; i < secondaryPrincipleIds.size(); i++) {
                                    if (id == Integer.parseInt(secondaryPrincipleIds.get(i))) {
                                        ToastUtils.getInstance().showToast("不能添加重复的次要集采原则");
                                        return;
                                    }
                                }
                            }

                            // Adds the id, switches to the list view, and inflates a row showing
                            // the picked path. The row keeps the id in its hint for deletion.
                            secondaryPrincipleIds.add("" + id);
                            rlProjectSecondCollectingPrinciple.setVisibility(View.GONE);
                            rlProjectSecondPrincipleView.setVisibility(View.VISIBLE);
                            ViewPrinciple.setVisibility(View.GONE);
                            String address = "";
                            for (int i = 0; i < list.size(); i++) {
                                address = address + (i == list.size() - 1 ? list.get(i).getName() : list.get(i).getName() + "->");
                            }
                            View itemView = LayoutInflater.from(EditStrategyManagerNewActivity.this).inflate(R.layout.item_second_principle, null);
                            TextView tvName = (TextView) itemView.findViewById(R.id.tvName);
                            Button button = (Button) itemView.findViewById(R.id.btDelete);
                            tvName.setText(address);
                            tvName.setHint(id + "");

                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Same deletion rule as for the rows loaded from the record.
                                    secondaryPrincipleIds.remove(tvName.getHint());
                                    if (secondaryPrincipleIds.size() == 0) {
                                        rlProjectSecondCollectingPrinciple.setVisibility(View.VISIBLE);
                                        rlProjectSecondPrincipleView.setVisibility(View.GONE);
                                        ViewPrinciple.setVisibility(View.VISIBLE);
                                    }
                                    llProjectSecondPrinciple.removeView(itemView);
                                }
                            });
                            llProjectSecondPrinciple.addView(itemView);
                        }
                    });
                } else {
                    initAllData();
                }
                break;
        }
    }
    /**
     * Main principle dialog, created on first use and reused afterwards.
     */
    private BottomDialog bottomDialog = null;
    /**
     * Initial choice for bottomDialog, taken from the record in initData.
     */
    private List<ListBean> listBeanList = new ArrayList<>();
    /**
     * Secondary principle dialog. The field holds only the latest one built.
     */
    private BottomDialog bottomDialog1 = null;

    /**
     * Builds and shows a new date picker on every tap. Only the first three of the six type flags
     * are on. The picked date is both shown and stored in found_at in the getTime format.
     */
    private void initTimePicker() {
        //时间选择器
        saleSignTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tvProjectStartTime.setText(getTime(date));
                found_at = getTime(date);
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .build();
        saleSignTime.show();
    }

    /**
     * Cancels requests still running under this activity's tag, then dismisses and releases the
     * popups and dialogs it created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        OkGo.getInstance().cancelTag(this);
        if (popBack != null) {
            popBack.dismiss();
            popBack = null;
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if (saleSignTime != null) {
            saleSignTime = null;
        }
        if (companyNaturePicker != null) {
            companyNaturePicker = null;
        }
        if (areaListSelector != null) {
            areaListSelector.areaListPopUp.dismiss();
            areaListSelector.areaListPopUp = null;
            areaListSelector = null;
        }
        if (bottomDialog != null) {
            bottomDialog.dismiss();
            bottomDialog = null;
            // Calls setmInstance on the AreaParser obtained for principleList, but only when the
            // main principle dialog was created.
            AreaParser.getInstance(principleList).setmInstance();
        }
        if (bottomDialog1 != null) {
            bottomDialog1.dismiss();
            bottomDialog1 = null;
        }

    }


    /**
     * The back key opens the same confirmation popup as the toolbar button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            popBack = new CommonPopBack(this);
            popBack.mPopupWindow.showAtLocation(rlProjectAddress, Gravity.CENTER, 0, 0);
            popBack.mPopupWindow.setOutsideTouchable(false);
            backgroundAlpha(0.6f);
            popBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            // Consuming the key keeps the default handling from closing the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
