/*
 * Shows work notices split into an unread page and a read page, each a fragment hosted in a
 * ViewPager. Tapping the tab labels and swiping both switch pages. Each path recolours the two
 * labels and shows the all-read action in the toolbar's right title only on the unread page. The
 * fragment list is built once in initViews and given to a FragmentPagerAdapter, which serves pages
 * by index.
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
import com.torralin.zixun.ui.information.NoticeReadFragment;
import com.torralin.zixun.ui.information.NoticeUnreadFragment;

import java.util.ArrayList;
import java.util.List;

/*
 * 工作通知
 */

public class MessageWorkNoticeActivity extends BaseActivity implements View.OnClickListener {
    private TextView ivMessageUnRead, ivMessageRead;
    private ViewPager viewpager;
    private TabFragmentPagerAdapter tabFragmentPagerAdapter;
    private List<Fragment> fragmentList;
    private LinearLayout llNoNetWork;

    @Override
    protected void initData2(Bundle savedInstanceState) {
    }

    @Override
    protected void initLayout() {
        // Sets the layout with a back-mode title bar and puts the all-read text on the right,
        // which matches page 0 being shown first.
        setContentView(R.layout.activity_message_work_notice, R.string.message_work_notice, MODE_BACK);
        setRightTitle(R.string.message_all_read);
    }

    @Override
    protected void initView() {
        initViews();
    }

    private void initViews() {
        viewpager = findViewById(R.id.viewpager);
        llNoNetWork = findViewById(R.id.llNoNetWork);
        ivMessageUnRead = findViewById(R.id.ivMessageUnRead);
        ivMessageRead = findViewById(R.id.ivMessageRead);
        ivMessageUnRead.setOnClickListener(this);
        ivMessageRead.setOnClickListener(this);

        // Order matters: position 0 is the unread fragment and position 1 the read fragment.
        // onPageSelected and onClick both rely on these indexes.
        fragmentList = new ArrayList<>();
        fragmentList.add(NoticeUnreadFragment.newInstance(1));
        fragmentList.add(NoticeReadFragment.newInstance(2));
        tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewpager.setAdapter(tabFragmentPagerAdapter);
        viewpager.setCurrentItem(0);

        // Fires on swipes and also when setCurrentItem changes the page. The selected label gets
        // color_7f9cbd and the other gets color_686868.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    ivMessageUnRead.setTextColor(getResources().getColor(R.color.color_7f9cbd));
                    ivMessageRead.setTextColor(getResources().getColor(R.color.color_686868));
                    setRightTitle(R.string.message_all_read);
                } else {
                    ivMessageUnRead.setTextColor(getResources().getColor(R.color.color_686868));
                    ivMessageRead.setTextColor(getResources().getColor(R.color.color_7f9cbd));
                    // The right title is hidden on the read page. Returning to page 0 sets the
                    // all-read title again through setRightTitle.
                    toolbar_right_title.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Applies the same styling as onPageSelected as soon as a label is tapped, so the two
        // blocks must be kept in step.
        switch (v.getId()) {
            case R.id.ivMessageUnRead:
                viewpager.setCurrentItem(0);
                ivMessageUnRead.setTextColor(getResources().getColor(R.color.color_7f9cbd));
                ivMessageRead.setTextColor(getResources().getColor(R.color.color_686868));
                setRightTitle(R.string.message_all_read);
                break;
            case R.id.ivMessageRead:
                viewpager.setCurrentItem(1);
                ivMessageUnRead.setTextColor(getResources().getColor(R.color.color_686868));
                ivMessageRead.setTextColor(getResources().getColor(R.color.color_7f9cbd));
                toolbar_right_title.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Serves fragments straight from the list it is given. The page count follows the list size,
     * which is two here.
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mlist;
        private FragmentManager mfragmentManager;

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            mlist = list;
        }

        @Override
        public Fragment getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public int getCount() {
            return mlist.size();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
