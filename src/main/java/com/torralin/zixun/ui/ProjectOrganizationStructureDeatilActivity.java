/*
 * Shows one organization-structure entry as read-only text fields, fetched by the id passed in
 * "key_id". initData issues a GET. Success fills the views through initBase, and failure either
 * shows a server message or swaps in a no-network panel whose refresh button calls initData again.
 * The toolbar's edit button opens the edit screen for result; an OK result refetches the entry and
 * marks this screen's result OK so the opening list can reload. Pending requests tagged with the
 * activity are cancelled in onDestroy.
 */
package com.torralin.zixun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.ProjectStructureDetailBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 详情
 */
public class ProjectOrganizationStructureDeatilActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One TextView per detail field, all filled by initBase. Character is the only one built from
     * a list.
     */
    private TextView tvProjectOrganizationName, tvProjectOrganizationPosition, tvProjectOrganizationPhone, tvProjectOrganizationRole
            , tvProjectOrganizationShip, tvProjectOrganizationCharacter, tvProjectOrganizationInterest, tvProjectOrganizationBreakPlan
            , tvProjectOrganizationResult, tvProjectOrganizationProof, tvProjectOrganizationPain, tvProjectOrganizationSupport;
    private ProgressBar progressBar;

    @Override
    protected void initLayout() {
        // The edit button is always attached here, but initBase shows or hides it from the entry's
        // edit permission once data arrives.
        setContentView(R.layout.activity_project_organization_structure_deatil, R.string.title_project_organization_structure_detail, MODE_BACK);
        setRightTitle(R.string.text_edit);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle toBundle = new Bundle();
                toBundle.putInt("key_id", id);
                ISkipActivityUtil.startIntentForResult(ProjectOrganizationStructureDeatilActivity.this, ProjectOrganizationStructureDeatilActivity.this, EditOrganizationStructureActivity.class, toBundle, ConstantValues.REQUEST_CODE_PROJECT_ORGANIZATION_STRUCTURE);
            }
        });
    }

    @Override
    protected void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvProjectOrganizationName = (TextView) findViewById(R.id.tvProjectOrganizationName);
        tvProjectOrganizationPosition = (TextView) findViewById(R.id.tvProjectOrganizationPosition);
        tvProjectOrganizationPhone = (TextView) findViewById(R.id.tvProjectOrganizationPhone);
        tvProjectOrganizationRole = (TextView) findViewById(R.id.tvProjectOrganizationRole);
        tvProjectOrganizationShip = (TextView) findViewById(R.id.tvProjectOrganizationShip);
        tvProjectOrganizationCharacter = (TextView) findViewById(R.id.tvProjectOrganizationCharacter);
        tvProjectOrganizationInterest = (TextView) findViewById(R.id.tvProjectOrganizationInterest);
        tvProjectOrganizationBreakPlan = (TextView) findViewById(R.id.tvProjectOrganizationBreakPlan);
        tvProjectOrganizationResult = (TextView) findViewById(R.id.tvProjectOrganizationResult);
        tvProjectOrganizationProof = (TextView) findViewById(R.id.tvProjectOrganizationProof);
        tvProjectOrganizationPain = (TextView) findViewById(R.id.tvProjectOrganizationPain);
        tvProjectOrganizationSupport = (TextView) findViewById(R.id.tvProjectOrganizationSupport);
    }

    private int id;
    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Defaults to 0 when the extra is missing. Both the request URL and the edit button use
        // it.
        id = getIntent().getIntExtra("key_id", 0);
        initData();
    }

    private void initData(){
        // For example, id 15 requests detail base + "/15". The cache key joins a class simple name
        // and the id, so each entry gets its own cache entry.
        GetRequest request = OkGo.get(Api.getUrlProjectOrganizationStructureDetail() + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(EditOrganizationStructureActivity.class.getSimpleName() + "_" + id);
        // onSuccess is left empty. The views are filled in onAfter from the bean it receives,
        // which may be null.
        request.execute(new DialogCallback<BaseBean<ProjectStructureDetailBean>>(this) {
            @Override
            public void onSuccess(BaseBean<ProjectStructureDetailBean> baseBean, Call call, Response response) {

            }
            @Override
            public void onAfter(@Nullable BaseBean<ProjectStructureDetailBean> baseBean, @Nullable Exception e) {
                super.onAfter(baseBean, e);
                // Views change only when the body is non-null, code is 200 and data is present.
                // Otherwise the current layout and progress bar stay as they are.
                if(baseBean != null && baseBean.code == 200){
                    ProjectStructureDetailBean projectStructureDetailBean = baseBean.data;
                    if(projectStructureDetailBean != null){
                        findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                        findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        initBase(projectStructureDetailBean);
                    }
                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                progressBar.setVisibility(View.GONE);
                // A CustomExcepiton shows only its message and leaves the layout as it was. Any
                // other exception switches to the no-network panel.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton customExcepiton = (CustomExcepiton) e;
                    int code = customExcepiton.code;
                    String msg = customExcepiton.msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    // Each such error sets a new refresh listener on tvRefesh, which restarts the
                    // whole fetch through initData.
                    findViewById(R.id.scrollView).setVisibility(View.GONE);
                    findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                    findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initData();
                        }
                    });
                }
            }
        });
    }

    /**
     * The edit button's visibility follows data.getPermissions().isEdit(), so getPermissions()
     * must return non-null. Each text field is set from the matching bean property.
     */
    public void initBase(ProjectStructureDetailBean data) {
        if(data.getPermissions().isEdit()){
            toolbar_right_title.setVisibility(View.VISIBLE);
        } else {
            toolbar_right_title.setVisibility(View.GONE);
        }
        // Fields whose new value is empty are cleared, which matters on reloads after an edit.
        if(!StringUtils.isNullOrEmpty(data.getName())){
            tvProjectOrganizationName.setText(data.getName());
        } else {
            tvProjectOrganizationName.setText("");
        }
        if(!StringUtils.isNullOrEmpty(data.getPosition())){
            tvProjectOrganizationPosition.setText(data.getPosition());
        } else {
            tvProjectOrganizationPosition.setText("");
        }
        if(!StringUtils.isNullOrEmpty(data.getPhone())){
            tvProjectOrganizationPhone.setText(data.getPhone());
        } else {
            tvProjectOrganizationPhone.setText("");
        }
        if(!StringUtils.isNullOrEmpty(data.getRole_name())){
            tvProjectOrganizationRole.setText(data.getRole_name());
        } else {
            tvProjectOrganizationRole.setText("");
        }
        if(!StringUtils.isNullOrEmpty(data.getCurrent_relationship_name())){
            tvProjectOrganizationShip.setText(data.getCurrent_relationship_name());
        } else {
            tvProjectOrganizationShip.setText("");
        }
        if(!StringUtils.isNullOrEmpty(data.getPoint())){
            tvProjectOrganizationInterest.setText(data.getPoint());
        } else {
            tvProjectOrganizationInterest.setText("");
        }
        if(!StringUtils.isNullOrEmpty(data.getBreakthrough_plan())){
            tvProjectOrganizationBreakPlan.setText(data.getBreakthrough_plan());
        } else {
            tvProjectOrganizationBreakPlan.setText("");
        }
        if(!StringUtils.isNullOrEmpty(data.getResult_feedback_name())){
            tvProjectOrganizationResult.setText(data.getResult_feedback_name());
        } else {
            tvProjectOrganizationResult.setText("");
        }
        if(!StringUtils.isNullOrEmpty(data.getProof())){
            tvProjectOrganizationProof.setText(data.getProof());
        } else {
            tvProjectOrganizationProof.setText("");
        }
        if(!StringUtils.isNullOrEmpty(data.getPain_description())){
            tvProjectOrganizationPain.setText(data.getPain_description());
        } else {
            tvProjectOrganizationPain.setText("");
        }
        if(!StringUtils.isNullOrEmpty(data.getFavor_against_name())){
            tvProjectOrganizationSupport.setText(data.getFavor_against_name());
        } else {
            tvProjectOrganizationSupport.setText("");
        }
        // Every disposition name is followed by a comma: names A and B show as "A,B,". A null list
        // gives an empty field.
        String character = "";
        if(data.getDispositions() != null){
            for (int i= 0 ;i < data.getDispositions().size(); i++) {
                character += data.getDispositions().get(i).getName()+",";
            }
        }
        tvProjectOrganizationCharacter.setText(character);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * After a successful edit the entry is fetched again so the fields show the saved values.
     * setResult(RESULT_OK) lets the list screen, which reloads on an OK result for this request
     * code, refresh when this screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == ConstantValues.REQUEST_CODE_PROJECT_ORGANIZATION_STRUCTURE){
            if(RESULT_OK == resultCode){
                initData();
                setResult(RESULT_OK);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity so their callbacks do not update views after
        // it is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
