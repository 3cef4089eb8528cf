/*
 * Fetches the strategy statistics from the statistics index endpoint and shows three breakdowns,
 * by status, by principle and by area, each as a pie chart with a grid legend. initData creates
 * the three legend lists and then starts the request. The callback's onAfter passes the response
 * data to initBaseData, which builds the pie slices and legend rows from the same server items.
 * The request is tagged with the fragment and cancelled by that tag in onDestroy.
 */
package com.torralin.zixun.ui.strategynew;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.StrategyStisticsChartAdapter;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.LazyLoadFragment;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.StrategyStisticsBean;
import com.torralin.zixun.model.StrategyStisticsWordsBean;
import com.torralin.zixun.model.ViewData;
import com.torralin.zixun.utils.PieChartView;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.GridViewForScrollView;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class StrategyNumChartFragment extends LazyLoadFragment {
    /**
     * Legend adapters, one per breakdown; each stays null until its breakdown arrives non-null and
     * non-empty.
     */
    private StrategyStisticsChartAdapter chartAdapter1, chartAdapter2, chartAdapter3;
    private TextView tvUpdateTime;
    /**
     * Holds the last data object delivered with response code 200.
     */
    private StrategyStisticsBean stisticsBean;
    /**
     * Legend rows for each grid; initData creates them, and initBaseData only appends to them, so
     * they must exist before the response arrives.
     */
    private List<StrategyStisticsWordsBean> statusList, principleList, areaList;
    private PieChartView pieStatusView, piePrincipleView, pieAreaView;
    private GridViewForScrollView gvStatusNum, gvCollectingPrincipleNum, gvAreaCustomerNum;

    private void initNetData() {

        // Tagging the request with this fragment lets onDestroy cancel it by the same tag.
        OkGo.<BaseBean<StrategyStisticsBean>>get(Api.getUrlStrategyStatisticsIndex())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<StrategyStisticsBean>>(getActivity()) {

                    // Left empty: the response is handled in onAfter, which receives the bean
                    // whether the request succeeded or failed.
                    @Override
                    public void onSuccess(BaseBean<StrategyStisticsBean> bean, Call call, Response response) {


                    }

                    /**
                     * 请求网络失败后的回调，一般为ui操作
                     */
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton carries the server's message, which is shown as is;
                        // any other exception is treated as a network failure and shows the
                        // generic no-network text.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;        // 响应码
                            String msg = customExcepiton.msg;       // 响应信息
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            //网络错误
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<StrategyStisticsBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                        // Only a non-null bean with code 200 and non-null data reaches
                        // initBaseData; when bean is null, nothing on screen changes.
                        if (bean != null && bean.code == 200) {
                            if (null != bean.data) {
                                stisticsBean = bean.data;
                                //更新数据
                                initBaseData(stisticsBean);
                            }
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_strategy_num_chart;
    }

    @Override
    protected void initView(View rootView) {
        gvStatusNum = rootView.findViewById(R.id.gvStatusNum);
        gvCollectingPrincipleNum = rootView.findViewById(R.id.gvCollectingPrincipleNum);
        gvAreaCustomerNum = rootView.findViewById(R.id.gvAreaCustomerNum);
        pieStatusView = rootView.findViewById(R.id.pieStatusView);
        piePrincipleView = rootView.findViewById(R.id.piePrincipleView);
        pieAreaView = rootView.findViewById(R.id.pieAreaView);
        tvUpdateTime = rootView.findViewById(R.id.tvUpdateTime);

    }

    @Override
    public void fetchData() {

    }

    /**
     * Sets the update-time label, then handles each of the three breakdowns that is non-null and
     * non-empty. For each, it builds pie slices and legend rows from the same items in the same
     * order, so slice i and grid row i describe one entry. A null or empty breakdown leaves its
     * pie and grid untouched.
     */
    public void initBaseData(StrategyStisticsBean b) {
        tvUpdateTime.setText("数据更新时间：" + b.getUpdate_time());
        //饼状图解析
        ArrayList<ViewData> lDatas1 = new ArrayList<ViewData>();
        ArrayList<ViewData> lDatas2 = new ArrayList<ViewData>();
        ArrayList<ViewData> lDatas3 = new ArrayList<ViewData>();
        if (b.getDg_centrally_status() != null && b.getDg_centrally_status().size() > 0) {
            for (int i = 0; i < b.getDg_centrally_status().size(); i++) {
                // The server sends the color without the leading hash, e.g. "FF0000" becomes
                // "#FF0000"; Color.parseColor throws IllegalArgumentException for an unrecognised
                // string, which stops the rest of this method.
                int color = Color.parseColor("#"+b.getDg_centrally_status().get(i).getColor());
                lDatas1.add(new ViewData(b.getDg_centrally_status().get(i).getNumber(), color));
            }
            pieStatusView.setData(lDatas1);
            for (int i = 0; i < b.getDg_centrally_status().size(); i++) {
                StrategyStisticsWordsBean bean = new StrategyStisticsWordsBean();
                bean.setColor(b.getDg_centrally_status().get(i).getColor());
                bean.setName(b.getDg_centrally_status().get(i).getName());
                bean.setNumber(b.getDg_centrally_status().get(i).getNumber());
                bean.setPercentage(b.getDg_centrally_status().get(i).getPercentage());
                // Rows are added to the list created in initData rather than to a fresh list, so
                // any earlier rows stay ahead of them.
                statusList.add(bean);
            }
            // A new adapter is built over the filled list and set on the grid each time this
            // branch runs.
            chartAdapter1 = new StrategyStisticsChartAdapter(getActivity(), statusList);
            gvStatusNum.setAdapter(chartAdapter1);
        }
        if (b.getDg_centrally_principle() != null && b.getDg_centrally_principle().size() > 0) {
            for (int i = 0; i < b.getDg_centrally_principle().size(); i++) {
                int color = Color.parseColor("#"+b.getDg_centrally_principle().get(i).getColor());
                lDatas2.add(new ViewData(b.getDg_centrally_principle().get(i).getNumber(), color));
            }
            piePrincipleView.setData(lDatas2);
            for (int i = 0; i < b.getDg_centrally_principle().size(); i++) {
                StrategyStisticsWordsBean bean = new StrategyStisticsWordsBean();
                bean.setColor(b.getDg_centrally_principle().get(i).getColor());
                bean.setName(b.getDg_centrally_principle().get(i).getName());
                bean.setNumber(b.getDg_centrally_principle().get(i).getNumber());
                bean.setPercentage(b.getDg_centrally_principle().get(i).getPercentage());
                principleList.add(bean);
            }
            chartAdapter2 = new StrategyStisticsChartAdapter(getActivity(), principleList);
            gvCollectingPrincipleNum.setAdapter(chartAdapter2);
        }
        if (b.getDg_centrally_area() != null && b.getDg_centrally_area().size() > 0) {
            for (int i = 0; i < b.getDg_centrally_area().size(); i++) {
                int color = Color.parseColor("#"+b.getDg_centrally_area().get(i).getColor());
                lDatas3.add(new ViewData(b.getDg_centrally_area().get(i).getNumber(), color));
            }
            pieAreaView.setData(lDatas3);
            for (int i = 0; i < b.getDg_centrally_area().size(); i++) {
                StrategyStisticsWordsBean bean = new StrategyStisticsWordsBean();
                bean.setColor(b.getDg_centrally_area().get(i).getColor());
                bean.setName(b.getDg_centrally_area().get(i).getName());
                bean.setNumber(b.getDg_centrally_area().get(i).getNumber());
                bean.setPercentage(b.getDg_centrally_area().get(i).getPercentage());
                areaList.add(bean);
            }
            chartAdapter3 = new StrategyStisticsChartAdapter(getActivity(), areaList);
            gvAreaCustomerNum.setAdapter(chartAdapter3);
        }

    }

    @Override
    protected void initData() {
        // The lists are created before the request starts because initBaseData appends to them
        // from the callback.
        statusList = new ArrayList<>();
        principleList = new ArrayList<>();
        areaList = new ArrayList<>();
        initNetData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still running under this fragment's tag.
        OkGo.getInstance().cancelTag(this);
        // Releases the three adapter references.
        if (null != chartAdapter1) {
            chartAdapter1 = null;
        }
        if (null != chartAdapter2) {
            chartAdapter2 = null;
        }
        if (null != chartAdapter3) {
            chartAdapter3 = null;
        }

    }
}
