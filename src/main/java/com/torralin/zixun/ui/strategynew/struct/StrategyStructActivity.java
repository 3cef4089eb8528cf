/*
 * Hosts two organization-structure tabs, headquarters and branch, in a pager for one strategy id
 * taken from the key_id intent extra. Swiping is turned off, so the two title TextViews are the
 * only way to switch pages; each click moves the pager and swaps the selected and unselected text
 * colors. initViews needs the pager that initView looks up.
 */
package com.torralin.zixun.ui.strategynew.struct;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.utils.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 战略组织架构
 */

public class StrategyStructActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Strategy id from the key_id extra, or 0 if the extra is absent; both tab fragments receive
     * it.
     */
    private int id;
    private CustomViewPager viewpager;
    private TextView tvStructHeadQuarter, tvStructBranch;
    private List<Fragment> fragmentList;  //装载fragment的集合
    private TabFragmentPagerAdapter tabFragmentPagerAdapter;

    private void initViews() {

        //将要分页显示的Fragment装入集合中
        fragmentList = new ArrayList<>();
        // List order fixes the tab positions: 0 is headquarters and 1 is branch, matching the
        // indexes used in onClick.
        fragmentList.add(HeadQuartersFragment.newInstance(1, id));
        fragmentList.add(BranchFragment.newInstance(2, id));
        //设置适配器

        tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(),
                fragmentList);

        viewpager.setAdapter(tabFragmentPagerAdapter);
        viewpager.setCurrentItem(0);    //初始化显示第一个页面
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_strategy_struct, R.string.title_project_organization_structure,
                MODE_BACK);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // id is read before initViews because both fragments are created with it.
        id = getIntent().getIntExtra("key_id", 0);
        initViews();
    }

    @Override
    protected void initView() {
        viewpager = (CustomViewPager) findViewById(R.id.viewpager);
        //禁止滑动切换
        viewpager.setScanScroll(false);
        tvStructHeadQuarter = (TextView) findViewById(R.id.tvStructHeadQuarter);
        tvStructBranch = (TextView) findViewById(R.id.tvStructBranch);
        tvStructHeadQuarter.setOnClickListener(this);
        tvStructBranch.setOnClickListener(this);

    }


    /**
     * Serves the list's fragments in order. FragmentPagerAdapter keeps the fragments it creates in
     * the fragment manager, so getItem is called only when a page is first needed.
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        private FragmentManager fragmentManager;
        private List<Fragment> fragments; //一个tab页面对应一个Fragment

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {

            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvStructHeadQuarter:
                viewpager.setCurrentItem(0);
                tvStructHeadQuarter.setTextColor(getResources().getColor(R.color.color_0478fd));//选中颜色
                tvStructBranch.setTextColor(getResources().getColor(R.color.color_686868));//未选中颜色
                break;
            case R.id.tvStructBranch:
                viewpager.setCurrentItem(1);
                tvStructHeadQuarter.setTextColor(getResources().getColor(R.color.color_686868));//未选中颜色
                tvStructBranch.setTextColor(getResources().getColor(R.color.color_0478fd));//选中颜色
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
