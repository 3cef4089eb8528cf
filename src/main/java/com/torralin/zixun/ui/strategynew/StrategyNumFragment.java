/*
 * Hosts the strategy statistics screen: a total-count header and two tabs, words and chart, that
 * swap child content through a FragmentController bound to the R.id.fragment container. initData
 * creates the controller and shows index 0. Clicks on the two tab layouts update their icons and
 * switch between index 0 and index 1. fetchData requests the statistics endpoint and writes only
 * the total count into tvNum. onDestroy cancels tagged requests and clears both the instance and
 * the static controller references.
 */
package com.torralin.zixun.ui.strategynew;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.LazyLoadFragment;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.StrategyStisticsBean;
import com.torralin.zixun.utils.ToastUtils;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements OnClickListener itself so initView can register this fragment as the handler for both
 * tab layouts.
 */
public class StrategyNumFragment extends LazyLoadFragment implements View.OnClickListener {
    private LinearLayout llWorlds, llChart;
    /**
     * Set in initData; onClick uses it, so a tab click before initData has run would fail on null.
     */
    private FragmentController fragmentController;
    private ImageView ivStrategyWords, ivStrategyChart;
    private TextView tvNum;

    private void initNetData() {

        OkGo.<BaseBean<StrategyStisticsBean>>get(Api.getUrlStrategyStatisticsIndex())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<StrategyStisticsBean>>(getActivity()) {

                    @Override
                    public void onSuccess(BaseBean<StrategyStisticsBean> bean, Call call, Response response) {


                    }

                    /**
                     * 请求网络失败后的回调，一般为ui操作
                     */
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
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
                        if (bean != null && bean.code == 200) {
                            if (null != bean.data) {
                                // Only the total count is used from the payload, with "个" appended
                                // as the unit, e.g. 12 shows as "12个".
                                tvNum.setText(bean.data.getDg_centrally_number() + "个");
                            }
                        }
                    }
                });
    }

    /**
     * @param type 存入参数的类型值
     * @return fragment
     */
    public static StrategyNumFragment newInstance(int type) {
        // The int type is boxed to Integer, which is Serializable, and stored under TYPE_FRAGMENT
        // in the arguments bundle.
        StrategyNumFragment fragment = new StrategyNumFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TYPE_FRAGMENT, type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_strategy_num;
    }

    @Override
    protected void initView(View rootView) {
        llWorlds = rootView.findViewById(R.id.llWorlds);
        llChart = rootView.findViewById(R.id.llChart);
        ivStrategyWords = rootView.findViewById(R.id.ivStrategyWords);
        ivStrategyChart = rootView.findViewById(R.id.ivStrategyChart);
        tvNum=rootView.findViewById(R.id.tvNum);
        llWorlds.setOnClickListener(this);
        llChart.setOnClickListener(this);

    }

    @Override
    public void fetchData() {
        initNetData();
    }

    @Override
    protected void initData() {
        // Shows child index 0 first, the same index onClick uses for the words tab.
        fragmentController = FragmentController.getInstance(this, R.id.fragment);
        fragmentController.showFragment(0);
    }


    @Override
    public void onClick(View v) {
        // Each branch gives the tapped tab its selected icon and the other tab its normal icon
        // before switching; llWorlds maps to index 0 and llChart to index 1.
        switch (v.getId()) {
            case R.id.llWorlds:
                ivStrategyWords.setImageResource(R.drawable.ic_strategy_statistics_num_words_selector);
                ivStrategyChart.setImageResource(R.drawable.ic_strategy_statistics_num_chart_normal);
                fragmentController.showFragment(0);
                break;
            case R.id.llChart:
                ivStrategyWords.setImageResource(R.drawable.ic_strategy_statistics_num_words_normal);
                ivStrategyChart.setImageResource(R.drawable.ic_strategy_statistics_num_chart_selector);
                fragmentController.showFragment(1);
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        // Clears the static FragmentController.controller field as well as the local reference, so
        // the static field no longer holds the controller created for this fragment.
        if (fragmentController != null) {
            fragmentController = null;
            FragmentController.controller = null;
        }
    }


    /**
     * Key under which newInstance stores the type; it is static but not final, so other code can
     * reassign it.
     */
    public static String TYPE_FRAGMENT = "type_fragment";
}
