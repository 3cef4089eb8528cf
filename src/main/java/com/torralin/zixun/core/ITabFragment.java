package com.torralin.zixun.core;

/**
 * Tab fragment. Sub fragments should implement this interface.
 * 多Tab Fragment管理嵌套子Fragment必须实现的接口
 */
public interface ITabFragment {

    /**
     * Get current sub fragment.
     * 获取子Fragment实例
     *
     * @return Fragment.
     */
    public BaseFragment getFragment();

    /**
     * Propagates menu item selection to sub fragment.
     * 向子Frgment传递菜单Item点击事件
     */
    public void onMenuItemClick();
}
