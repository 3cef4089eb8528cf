/*
 * Shows the top level of an organisation structure, loaded from one of three endpoints chosen by
 * the "index" extra. Tapping a department that has users or sub-nodes opens
 * SelectorPersonStructureSecondActivity with that node and a breadcrumb path. The chosen person
 * lives in SelectorUtil, shared with the deeper screens. This screen shows that choice on start,
 * updates it in onRestart when the user comes back, and its confirm button forwards the chosen
 * person to a target screen picked by SelectorUtil's index before finishing.
 */
package com.torralin.zixun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.StructureAdapter;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.DistributionSaleLeadsBean;
import com.torralin.zixun.model.DistriubtionSaleCluesBean;
import com.torralin.zixun.ui.message.MessageProjectUpdateActivity;
import com.torralin.zixun.ui.message.MessageResourceApplicationNewActivity;
import com.torralin.zixun.ui.message.MessageSaleTaskNewActivity;
import com.torralin.zixun.ui.strategy.StrategyManagerActivity;
import com.torralin.zixun.ui.strategynew.StrategyManagerNewActivity;
import com.torralin.zixun.ui.strategynew.plan.aim.CreateTenderingPlanScheduePlanActivity;
import com.torralin.zixun.ui.strategynew.plan.aim.EditTenderingPlanSchedulePlanActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.SelectorUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.ListViewForScrollView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SelectorPersonStractureActivity extends BaseActivity implements View.OnClickListener {
    private ListViewForScrollView lvStructure;
    private List<DistributionSaleLeadsBean> structureList = new ArrayList<>();
    private StructureAdapter mAdapter;
    private TextView tvCompanyName,tvSelectorName;
    /**
     * Breadcrumb prefix ending in ">". Company "A" gives "A>", and tapping department "B" passes
     * "A>B>" to the next level.
     */
    private String companyName = "";
    private ProgressBar progressBar;
    private RelativeLayout rlSelector;
    private Button btnSure;
    /**
     * Id of the selection shown in the banner. It starts from the "key_id" extra and is compared
     * against SelectorUtil in onRestart to see whether the choice changed.
     */
    private int projectPersonId = 0;
    /**
     * Chooses the endpoint in initData: 1 and 3 use their own URLs, and any other value, including
     * the default 0, uses the personal structure URL.
     */
    private int index;
    private int peopleNum = 0;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        projectPersonId = getIntent().getIntExtra("key_id", 0);
        index = getIntent().getIntExtra("index", 0);
        // Reads tvCompanyName, so the views must already be bound by initView. The breadcrumb
        // starts from the text the layout holds at this moment.
        companyName = tvCompanyName.getText().toString().trim() + ">";
        // A positive id in SelectorUtil means someone is already chosen, so the banner shows that
        // person's name.
        if(SelectorUtil.getSelectorSaleUserId()>0){
            rlSelector.setVisibility(View.VISIBLE);
            tvSelectorName.setText("已选择："+SelectorUtil.getSelectorSaleUserName());
        }
        // The structure is requested only here, once per creation.
        initData();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_selector_person_stracture, R.string.title_mine_structure, MODE_BACK);
    }

    @Override
    protected void initView() {
        lvStructure = (ListViewForScrollView) findViewById(R.id.lvStructure);
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvSelectorName = (TextView) findViewById(R.id.tvSelectorName);
        rlSelector = (RelativeLayout) findViewById(R.id.rlSelector);
        btnSure = (Button) findViewById(R.id.btnSure);
        btnSure.setOnClickListener(this);
    }

    public void initData() {
        progressBar.setVisibility(View.VISIBLE);
        String url="";
        if(index==1){
            url= Api.getUrlMinePersonalStructureLook();
        }else if(index==3){
            url= Api.getUrlStrategyTenderingPlanAimHinderStructAuditUser();
        }else {
            url = Api.getUrlMinePersonalStructure();
        }
        OkGo.get(url)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(SelectPartnerActivity.class.getSimpleName())
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .cacheKey(SelectorPersonStractureActivity.class.getSimpleName() + "_" + index)
                .execute(new DialogCallback<BaseBean<DistriubtionSaleCluesBean>>(this) {
                    @Override
                    public void onAfter(@Nullable BaseBean<DistriubtionSaleCluesBean> o, @Nullable Exception e) {
                        super.onAfter(o, e);
                        // Rows are filled only for code 200 with data present.
                        if (o != null && o.data != null && o.code == 200) {
                            progressBar.setVisibility(View.GONE);
                            // Departments are appended without clearing, so structureList keeps
                            // growing if this runs again.
                            for (int i = 0; i < o.data.getDepart_users().size(); i++) {
                                DistributionSaleLeadsBean bean = o.data.getDepart_users().get(i);
                                structureList.add(bean);
                            }
                            // The adapter and click listener are set up only once. Later loads
                            // change structureList, which this adapter was built on.
                            if (mAdapter == null) {
                                mAdapter = new StructureAdapter( structureList, SelectorPersonStractureActivity.this);
                                lvStructure.setAdapter(mAdapter);
                                lvStructure.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                                            int position, long id) {
                                        // Only departments with at least one user or sub-node open
                                        // the next level. A department with neither ignores the
                                        // tap.
                                        if ((structureList.get(position).getUsers() != null && structureList.get(position).getUsers().size() != 0) ||
                                                (structureList.get(position).getNodes() != null && structureList.get(position).getNodes().size() != 0)) {
                                            Bundle b = new Bundle();
                                            b.putSerializable("bean", structureList.get(position));
                                            // Extends the breadcrumb with the tapped department's
                                            // name and a trailing ">".
                                            b.putString("companyName", companyName + structureList.get(position).getName() + ">");
                                            ISkipActivityUtil.startIntent(SelectorPersonStractureActivity.this, SelectorPersonStructureSecondActivity.class, b);
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<DistriubtionSaleCluesBean> distriubtionSaleCluesBeanBaseBean, Call call, Response response) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                        // Only CustomExcepiton errors show their message in a toast. Other errors
                        // just hide the progress bar.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int errCode = customExcepiton.code;
                            String errMsg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(errMsg);

                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btnSure){
            // Confirm does nothing until a person with a positive id is chosen in SelectorUtil.
            if(SelectorUtil.getSelectorSaleUserId()>0){
                int selectorIndex = SelectorUtil.getSelectorIndex();
                Intent intent=null;
                // Selector indexes 1 to 14 each pick a target screen. That screen receives the
                // user id, the name and flag 1.
                if(selectorIndex==1){
                    intent = new Intent(this, HomeSalesLeadsActivity.class);
                }else if(selectorIndex==2){
                    intent = new Intent(this, ProjectManagementActivity.class);

                }else if(selectorIndex==3){
                    intent = new Intent(this, ProjectContractManagerActivity.class);

                }else if(selectorIndex==4){
                    intent = new Intent(this, StrategyManagerActivity.class);
                }else if(selectorIndex==5){
                    intent = new Intent(this, CreateProjectScheduePlanActivity.class);

                }else if(selectorIndex==6){
                    intent = new Intent(this, EditProjectSchedulePlanActivity.class);

                }else if(selectorIndex==7){
                    intent = new Intent(this, CreateTenderingPlanScheduePlanActivity.class);

                }else if(selectorIndex==8){
                    intent = new Intent(this, EditTenderingPlanSchedulePlanActivity.class);

                }else if(selectorIndex==9){
                    intent = new Intent(this, MessageProjectUpdateActivity.class);

                }else if(selectorIndex==10){
                    intent = new Intent(this, MessageSaleTaskNewActivity.class);

                }else if(selectorIndex==11){
                    intent = new Intent(this, MessageResourceApplicationNewActivity.class);

                }else if(selectorIndex==12){
                    intent = new Intent(this, StrategyManagerNewActivity.class);
                }else if(selectorIndex==13){
                    intent = new Intent(this, com.torralin.zixun.ui.strategy.CreateStrategyScheduePlanActivity.class);
                }else if(selectorIndex==14){
                    intent = new Intent(this, com.torralin.zixun.ui.strategy.EditStrategySchedulePlanActivity.class);
                }
                intent.putExtra("projectPersonId", SelectorUtil.getSelectorSaleUserId());
                intent.putExtra("projectPersonName", SelectorUtil.getSelectorSaleUserName());
                intent.putExtra("flag", 1);
                // Each target gets the same extras: projectPersonId, projectPersonName and flag 1.
                // This screen then finishes, leaving the target in its place.
                startActivity(intent);

                this.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels this screen's structure request.
        OkGo.getInstance().cancelTag(this);
        if (mAdapter != null) {
            mAdapter = null;
        }
    }

    /**
     * Coming back from a deeper level syncs the banner with SelectorUtil. A new positive id shows
     * the name and is stored (5 → 8 updates the banner to 8's name). The same id changes nothing.
     * An id of 0 or less hides the banner and resets projectPersonId to 0.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if(SelectorUtil.getSelectorSaleUserId()>0){
            if(SelectorUtil.getSelectorSaleUserId()!=projectPersonId){
                rlSelector.setVisibility(View.VISIBLE);
                tvSelectorName.setText("已选择："+SelectorUtil.getSelectorSaleUserName());
                projectPersonId = SelectorUtil.getSelectorSaleUserId();
            }
        }else {
            rlSelector.setVisibility(View.GONE);
            projectPersonId = 0;
        }
    }
}
