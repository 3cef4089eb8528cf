package com.torralin.zixun.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torralin.zixun.R;

/**
 * Base of the tab and list fragments. onCreate runs initParams and onFragmentCreated; once the view
 * and the activity exist, initTitleBar, setUpView, setUpListener and setUpData run in that order.
 * initTitleBar runs again each time a hidden tab is shown, because the tabs share the host
 * BaseActivity's toolbar.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams(getArguments());
        onFragmentCreated(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitleBar();
        setUpView(getView());
        setUpListener();
        setUpData();
        if (getUserVisibleHint()) {
            onLazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initTitleBar();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Inside a ViewPager: runs when the page becomes the shown one after its view exists.
        if (isVisibleToUser && getView() != null) {
            onLazyLoad();
        }
    }

    public abstract void setUpView(View view);

    public abstract void setUpData();

    protected void initParams(Bundle params) {
    }

    protected void onFragmentCreated(Bundle savedInstanceState) {
    }

    protected void initTitleBar() {
    }

    protected void setUpListener() {
    }

    protected void onLazyLoad() {
    }

    /**
     * Sets up the host BaseActivity's toolbar as BaseActivity.initToolbar does (-1 or 0: no text)
     * and hides the subtitle until setToolbarSubtitle shows one.
     */
    protected void initToolbar(int title, int leftTitle, int rightTitle, int mode) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).initToolbar(title, leftTitle, rightTitle, mode);
            View subtitle = getActivity().findViewById(R.id.toolbar_subtitle);
            if (subtitle != null) {
                subtitle.setVisibility(View.GONE);
            }
        }
    }

    protected void setTitleBar(int title, int leftTitle, int rightTitle, int mode) {
        initToolbar(title, leftTitle, rightTitle, mode);
    }

    protected void setToolbar(int title, int leftTitle, int rightTitle, int mode) {
        initToolbar(title, leftTitle, rightTitle, mode);
    }

    protected void setToolbarSubtitle(String text) {
        TextView subtitle = getActivity() == null ? null : (TextView) getActivity().findViewById(R.id.toolbar_subtitle);
        if (subtitle != null) {
            subtitle.setText(text);
            subtitle.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }
}
