/*
 * Keeps two fragments in one container of a host fragment's child manager and shows one of them at
 * a time. The constructor adds both in a single transaction. showFragment commits one transaction
 * that hides every fragment, then another that shows the chosen one. Position 0 is
 * StrategyNumWordsFragment and 1 is StrategyNumChartFragment; any other position makes the list
 * throw.
 */
package com.torralin.zixun.ui.strategynew;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

public class FragmentController {
    private int containerId;

    private FragmentManager fm;

    private ArrayList<Fragment> fragments;

    /**
     * Shared cache for getInstance. It is replaced whenever a different host's child manager is
     * requested.
     */
    public static FragmentController controller;
    /**
     * While the cached controller is bound to the given fragment's child manager, the arguments are
     * ignored and callers get that controller. A new host fragment gets a new controller. The public
     * constructor bypasses this cache.
     */
    public static FragmentController getInstance(Fragment baseFragment, int containerId){
        if (controller==null || controller.fm != baseFragment.getChildFragmentManager()){
            controller = new FragmentController(baseFragment, containerId);
        }
        return controller;
    }

    public FragmentController(Fragment baseFragment, int containerId) {
        this.containerId = containerId;
        fm =  baseFragment.getChildFragmentManager();
        initFragment();
    }

    //添加相应的fragment
    private void initFragment(){
        // The order of this list fixes the positions used by getFragment and showFragment.
        fragments = new ArrayList<Fragment>();
        fragments.add(new StrategyNumWordsFragment());
        fragments.add(new StrategyNumChartFragment());

        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment fragment : fragments){
            ft.add(containerId,fragment);
        }
        // Both fragments are added without being hidden, so both stay visible until hideFragments
        // or showFragment runs.
        ft.commit();
    }

    //获得相应的fragment
    public Fragment getFragment(int position){
        return fragments.get(position);
    }

    //隐藏所有的fragment
    public void hideFragments(){
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment fragment : fragments){
            if (fragment != null){
                ft.hide(fragment);
            }
        }
        ft.commit();
    }

    //显示相应的fragment
    public void showFragment(int postion){
        hideFragments();
        Fragment frag = fragments.get(postion);
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(frag);
        ft.commit();
    }
}
