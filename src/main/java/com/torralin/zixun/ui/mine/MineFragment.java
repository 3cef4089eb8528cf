/*
 * Profile tab fragment. It fetches the current user's details by user id and fills the avatar,
 * name and position. Its menu rows open the mail list, secrets list, feedback and settings
 * screens. Tapping the profile header opens the person info screen for a result, and a RESULT_OK
 * return reloads the profile. A failure without a server message swaps the content for a
 * no-network layout whose retry button reloads.
 */
package com.torralin.zixun.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseFragment;
import com.torralin.zixun.core.ITabFragment;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.UserInfoBean;
import com.torralin.zixun.ui.SelectorStractureActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.UserUtils;
import com.torralin.zixun.utils.imageloader.GlideImgManager;
import com.torralin.zixun.widgets.MyScrollView;
import com.torralin.zixun.widgets.imageview.CircularImageView;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的Fragment
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, ITabFragment {
    private LinearLayout llNoNetWork;
    private TextView tvRefesh;
    private MyScrollView scrollView;
    private RelativeLayout rlMineInfo;
    // 头像
    private CircularImageView ivMineHead;
    // 姓名
    private TextView tvMineName;
    // 职务
    private TextView tvMinePosition;
    // 秘籍
    private TextView tvMineSecret;
    // 意见反馈
    private TextView tvMineOpinion;
    // 设置
    private TextView tvMineSetting;
    // 邮件列表
    private TextView tvMineMailList;

    /**
     * 实例化fragment对象
     *
     * @param page 标记的int值
     */
    public static MineFragment newInstance(int page) {
        // The page value is stored in the arguments under "key_fragment_page" so the fragment can
        // be recreated with it.
        MineFragment fragment = new MineFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_fragment_page", page);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initParams(Bundle params) {
        super.initParams(params);
    }

    @Override
    protected void initTitleBar() {
        setTitleBar(R.string.title_mine_about, R.string.mine_null, R.string.mine_null, 3);
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }

    /**
     * The user id is both a path segment and part of the cache key, so each user's profile is
     * cached separately.
     */
    public void initData() {
        OkGo.get(Api.getUrlMinePersonalDetail() + "/" + UserUtils.getUserId())
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(MineFragment.class.getSimpleName() + "_" + UserUtils.getUserId())
                .execute(new DialogCallback<BaseBean<UserInfoBean>>(getActivity()) {
                    // Left empty because rendering happens in onAfter.
                    @Override
                    public void onSuccess(BaseBean<UserInfoBean> userInfoBeanBaseBean, Call call, Response response) {
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<UserInfoBean> userInfoBeanBaseBean, @Nullable Exception e) {
                        super.onAfter(userInfoBeanBaseBean, e);
                        // Renders only on code 200 with non-null data. The position text is set
                        // only when non-empty, so otherwise the previous text stays.
                        if (userInfoBeanBaseBean != null
                                && userInfoBeanBaseBean.code == 200 && userInfoBeanBaseBean.data != null) {
                            scrollView.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            UserInfoBean userInfoBean = userInfoBeanBaseBean.data;
                            GlideImgManager.loadImage(getActivity(), userInfoBean.getImage_url(), ivMineHead);
                            tvMineName.setText(userInfoBean.getName());
                            if (!StringUtils.isNullOrEmpty(userInfoBean.getPosition_names()))
                                tvMinePosition.setText(userInfoBean.getPosition_names());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A server error message is shown as a toast and the current content
                        // stays. Any other failure hides the content and wires the retry button to
                        // run initData again.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton excepiton = (CustomExcepiton) e;
                            int code = excepiton.code;
                            String msg = excepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            scrollView.setVisibility(View.GONE);
                            llNoNetWork.setVisibility(View.VISIBLE);
                            tvRefesh.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    initData();
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void setUpData() {
        // Loads the profile through initData.
        initData();
    }

    @Override
    public void setUpView(View view) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when returning from the person info screen with RESULT_OK, so edits made
        // there appear here.
        if (requestCode == ConstantValues.REQUEST_CODE_MINE_PERSON_INFO && resultCode == Activity.RESULT_OK) {
            initData();
        }
    }

    @Override
    public void onClick(View view) {
        // The profile header opens the person info screen for a result, passing the user id under
        // "key_id". The other rows start their screens without expecting a result.
        switch (view.getId()) {
            case R.id.rlMineInfo:
                Intent personDetailIntent = new Intent(getActivity(), MinePersonInfoActivity.class);
                personDetailIntent.putExtra("key_id", UserUtils.getUserId());
                startActivityForResult(personDetailIntent, ConstantValues.REQUEST_CODE_MINE_PERSON_INFO);
                break;
            case R.id.tvMineMailList:
                ISkipActivityUtil.startIntent(getActivity(),SelectorStractureActivity.class);
                break;
            case R.id.tvMineSecret:
                ISkipActivityUtil.startIntent(getActivity(),MineCnSecretActivity.class);
                break;
            case R.id.tvMineOpinion:
                ISkipActivityUtil.startIntent(getActivity(),MineFeedBackActivity.class);
                break;
            case R.id.tvMineSetting:
                ISkipActivityUtil.startIntent(getActivity(),MineSettingActivity.class);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound here, and the clicks are routed to onClick. onClick handles only the
        // five views registered below.
        View view = inflater.inflate(R.layout.fragment_mine, null);
        scrollView = (MyScrollView) view.findViewById(R.id.scrollView);
        llNoNetWork  = (LinearLayout) view.findViewById(R.id.llNoNetWork);
        tvRefesh = (TextView) view.findViewById(R.id.tvRefesh);
        rlMineInfo =((RelativeLayout) view.findViewById(R.id.rlMineInfo));
        tvMineName = (TextView) view.findViewById(R.id.tvMineName);
        tvMinePosition = (TextView) view.findViewById(R.id.tvMinePosition);
        ivMineHead = ((CircularImageView) view.findViewById(R.id.ivMineHead));
        tvMineMailList = (TextView) view.findViewById(R.id.tvMineMailList);
        tvMineSecret= (TextView)view.findViewById(R.id.tvMineSecret);
        tvMineOpinion = (TextView)view.findViewById(R.id.tvMineOpinion);
        tvMineSetting = (TextView)view.findViewById(R.id.tvMineSetting);

        rlMineInfo.setOnClickListener(this);
        tvMineMailList.setOnClickListener(this);
        tvMineSecret.setOnClickListener(this);
        tvMineOpinion.setOnClickListener(this);
        tvMineSetting.setOnClickListener(this);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the profile request if the fragment is destroyed before it completes.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onMenuItemClick() {

    }
}
