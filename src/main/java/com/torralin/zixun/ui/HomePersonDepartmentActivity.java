/*
 * Hosts two swipeable tabs, a colleague filter and a department filter, and keeps the two tab
 * labels' colours in step with the visible page. An optional "data_id" string extra is parsed to
 * an int and handed to the department fragment; it stays -1 when the extra is missing or empty.
 * The labels switch pages on tap, and the page listener recolours them on swipe.
 */
package com.torralin.zixun.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HomePersonDepartmentActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llNoNetWork;
    private ViewPager viewpager;
    /**
     * Parsed with Integer.parseInt, so a non-numeric extra throws instead of keeping -1.
     */
    private int data_id = -1;
    private TextView ivHomePerson, ivHomeDepartment;

    private List<Fragment> fragmentList;
    private TabFragmentPagerAdapter tabFragmentPagerAdapter;

    @Override
    protected void initView() {

    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The views are looked up here through initViews rather than in the empty initView, after
        // initLayout has set the content view.
        if (!StringUtils.isNullOrEmpty(getIntent().getStringExtra("data_id"))) {
            data_id = Integer.parseInt(getIntent().getStringExtra("data_id"));
        }
        initViews();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_home_person_department, R.string.title_home_filter, MODE_BACK);
    }

    private void initViews() {
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);

        ivHomePerson = (TextView) findViewById(R.id.ivHomePerson);
        ivHomeDepartment = (TextView) findViewById(R.id.ivHomeDepartment);

        ivHomePerson.setOnClickListener(this);
        ivHomeDepartment.setOnClickListener(this);

        fragmentList = new ArrayList<>();
        // Order matters: index 0 is the colleague tab and index 1 the department tab, matching the
        // indexes used by onClick and onPageSelected.
        fragmentList.add(HomePersonFragment.newInstance(1));
        fragmentList.add(HomeDepartmentFragment.newInstance(2, data_id));
        tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewpager.setAdapter(tabFragmentPagerAdapter);
        viewpager.setCurrentItem(0);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selected label gets colour 7f9cbd, the other 686868; this covers swipes, since
                // onClick also recolours for taps.
                if (position == 0) {
                    ivHomePerson.setTextColor(getResources().getColor(R.color.color_7f9cbd));
                    ivHomeDepartment.setTextColor(getResources().getColor(R.color.color_686868));
                } else {
                    ivHomePerson.setTextColor(getResources().getColor(R.color.color_686868));
                    ivHomeDepartment.setTextColor(getResources().getColor(R.color.color_7f9cbd));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHomePerson: //同事
                viewpager.setCurrentItem(0);
                ivHomePerson.setTextColor(getResources().getColor(R.color.color_7f9cbd));
                ivHomeDepartment.setTextColor(getResources().getColor(R.color.color_686868));
                break;
            case R.id.ivHomeDepartment: //部门
                viewpager.setCurrentItem(1);
                ivHomePerson.setTextColor(getResources().getColor(R.color.color_686868));
                ivHomeDepartment.setTextColor(getResources().getColor(R.color.color_7f9cbd));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Serves the fragments from the list built in initViews rather than creating new ones per
     * position.
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mlist;
        private FragmentManager mfragmentManager;

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.mlist = list;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mlist.get(position);
        }
    }

}
