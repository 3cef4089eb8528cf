/*
 * Shows the collecting-strategy statistics as three clickable grids: counts by status, by
 * collecting principle and by area, plus the data update time. Setup runs from initData, which
 * creates the three lists and sends one GET request; a successful response is passed to
 * initBaseData. initBaseData copies each category into its own list, binds an adapter to its grid
 * and adds a click handler. A click opens StrategyManagerNewActivity with that item's id as a
 * filter. onDestroy cancels the request by its tag.
 */
package com.torralin.zixun.ui.strategynew;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.StrategyStisticsWordsAdapter;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.LazyLoadFragment;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.StrategyStisticsBean;
import com.torralin.zixun.model.StrategyStisticsWordsBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.GridViewForScrollView;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 采集策略
 */

public class StrategyNumWordsFragment extends LazyLoadFragment {


    /**
     * The three grids each show one category from the same response, and each is paired with the
     * adapter and list of the same category below.
     */
    private GridViewForScrollView gvStatusNum;// 状态
    private GridViewForScrollView gvCollectingPrincipleNum;// 采集原则
    private GridViewForScrollView gvAreaCustomerNum;// 地区
    private TextView tvUpdateTime;// 数据更新时间

    private ProgressBar progressBar;

    private StrategyStisticsWordsAdapter wordsAdapter1;// 状态
    private StrategyStisticsWordsAdapter wordsAdapter2;// 采集原则
    private StrategyStisticsWordsAdapter wordsAdapter3;// 地区

    /**
     * Assigned only when a response passes the checks in onAfter, and then kept as the last loaded
     * statistics.
     */
    private StrategyStisticsBean stisticsBean;// 统计数据

    /**
     * Created in initData and filled by initBaseData; each list backs both its adapter and its
     * click handler, so grid position i is list index i.
     */
    private List<StrategyStisticsWordsBean> statusList;// 状态
    private List<StrategyStisticsWordsBean> principleList;// 采集原则
    private List<StrategyStisticsWordsBean> areaList;// 地区

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_strategy_num_words;
    }

    @Override
    protected void initView(View view) {
        // These views must be bound before initData runs, because initNetData shows progressBar as
        // soon as it starts.
        gvStatusNum = view.findViewById(R.id.gvStatusNum);
        gvCollectingPrincipleNum = view.findViewById(R.id.gvCollectingPrincipleNum);
        gvAreaCustomerNum = view.findViewById(R.id.gvAreaCustomerNum);
        progressBar = view.findViewById(R.id.progressBar);
        tvUpdateTime = view.findViewById(R.id.tvUpdateTime);
    }

    @Override
    protected void initData() {
        // 初始化列表
        statusList = new ArrayList<>();
        principleList = new ArrayList<>();
        areaList = new ArrayList<>();
        // The lists are created before the request is sent because initBaseData appends to them
        // when the response arrives.
        initNetData();
    }

    @Override
    public void fetchData() {

    }

    // 初始化数据
    private void initNetData() {
        progressBar.setVisibility(View.VISIBLE);
        // The request is tagged with this fragment so onDestroy can cancel it with
        // cancelTag(this).
        OkGo.<BaseBean<StrategyStisticsBean>>get(Api.getUrlStrategyStatisticsIndex())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<StrategyStisticsBean>>(getActivity()) {
                    @Override
                    public void onSuccess(BaseBean<StrategyStisticsBean> bean, Call call, Response response) {

                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<StrategyStisticsBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                        // onAfter runs after both success and error, but only a body with code 200
                        // and non-null data hides the progress bar and fills the views. For
                        // example, a body with code 401 changes nothing here.
                        if (bean != null && bean.code == 200 && bean.data != null) {
                            progressBar.setVisibility(View.GONE);
                            stisticsBean = bean.data;
                            initBaseData(stisticsBean);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                        // A CustomExcepiton carries a message that is shown as a toast; any other
                        // exception shows the generic no-network text.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton excepiton = (CustomExcepiton) e;
                            final int code = excepiton.code;
                            final String msg = excepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }

    // 填充统计数据
    public void initBaseData(StrategyStisticsBean bean) {
        tvUpdateTime.setText("数据更新时间：" + bean.getUpdate_time());

        // 状态
        if (bean.getDg_centrally_status() != null && bean.getDg_centrally_status().size() > 0) {
            // Each source item is reduced to a name, a count and an id. The id comes from a
            // different field in each category: the status value, the principle id or the area id.
            for (int i = 0; i < bean.getDg_centrally_status().size(); i++) {
                StrategyStisticsWordsBean wordsBean = new StrategyStisticsWordsBean();
                wordsBean.setName(bean.getDg_centrally_status().get(i).getName());
                wordsBean.setNumber(bean.getDg_centrally_status().get(i).getNumber());
                wordsBean.setId(bean.getDg_centrally_status().get(i).getDg_centrally_status());
                // Items are appended and the list is never cleared, so the list holds every item
                // added by each call to this method.
                statusList.add(wordsBean);
            }
            wordsAdapter1 = new StrategyStisticsWordsAdapter(getActivity(), statusList);
            gvStatusNum.setAdapter(wordsAdapter1);
            gvStatusNum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Bundle bundle = new Bundle();
                    // For example, a status item with id 3 and name X sends "3" under "status" and
                    // X under "selectorName". The other grids use the keys
                    // "centrally_principle_id" and "area_id" instead.
                    bundle.putString("status", "" + statusList.get(i).getId());
                    bundle.putString("selectorName", statusList.get(i).getName());
                    ISkipActivityUtil.startIntent(getActivity(), StrategyManagerNewActivity.class, bundle);
                }
            });
        }

        if (bean.getDg_centrally_principle() != null && bean.getDg_centrally_principle().size() > 0) {
            for (int i = 0; i < bean.getDg_centrally_principle().size(); i++) {
                StrategyStisticsWordsBean wordsBean = new StrategyStisticsWordsBean();
                wordsBean.setName(bean.getDg_centrally_principle().get(i).getName());
                wordsBean.setNumber(bean.getDg_centrally_principle().get(i).getNumber());
                wordsBean.setId(bean.getDg_centrally_principle().get(i).getDg_centrally_principle_id());
                principleList.add(wordsBean);
            }
            wordsAdapter2 = new StrategyStisticsWordsAdapter(getActivity(), principleList);
            gvCollectingPrincipleNum.setAdapter(wordsAdapter2);
            gvCollectingPrincipleNum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Bundle bundle = new Bundle();
                    // The principle id goes under its own key, so the target activity can tell
                    // which filter was chosen.
                    bundle.putString("centrally_principle_id", "" + principleList.get(i).getId());
                    bundle.putString("selectorName", principleList.get(i).getName());
                    ISkipActivityUtil.startIntent(getActivity(), StrategyManagerNewActivity.class, bundle);
                }
            });
        }

        // 地区
        if (bean.getDg_centrally_area() != null && bean.getDg_centrally_area().size() > 0) {
            for (int i = 0; i < bean.getDg_centrally_area().size(); i++) {
                StrategyStisticsWordsBean wordsBean = new StrategyStisticsWordsBean();
                wordsBean.setName(bean.getDg_centrally_area().get(i).getName());
                wordsBean.setNumber(bean.getDg_centrally_area().get(i).getNumber());
                wordsBean.setId(bean.getDg_centrally_area().get(i).getArea_id());
                areaList.add(wordsBean);
            }
            wordsAdapter3 = new StrategyStisticsWordsAdapter(getActivity(), areaList);
            gvAreaCustomerNum.setAdapter(wordsAdapter3);
            gvAreaCustomerNum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Bundle bundle = new Bundle();
                    // The area id is passed as a string in the same way as the other two grids.
                    bundle.putString("area_id", "" + areaList.get(i).getId());
                    bundle.putString("selectorName", areaList.get(i).getName());
                    ISkipActivityUtil.startIntent(getActivity(), StrategyManagerNewActivity.class, bundle);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops a pending request so that its callbacks do not reach this
        // fragment's views after it is destroyed.
        OkGo.getInstance().cancelTag(this);
        // Clearing the adapter fields drops the fragment's references to them. An adapter that was
        // never created is already null.
        if (wordsAdapter1 != null) {
            wordsAdapter1 = null;
        }
        if (wordsAdapter2 != null) {
            wordsAdapter2 = null;
        }
        if (wordsAdapter3 != null) {
            wordsAdapter3 = null;
        }
    }
}
