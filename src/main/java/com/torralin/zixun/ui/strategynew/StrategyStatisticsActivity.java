/*
 * Hosts two statistics pages in a ViewPager: the strategy counts page and the customer news page.
 * Two title views above the pager act as a two-segment tab bar. Tapping a title switches the page
 * and restyles both titles, and swiping to a page applies the same styling through onPageSelected.
 * The right title opens the strategy manager screen.
 */
package com.torralin.zixun.ui.strategynew;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.core.BaseWhiteActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 采集策略统计数据
 */

public class StrategyStatisticsActivity extends BaseWhiteActivity implements View.OnClickListener {


    private ImageView ivBack;
    private TextView tvRightTitle;

    /**
     * The two titles map to pages 0 and 1, and in each state exactly one of them has the selected
     * blue style.
     */
    private TextView tvTitle1;// 采集数量Title
    private TextView tvTitle2;// 客户新闻Title
    private ViewPager viewpager;

    /**
     * The list order is the page order: the counts fragment is position 0 and the customer news
     * fragment is position 1.
     */
    private List<Fragment> fragmentList;
    private TabFragmentPagerAdapter tabFragmentPagerAdapter;


    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_strategy_statistics, -1, MODE_NONE);
    }

    @Override
    protected void findViews() {
        ivBack = (ImageView) this.findViewById(R.id.ivBack);
        tvRightTitle = (TextView) this.findViewById(R.id.tvRightTitle);
        tvTitle1 = (TextView) this.findViewById(R.id.tvTitle01);
        tvTitle2 = (TextView) this.findViewById(R.id.tvTitle02);
        viewpager = (ViewPager) this.findViewById(R.id.viewpager);

        // All four views share this activity as their listener, and onClick tells them apart by
        // view id.
        ivBack.setOnClickListener(this);
        tvRightTitle.setOnClickListener(this);
        tvTitle1.setOnClickListener(this);
        tvTitle2.setOnClickListener(this);
    }


    @Override
    protected void initContent(Bundle savedInstanceState) {

        //fragment显示
        fragmentList = new ArrayList<>();
        fragmentList.add(StrategyNumFragment.newInstance(1));
        fragmentList.add(StrategyCustomerNewsFragment.newInstance(2));

        //分页
        tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewpager.setAdapter(tabFragmentPagerAdapter);
        viewpager.setCurrentItem(0);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pagePosition, float v, int i1) {

            }

            @Override
            public void onPageSelected(int pagePosition) {
                // Any position other than 0 is treated as the second title, which holds because
                // the adapter has exactly two pages. The selected title gets white text and a blue
                // background drawn for its own side, and the other gets dark text and a normal
                // background.
                if (pagePosition == 0) {
                    tvTitle1.setTextColor(getResources().getColor(R.color.white));
                    tvTitle1.setBackground(getResources().getDrawable(R.drawable.bg_title_selector_blue_left));

                    tvTitle2.setTextColor(getResources().getColor(R.color.color_373d52));
                    tvTitle2.setBackground(getResources().getDrawable(R.drawable.bg_title_selector_normal_right));

                } else {
                    tvTitle2.setTextColor(getResources().getColor(R.color.white));
                    tvTitle2.setBackground(getResources().getDrawable(R.drawable.bg_title_selector_blue_right));

                    tvTitle1.setTextColor(getResources().getColor(R.color.color_373d52));
                    tvTitle1.setBackground(getResources().getDrawable(R.drawable.bg_title_selector_normal_left));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvRightTitle:
                // No bundle is passed here, unlike the grid clicks in the counts fragment, which
                // pass a filter id.
                ISkipActivityUtil.startIntent(StrategyStatisticsActivity.this, StrategyManagerNewActivity.class);
                break;
            case R.id.tvTitle01:
                // The titles are styled here as well as in onPageSelected. setCurrentItem fires
                // onPageSelected only when the page actually changes, so both paths apply the same
                // result.
                viewpager.setCurrentItem(0);
                tvTitle1.setTextColor(getResources().getColor(R.color.white));
                tvTitle1.setBackground(getResources().getDrawable(R.drawable.bg_title_selector_blue_left));

                tvTitle2.setTextColor(getResources().getColor(R.color.color_373d52));
                tvTitle2.setBackground(getResources().getDrawable(R.drawable.bg_title_selector_normal_right));
                break;
            case R.id.tvTitle02:
                viewpager.setCurrentItem(1);
                tvTitle2.setTextColor(getResources().getColor(R.color.white));
                tvTitle2.setBackground(getResources().getDrawable(R.drawable.bg_title_selector_blue_right));

                tvTitle1.setTextColor(getResources().getColor(R.color.color_373d52));
                tvTitle1.setBackground(getResources().getDrawable(R.drawable.bg_title_selector_normal_left));
                break;
        }
    }


    /**
     * 适配器
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * The adapter keeps the list passed in, so getCount and getItem read the same list as the
         * activity's fragmentList.
         */
        private List<Fragment> mlist;

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.mlist = fragmentList;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment for that position is
            // already held by the fragment manager.
            return mlist.get(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This only drops the activity's reference to the adapter; the pager's own adapter is left
        // as it is.
        if (tabFragmentPagerAdapter != null) {
            tabFragmentPagerAdapter = null;
        }
    }
}
