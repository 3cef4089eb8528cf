/*
 * Fetches the top level of the organization structure with an OkGo GET request and lists its
 * departments. Tapping a department opens SelectorStructureSecondActivity, but only if the
 * department has users or sub-nodes. The tap passes that department and a breadcrumb path made
 * from the company name text. initData2 reads views bound in initView, so initView must run first.
 * The request is tagged with this activity, and onDestroy cancels that tag.
 */
package com.torralin.zixun.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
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
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.ListViewForScrollView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SelectorStractureActivity extends BaseActivity implements View.OnClickListener{
    private ListViewForScrollView lvStructure;
    private StructureAdapter mAdapter;
    private TextView     tvCompanyName;
    private ProgressBar mPb;
    /**
     * Backing list shared with StructureAdapter and the item click listener, so a tapped position
     * indexes the same entries the adapter shows.
     */
    private List<DistributionSaleLeadsBean> structureList = new ArrayList<>();
    private String companyName = "";

    @Override
    protected void initData2(Bundle mSelf) {
        initData();
        // Read right after the request is sent, so it holds the layout's text, not the response.
        // It becomes the breadcrumb prefix, e.g. "Head Office" gives "Head Office>".
        companyName = tvCompanyName.getText().toString().trim() + ">";
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_selector_stracture, R.string.title_mine_structure, MODE_BACK);
    }

    @Override
    protected void initView() {
        lvStructure = (ListViewForScrollView) findViewById(R.id.lvStructure);
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
        mPb = (ProgressBar) findViewById(R.id.progressBar);
    }

    public void initData() {
        mPb.setVisibility(View.VISIBLE);
        // REQUEST_FAILED_READ_CACHE falls back to a cached response when the network request
        // fails. The tag lets onDestroy cancel this request.
        GetRequest<BaseBean<DistriubtionSaleCluesBean>> getRequest =
                (GetRequest<BaseBean<DistriubtionSaleCluesBean>>) ((GetRequest) OkGo.get(Api.getUrlMinePersonalStructureLook())
                        .tag(this)
                        .headers(Api.OkGoHead())
                        .cacheKey(SelectPartnerActivity.class.getSimpleName())
                        .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                        .cacheKey(SelectorStractureActivity.class.getSimpleName()));

        getRequest.execute(new DialogCallback<BaseBean<DistriubtionSaleCluesBean>>(this) {

            @Override
            public void onAfter(@Nullable BaseBean<DistriubtionSaleCluesBean> body, @Nullable Exception e) {
                super.onAfter(body, e);
                // A null body, null data or a code other than 200 leaves the list unchanged. The
                // progress bar also stays visible, because only the success branch and onError
                // hide it.
                if (body == null || body.data == null || body.code != 200) {

                } else {
                    mPb.setVisibility(View.GONE);
                    for (int i = 0; i < body.data.getDepart_users().size(); i++) {
                        DistributionSaleLeadsBean mBean = body.data.getDepart_users().get(i);
                        structureList.add(mBean);
                    }
                    // The adapter and click listener are created only on the first successful
                    // result. They keep referencing structureList.
                    if (mAdapter == null) {
                        mAdapter = new StructureAdapter(structureList, SelectorStractureActivity.this);
                        lvStructure.setAdapter(mAdapter);
                        lvStructure.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Departments with neither users nor child nodes ignore the tap.
                                if ((structureList.get(position).getUsers() != null && structureList.get(position).getUsers().size() != 0) || (structureList.get(position).getNodes() != null && structureList.get(position).getNodes().size() != 0)) {
                                    Bundle mBundle = new Bundle();
                                    mBundle.putSerializable("bean", structureList.get(position));
                                    // Builds the breadcrumb, e.g. "Head Office>" + "Sales" + ">"
                                    // gives "Head Office>Sales>". The next screen strips the
                                    // trailing ">" for display.
                                    mBundle.putString("companyName", companyName + structureList.get(position).getName() + ">");
                                    ISkipActivityUtil.startIntent(SelectorStractureActivity.this, SelectorStructureSecondActivity.class, mBundle);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                mPb.setVisibility(View.GONE);
                // Only CustomExcepiton errors show a toast with their message. Other errors just
                // hide the progress bar.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton customExcepiton = (CustomExcepiton) e;
                    int code = customExcepiton.code;
                    String msg = customExcepiton.msg;
                    ToastUtils.getInstance().showToast(msg);
                }
            }

            // Left empty because results are handled in onAfter.
            @Override
            public void onSuccess(BaseBean<DistriubtionSaleCluesBean> distriubtionSaleCluesBeanBaseBean, Call call, Response response) {

            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity so their callbacks do not reach views of a
        // destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }


}
