/*
 * Delays a fragment's data load until it is visible and its view is ready. setUserVisibleHint and
 * onActivityCreated each record one of these conditions and then call prepareFetchData, which runs
 * fetchData once both hold. Either event may arrive first, so the load happens on whichever
 * completes the pair. isDataFetched then blocks further loads unless forceUpdate is true.
 */
package com.torralin.zixun.core;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 懒加载
 */
public abstract class LazyLoadFragment extends BaseNoToolbarFragment {

    /**
     * 标志位，View已经初始化完成
     */
    protected boolean isViewCreated;

    /**
     * Fragment当前状态是否可见
     */
    protected boolean isVisibleToUser;

    /**
     * 标志位，数据已经初始化完成
     */
    protected boolean isDataFetched;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // View初始化成功
        isViewCreated = true;
        prepareFetchData();
    }

    /**
     * 数据尚未加载时请求数据
     */
    public void prepareFetchData() {
        prepareFetchData(false);
    }

    public void prepareFetchData(boolean forceUpdate) {
        // Example: a hidden pager page gets onActivityCreated first, so nothing loads. When it is
        // shown, setUserVisibleHint(true) finds both flags set and fetchData runs.
        if (isVisibleToUser && isViewCreated && (!isDataFetched || forceUpdate)) {
            fetchData();
            // Set after fetchData returns, so a fetchData that throws leaves the flag false and
            // allows a retry.
            isDataFetched = true;
        }
    }

    /**
     * 初始化或者获取最新数据
     */
    public abstract void fetchData();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Fragment当前为可见状态
        this.isVisibleToUser = isVisibleToUser;
        // Becoming hidden only clears the visibility flag. It does not reset isDataFetched, so
        // showing the page again does not reload it.
        if (isVisibleToUser) {
            prepareFetchData();
        }
    }
}
