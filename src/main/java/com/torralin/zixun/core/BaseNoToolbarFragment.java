/*
 * Template fragment with no built-in toolbar. onCreateView inflates the layout named by
 * getLayoutId, then calls initView and initData in that order before returning the view, so data
 * setup can use the views found in initView.
 */
package com.torralin.zixun.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 需要自定义ToolBar
 */

public abstract class BaseNoToolbarFragment extends Fragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        initData();
        return view;
    }

    /**
     * 获取布局界面资源ID
     */
    protected abstract int getLayoutId();

    /**
     * 对Fragment进行初始化
     */
    protected abstract void initView(View view);

    /**
     * 进行数据相关处理
     */
    protected abstract void initData();
}
