/*
 * Shows one branch of an organization structure, fetched by the id passed in the intent extra
 * "key_id", and lets the user open an editor for it. initData2 reads the id and calls initData,
 * which sends a GET request. The onAfter callback fills the name and person fields, while onError
 * shows either a toast or a no-network panel with a retry link. When the editor returns RESULT_OK,
 * the page reloads and passes RESULT_OK back to its own caller. Requests are tagged with the
 * activity so that onDestroy can cancel any that are still pending.
 */
package com.torralin.zixun.ui.strategynew.struct;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.StrategyBranchStructBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class BranchStructDetailActivity extends BaseActivity implements View.OnClickListener {
    private ProgressBar progressBar;
    private TextView tvBranchName, tvBranchPeople;
    private int id;
    /**
     * Set only when a load succeeds in onAfter, so it stays null until then; the edit click hands
     * it to the editor under "detailBean".
     */
    private StrategyBranchStructBean bean;

    private void initData() {
        // The id is added as a path segment: with id 15 the request goes to the detail endpoint
        // plus "/15", and the cache key ends in "_15", so each branch gets its own cache entry.
        String url = Api.getUrlStrategyBranchStructDetail() + "/" + id;
        OkGo.<BaseBean<StrategyBranchStructBean>>get(url)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(BranchStructDetailActivity.class.getSimpleName() + "_" + id)
                .execute(new DialogCallback<BaseBean<StrategyBranchStructBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<StrategyBranchStructBean> bean, Call call, Response response) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                        // A CustomExcepiton carries a message, which is shown while the current
                        // layout stays. Any other exception hides the content and shows the
                        // no-network panel, whose refresh link repeats the same request.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            findViewById(R.id.scrollView).setVisibility(View.GONE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                            findViewById(R.id.tvRefesh).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initData();
                                }
                            });
                        }
                    }

                    // The page is filled here rather than in onSuccess. The result is ignored
                    // unless it is present, has code 200 and has data, so an error result leaves
                    // whatever the screen already showed.
                    @Override
                    public void onAfter(@Nullable BaseBean<StrategyBranchStructBean> s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        if (s != null && s.code==200 && s.data!=null) {
                            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            bean = s.data;
                            initBase(s.data);

                        }
                    }
                });
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Falls back to 0 when the caller passed no id.
        id = getIntent().getIntExtra("key_id", 0);
        initData();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_branch_struct, R.string.title_project_organization_structure_branch_detail, MODE_BACK);
        setRightTitle(R.string.text_edit);
        setRightClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("detailBean",bean);
                // Request code 3200 is matched in onActivityResult to reload after an edit.
                ISkipActivityUtil.startIntentForResult(BranchStructDetailActivity.this, BranchStructDetailActivity.this,
                        EditBranchStructActivity.class, bundle, 3200);
            }
        });
    }


    @Override
    protected void initView() {
        progressBar = findViewById(R.id.progressBar);
        tvBranchName = findViewById(R.id.tvBranchName);
        tvBranchPeople = findViewById(R.id.tvBranchPeople);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Fills the two text fields and shows the toolbar edit button only when the loaded permissions
     * allow editing.
     */
    public void initBase(StrategyBranchStructBean bean){
        tvBranchPeople.setText(bean.getLiable_user());
        tvBranchName.setText(bean.getRegion());
        if(bean.getPermissions().isEdit()){
            toolbar_right_title.setVisibility(View.VISIBLE);
        }else {
            toolbar_right_title.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the editor counts; a cancelled edit leaves the page as it
        // is.
        if(requestCode==3200 && resultCode==RESULT_OK){
            initData();
            // Lets the screen that opened this one know the branch changed.
            setResult(RESULT_OK);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除当前Activity的所有请求
        OkGo.getInstance().cancelTag(this);
    }
}
