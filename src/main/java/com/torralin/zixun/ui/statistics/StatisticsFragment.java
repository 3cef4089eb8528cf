/*
 * Shows a statistics tab page whose layout is fixed. The `newInstance` factory stores a page
 * number in the fragment arguments. `initTitleBar` puts a home-mode toolbar with the statistics
 * title in place. The view, data, click and menu hooks are all empty.
 */
package com.torralin.zixun.ui.statistics;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torralin.zixun.R;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.core.BaseFragment;
import com.torralin.zixun.core.ITabFragment;

public class StatisticsFragment extends BaseFragment implements ITabFragment, View.OnClickListener {
    /*=============================================构造方法区=======================================================*/
    public StatisticsFragment() {

    }

    /**
     * The value is stored in the arguments under "key_fragment_page" rather than passed to a
     * constructor. Android keeps arguments when it rebuilds the fragment through the public no-arg
     * constructor.
     */
    public static StatisticsFragment newInstance(int value) {
        StatisticsFragment fragment = new StatisticsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_fragment_page", value);
        fragment.setArguments(bundle);
        return fragment;
    }

    /*=============================================覆写方法区=======================================================*/

    @Override
    public BaseFragment getFragment() {
        return this;
    }

    @Override
    protected void initTitleBar() {
        initToolbar(R.string.title_statistics_fragment, -1, -1, BaseActivity.MODE_HOME);
    }

    /**
     * The layout is inflated with a null root, so the `container` is ignored and the XML root's
     * layout params are not resolved against it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 此页面暂时为静态页面
        return inflater.inflate(R.layout.fragment_statistic, null);
    }

    @Override
    public void setUpView(View view) {
    }

    @Override
    public void setUpData() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onMenuItemClick() {

    }

}
