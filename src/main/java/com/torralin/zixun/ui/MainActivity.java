/*
 * Runs the app's main screen: a five-tab bar that swaps fragments inside one container, plus two
 * number badges on the tab bar. Setup binds the views in initView, then initData2 builds the tab
 * list, selects the starting tab from the intent and fetches notice counts from the server. After
 * that, the message and information fragments update the badges through the two change callbacks.
 * A tab click reuses a fragment found by its class's simple name, or creates and adds a new one,
 * and hides the fragment recorded in the fragment field. The back key must be pressed twice within
 * two seconds to exit, and requests tagged with this activity are cancelled on destroy.
 */
package com.torralin.zixun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.core.ITabFragment;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.MessageNoticeBean;
import com.torralin.zixun.ui.information.InformationFragment;
import com.torralin.zixun.ui.message.MessageFragment;
import com.torralin.zixun.ui.mine.MineFragment;
import com.torralin.zixun.ui.newUi.HomeFragmentNew;
import com.torralin.zixun.ui.statistics.StatisticsFragment;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.UpdateUtil;
import com.torralin.zixun.widgets.imageview.NumImageView;
import com.torralin.zixun.widgets.tab.TabLayout;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MainActivity extends BaseActivity implements TabLayout.OnTabClickListener, View
        .OnClickListener ,MessageFragment.ChangeMainActivityData, InformationFragment.ChangeMainActivityInformationData{

    private TabLayout mTabLayout;
    /**
     * Stays null until the first onTabClick, which is why the hide calls below check it first.
     */
    private ITabFragment fragment;//当前的Fragment
    private UpdateUtil updateUtil;
    /**
     * ivHomeNum shows the combined task count and ivHomeInformationNum shows the unread message
     * count.
     */
    private NumImageView ivHomeNum, ivHomeInformationNum;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_main, R.string.app_name, MODE_NONE);
    }


    private void initNoticeData() {
        // The request is tagged with this activity so that cancelTag in onDestroy drops it if it
        // is still pending.
        OkGo.<BaseBean<MessageNoticeBean>>get(Api.getUrlMessageSaleNotice())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<MessageNoticeBean>>(this){

                    @Override
                    public void onAfter(@Nullable BaseBean<MessageNoticeBean> messageNoticeBeanBaseBean,
                                        @Nullable Exception e) {
                        super.onAfter(messageNoticeBeanBaseBean, e);
                    }

                    //失败和是否提示对话框。
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Only a CustomExcepiton carries a server message to toast; any other
                        // exception gets just the handling in super.onError.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customException = (CustomExcepiton) e;
                            int                code            = customException.code;
                            String             msg             = customException.msg;
                            ToastUtils.getInstance().showToast(msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<MessageNoticeBean> bean, Call call, Response response) {
                        if (bean.data != null) {
                            // The home badge shows the sum of five task counts. For example,
                            // counts 2, 0, 1, 0 and 3 give 6, while all zeros hide the badge. If
                            // data is null, both badges keep their current state.
                            if (bean.data.getHinder_task_count() + bean.data.getCentrally_hinder_task_count() + bean
                                    .data.getSale_task_count() + bean.data.getProject_task_count() + bean.data
                                    .getProject_share_count() > 0) {
                                ivHomeNum.setVisibility(View.VISIBLE);
                                ivHomeNum.setNum(bean.data.getHinder_task_count() + bean.data
                                        .getCentrally_hinder_task_count() + bean.data.getSale_task_count() + bean.data
                                        .getProject_share_count() + bean.data.getProject_task_count());
                            } else {
                                ivHomeNum.setVisibility(View.GONE);
                            }
                            // The second badge follows the unread message count alone, using the
                            // same show-or-hide rule.
                            if (bean.data.getUn_read_msg_count() > 0) {
                                ivHomeInformationNum.setVisibility(View.VISIBLE);
                                ivHomeInformationNum.setNum(bean.data.getUn_read_msg_count());
                            } else {
                                ivHomeInformationNum.setVisibility(View.GONE);
                            }
                        }
                    }
                });

    }

    @Override
    public void ChangeData(int s) {
        // Uses the same rule as the notice response: a positive count shows the badge with that
        // number, and zero or a negative count hides it.
        if (s>0) {
            ivHomeNum.setVisibility(View.VISIBLE);
            ivHomeNum.setNum(s);
        }else {
            ivHomeNum.setVisibility(View.GONE);
        }
    }

    @Override
    public void ChangeInformationData(int ps) {
        // Called by the information fragment to replace the unread badge value from the server
        // with its own count.
        if (ps>0) {
            ivHomeInformationNum.setVisibility(View.VISIBLE);
            ivHomeInformationNum.setNum(ps);
        }else {
            ivHomeInformationNum.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        List<TabLayout.Tab> tabList = new ArrayList<>();
        // Each Tab pairs an icon, a label, a menu, a fragment class and a last argument that runs
        // from 0 to 4 in list order.
        tabList.add(new TabLayout.Tab(R.drawable.selector_tab_project, R.string.main_tab_home, R.menu
                .menu_home, HomeFragmentNew.class, 0));
        tabList.add(new TabLayout.Tab(R.drawable.selector_tab_statistics, R.string.main_tab_statistics, R.menu
                .menu_home, StatisticsFragment.class, 1));
        tabList.add(new TabLayout.Tab(R.drawable.selector_tab_supply, R.string.main_tab_Message, R.menu.menu_home,
                MessageFragment.class, 2));
        tabList.add(new TabLayout.Tab(R.drawable.selector_tab_information, R.string.main_tab_information, R.menu
                .menu_home,
                InformationFragment.class, 3));
        tabList.add(new TabLayout.Tab(R.drawable.selector_tab_profile, R.string.main_tab_profile, R.menu.menu_home,
                MineFragment.class, 4));
        // The tabs must be set up before setCurrentTab, so that the position read below refers to
        // an existing tab.
        mTabLayout.setUpData(tabList, this);

        // The starting tab comes from the "key_id" extra and defaults to 0, the first tab in the
        // list.
        int initPosition = getIntent().getIntExtra("key_id", 0);
        mTabLayout.setCurrentTab(initPosition);//设置tablayout选中
        updateUtil = new UpdateUtil(this);//版本更新
        // Runs after the views and tabs exist, because its success callback writes straight to
        // both badge views.
        initNoticeData();
    }

    @Override
    protected void initView() {
        // These views must be bound before initData2 runs or the notice response arrives, since
        // both use them without null checks.
        mTabLayout = (TabLayout) this.findViewById(R.id.mTabLayout);
        ivHomeNum = (NumImageView) findViewById(R.id.ivHomeNum);
        ivHomeInformationNum = (NumImageView) findViewById(R.id.ivHomeInformationNum);
    }


    @Override
    public void onClick(View v) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK together with request code 333 shows the install toast. Any other
        // combination does nothing beyond super.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 333) {
                    Toast.makeText(MainActivity.this, "安装应用", Toast.LENGTH_SHORT).show();
                    break;

                }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending requests tagged with this activity, such as the notice request, so their
        // callbacks do not touch views after destroy.
        OkGo.getInstance().cancelTag(this);
    }

    // 用户点击了返回键。
    private long exitTime = 0;

    /**
     * exitTime starts at 0, so the first back press always exceeds the 2000 ms window and shows
     * the hint. For example, presses at t and t+1500 ms exit, while a second press at t+2500 ms
     * only restarts the window.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000L) {
                ToastUtils.getInstance().showToast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                this.finish();
                System.exit(0);
            }
            // Both branches consume the back event, so the default back handling never runs for
            // KEYCODE_BACK.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Passes the menu click to the current tab's fragment before the base class handles it.
        fragment.onMenuItemClick();
        return super.onMenuItemClick(item);
    }

    @Override
    public void onTabClick(TabLayout.Tab selectedTab) {
        try {
            setTitleText(selectedTab.labelResId);//改变标题
            //Fragment就是ITabFragment
            ITabFragment targetFragment = (ITabFragment)
                    getSupportFragmentManager().findFragmentByTag(selectedTab.targetFragmentClz.getSimpleName());//找到该Fragment
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Fragments are tagged with their class's simple name, so a later click on the same
            // tab finds the existing instance and shows it rather than creating a new one.
            if (targetFragment == null) {//未被添加过？设置为空放入FragmentTransaction
                // newInstance needs an accessible no-argument constructor. If it fails, the catch
                // blocks below print the stack trace and leave fragment unchanged.
                targetFragment = selectedTab.targetFragmentClz.newInstance();
                transaction.add(
                        R.id.mFragmentContainerLayout,
                        targetFragment.getFragment(),
                        selectedTab.targetFragmentClz.getSimpleName());
                if (fragment != null) {
                    transaction.hide(fragment.getFragment());
                }
            } else {
                transaction.show(targetFragment.getFragment());//取得Fragment显示事务管理
                if (fragment != null) {
                    transaction.hide(fragment.getFragment());
                }
            }
            transaction.commit();
            // Recorded after commit so the next tab click knows which fragment to hide.
            fragment = targetFragment;
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
