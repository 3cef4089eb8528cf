package com.torralin.zixun.ui.information;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.core.BaseFragment;
import com.torralin.zixun.core.ITabFragment;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.MessageNoticeBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.utils.ToastUtils;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Information tab: the unread (page 0) and read (page 1) work notices. On the unread page the
 * toolbar's right title marks all notices read. The host gets the unread count for its badge.
 */
public class InformationFragment extends BaseFragment implements ITabFragment, View.OnClickListener {

    /**
     * The host activity implements this interface. It receives the unread notice count.
     */
    public interface ChangeMainActivityInformationData {
        public void ChangeInformationData(int ps);
    }

    private ChangeMainActivityInformationData mainActivityData;
    private TextView ivMessageUnRead, ivMessageRead;
    private ViewPager viewpager;
    private NoticeUnreadFragment unreadFragment;
    private NoticeReadFragment readFragment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivityData = (ChangeMainActivityInformationData) context;
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }

    @Override
    public void onMenuItemClick() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_information, null);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        ivMessageUnRead = (TextView) view.findViewById(R.id.ivMessageUnRead);
        ivMessageRead = (TextView) view.findViewById(R.id.ivMessageRead);
        ivMessageUnRead.setOnClickListener(this);
        ivMessageRead.setOnClickListener(this);
        unreadFragment = NoticeUnreadFragment.newInstance(1);
        readFragment = NoticeReadFragment.newInstance(2);
        final Fragment[] pages = {unreadFragment, readFragment};
        viewpager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        return view;
    }

    @Override
    protected void initTitleBar() {
        // The right title (mark all read) belongs to the unread page only.
        boolean unread = viewpager == null || viewpager.getCurrentItem() == 0;
        initToolbar(R.string.main_tab_information, -1, unread ? R.string.message_all_read : -1, unread ? BaseActivity.MODE_HOME_RIGHT : BaseActivity.MODE_HOME);
        if (unread) {
            BaseActivity.toolbar_right_title.setOnClickListener(this);
        }
    }

    private void showPage(int position) {
        ivMessageUnRead.setTextColor(getResources().getColor(position == 0 ? R.color.color_7f9cbd : R.color.color_686868));
        ivMessageRead.setTextColor(getResources().getColor(position == 0 ? R.color.color_686868 : R.color.color_7f9cbd));
        initTitleBar();
    }

    @Override
    public void setUpView(View view) {
    }

    @Override
    public void setUpData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from a notice's detail: that notice has just been marked read.
        if (!isHidden()) {
            initNoticeData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initNoticeData();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivMessageUnRead) {
            viewpager.setCurrentItem(0);
        } else if (v.getId() == R.id.ivMessageRead) {
            viewpager.setCurrentItem(1);
        } else if (v.getId() == R.id.toolbar_right_title) {
            allRead();
        }
    }

    public void initNoticeData() {
        OkGo.<BaseBean<MessageNoticeBean>>get(Api.getUrlMessageSaleNotice()).tag(this).headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<MessageNoticeBean>>(getActivity()) {
                    @Override
                    public void onSuccess(BaseBean<MessageNoticeBean> bean, Call call, Response response) {
                        if (bean.data != null) {
                            mainActivityData.ChangeInformationData(bean.data.getUn_read_msg_count());
                        }
                    }
                });
    }

    private void allRead() {
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlMessageSaleUserMsgAllRead()).tag(this).headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<OperateBean>>(getActivity()) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {
                        if (bean.data != null && bean.data.isSuccess()) {
                            mainActivityData.ChangeInformationData(0);
                            unreadFragment.refresh();
                            readFragment.onRefresh(1);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {
                            ToastUtils.getInstance().showToast(((CustomExcepiton) e).msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}
