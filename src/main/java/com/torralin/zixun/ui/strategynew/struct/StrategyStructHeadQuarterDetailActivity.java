/*
 * Shows one headquarters-structure record fetched by numeric id and lets users with edit
 * permission open an editor for it. The id comes from the launching intent. initData builds a GET
 * request from it, and the network callback either fills the bound TextViews through initBase or
 * swaps in a no-network panel with a retry link. Returning from the editor with RESULT_OK triggers
 * a fresh fetch and passes RESULT_OK on to this screen's own caller. Pending requests are tagged
 * with the activity and cancelled in onDestroy.
 */
package com.torralin.zixun.ui.strategynew.struct;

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
 * @desc: 总部架构详情
 */
public class StrategyStructHeadQuarterDetailActivity extends BaseActivity implements View.OnClickListener{
  /**
   * Record id read from the intent extra "key_id", or 0 when that extra is absent. It forms the
   * request path and the cache key and is forwarded to the editor.
   */
  private int      id;
  private TextView tvProjectOrganizationName;
  private TextView tvProjectOrganizationPosition;
  private TextView tvProjectOrganizationPhone;
  private TextView tvProjectOrganizationRole;
  private TextView tvProjectOrganizationShip;
  private TextView tvProjectOrganizationCharacter;
  private TextView tvProjectOrganizationInterest;
  private TextView tvProjectOrganizationBreakPlan;
  private TextView tvProjectOrganizationResult;
  private TextView tvProjectOrganizationProof;
  private TextView tvProjectOrganizationPain;
  private TextView tvProjectOrganizationSupport;

  /**
   * Hidden after a successful load and on every error. Nothing in this class shows it again, so a
   * retry runs without it.
   */
  private ProgressBar progressBar;

  @Override protected void initLayout() {
    setContentView(R.layout.activity_project_organization_structure_deatil, R.string.title_project_organization_structure_detail, MODE_BACK);
    setRightTitle(R.string.text_edit);
    // Opens the editor with the current id under request code 3200. onActivityResult checks this
    // same code before reloading, so the two values must change together.
    setRightClickListener(new View.OnClickListener(){
      @Override public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_id", id);
        ISkipActivityUtil.startIntentForResult(StrategyStructHeadQuarterDetailActivity.this, StrategyStructHeadQuarterDetailActivity.this, EditHeadQuarterStructActivity.class, bundle, 3200);
      }
    });
  }

  @Override protected void initView() {
    progressBar = findViewById(R.id.progressBar);
    tvProjectOrganizationName = findViewById(R.id.tvProjectOrganizationName);
    tvProjectOrganizationPosition = findViewById(R.id.tvProjectOrganizationPosition);
    tvProjectOrganizationPhone = findViewById(R.id.tvProjectOrganizationPhone);
    tvProjectOrganizationRole = findViewById(R.id.tvProjectOrganizationRole);
    tvProjectOrganizationShip = findViewById(R.id.tvProjectOrganizationShip);
    tvProjectOrganizationCharacter = findViewById(R.id.tvProjectOrganizationCharacter);
    tvProjectOrganizationInterest = findViewById(R.id.tvProjectOrganizationInterest);
    tvProjectOrganizationBreakPlan = findViewById(R.id.tvProjectOrganizationBreakPlan);
    tvProjectOrganizationResult = findViewById(R.id.tvProjectOrganizationResult);
    tvProjectOrganizationProof = findViewById(R.id.tvProjectOrganizationProof);
    tvProjectOrganizationPain = findViewById(R.id.tvProjectOrganizationPain);
    tvProjectOrganizationSupport = findViewById(R.id.tvProjectOrganizationSupport);
  }

  @Override protected void initData2(Bundle savedInstanceState) {
    // The id must be assigned before initData runs, because both the URL and the cache key are
    // built from it.
    id = getIntent().getIntExtra("key_id", 0);
    initData();
  }

  private void initData() {
    // For id 42 this appends "/42" to the detail base URL, and the cache key becomes
    // "StrategyStructHeadQuarterDetailActivity_42".
    String url = "/" + id;
    GetRequest okgoTag = OkGo.get(Api.getUrlStrategyHeadQuartersDetail() + url)
      .tag(this)
      .headers(Api.OkGoHead())
      .cacheKey(StrategyStructHeadQuarterDetailActivity.class.getSimpleName() + "_" + id);
    okgoTag.execute(new DialogCallback<BaseBean<ProjectStructureDetailBean>>(this){

      public void onSuccess(BaseBean<ProjectStructureDetailBean> bean, Call call, Response response) {
      }

      // The screen is filled only when the envelope is non-null, its code is exactly 200 and data
      // is present. Any other outcome leaves the views untouched here.
      @Override public void onAfter(@Nullable BaseBean<ProjectStructureDetailBean> bean, @Nullable Exception e) {
        super.onAfter(bean, e);
        if (bean != null && bean.code == 200 && bean.data != null) {
          findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
          findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
          progressBar.setVisibility(View.GONE);
          initBase(bean.data);
        }
      }

      @Override public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        progressBar.setVisibility(View.GONE);
        // A server-reported CustomExcepiton only shows its message in a toast and keeps whatever
        // content is on screen. Any other exception hides the content and shows the no-network
        // panel.
        if (e instanceof CustomExcepiton) {
          int Code = ((CustomExcepiton) e).code;
          String CodeMsg = ((CustomExcepiton) e).msg;
          ToastUtils.getInstance().showToast(CodeMsg);

        } else {
          findViewById(R.id.scrollView).setVisibility(View.GONE);
          findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
          // Retry re-runs initData with the same id. The click listener is set again on each
          // failure, replacing the earlier one.
          findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View v) {
              initData();
            }
          });
        }
      }
    });
  }

  /**
   * Expects initView to have bound every TextView before a response arrives. The toolbar edit
   * title is shown only when the record's permissions allow editing.
   */
  public void initBase(ProjectStructureDetailBean data) {
    // 判断权限
    if (data.getPermissions().isEdit()) {
      toolbar_right_title.setVisibility(View.VISIBLE);
    } else {
      toolbar_right_title.setVisibility(View.GONE);
    }
    // Name, position, phone, role, interest, plan and result are written only when non-empty.
    // After a reload, a value that became empty therefore keeps the previous text, while
    // relationship, proof, pain and support are reset to an empty string instead.
    if (!StringUtils.isNullOrEmpty(data.getName())) {
      tvProjectOrganizationName.setText(data.getName());
    }

    if (!StringUtils.isNullOrEmpty(data.getPosition())) {
      tvProjectOrganizationPosition.setText(data.getPosition());
    }
    if (!StringUtils.isNullOrEmpty(data.getPhone())) {
      tvProjectOrganizationPhone.setText(data.getPhone());
    }
    if (!StringUtils.isNullOrEmpty(data.getRole_name())) {
      tvProjectOrganizationRole.setText(data.getRole_name());
    }
    if (!StringUtils.isNullOrEmpty(data.getCurrent_relationship_name())) {
      tvProjectOrganizationShip.setText(data.getCurrent_relationship_name());
    } else {
      tvProjectOrganizationShip.setText("");
    }
    if (!StringUtils.isNullOrEmpty(data.getPoint())) {
      tvProjectOrganizationInterest.setText(data.getPoint());
    }
    if (!StringUtils.isNullOrEmpty(data.getBreakthrough_plan())) {
      tvProjectOrganizationBreakPlan.setText(data.getBreakthrough_plan());
    }
    if (StringUtils.isNullOrEmpty(data.getResult_feedback_name()) == false) {
      tvProjectOrganizationResult.setText(data.getResult_feedback_name());
    }
    if (!StringUtils.isNullOrEmpty(data.getProof())) {
      tvProjectOrganizationProof.setText(data.getProof());
    } else {
      tvProjectOrganizationProof.setText("");
    }
    if (!StringUtils.isNullOrEmpty(data.getPain_description())) {
      tvProjectOrganizationPain.setText(data.getPain_description());
    } else {
      tvProjectOrganizationPain.setText("");
    }
    if (!StringUtils.isNullOrEmpty(data.getFavor_against_name())) {
      tvProjectOrganizationSupport.setText(data.getFavor_against_name());
    } else {
      tvProjectOrganizationSupport.setText("");
    }

    // Each disposition name is followed by a comma, so names A and B give "A,B,". A null list
    // leaves the field as an empty string.
    String tempString = "";
    if (data.getDispositions() != null) {
      for (int i = 0; i < data.getDispositions().size(); i++) {
        tempString += data.getDispositions().get(i).getName() + ",";
      }
    }
    tvProjectOrganizationCharacter.setText(tempString);
  }

  @Override public void onClick(View view) {

  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Drops any request still tagged with this activity, so its callbacks cannot touch views after
    // the screen is destroyed.
    OkGo.getInstance().cancelTag(this);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful return from the editor started above causes a reload. setResult(RESULT_OK)
    // then lets the screen that opened this one know the record may have changed.
    if (requestCode == 3200 && resultCode == RESULT_OK) {
      initData();
      setResult(RESULT_OK);
    }
  }

}
