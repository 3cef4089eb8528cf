package com.torralin.zixun.widgets.bottomPop;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a flat list of AreaBean (tid = own id, pid = parent id) into levels for BottomDialog.
 * getInstance(list) hands it the list; getInstance(null) keeps the one it has.
 */
public class AreaParser {
    public static List<AreaBean> allList;
    private static AreaParser mInstance;

    private AreaParser() {
    }

    public static AreaParser getInstance(List<AreaBean> list) {
        if (list != null) {
            allList = list;
        }
        if (mInstance == null) {
            mInstance = new AreaParser();
        }
        return mInstance;
    }

    /** Drops the instance and its list. */
    public void setmInstance() {
        mInstance = null;
        allList = null;
    }

    /** The top level: entries whose parent is not in the list. */
    public List<AreaBean> getProvinceList() {
        List<AreaBean> result = new ArrayList<>();
        if (allList == null) return result;
        for (AreaBean bean : allList) {
            boolean hasParent = false;
            for (AreaBean other : allList) {
                if (other.getTid() == bean.getPid() && other != bean) {
                    hasParent = true;
                    break;
                }
            }
            if (!hasParent) result.add(bean);
        }
        return result;
    }

    public List<AreaBean> getChildList(int tid) {
        List<AreaBean> result = new ArrayList<>();
        if (allList == null) return result;
        for (AreaBean bean : allList) {
            if (bean.getPid() == tid && bean.getTid() != tid) result.add(bean);
        }
        return result;
    }

    /** Position of the checked entry in the list, 0 when none is checked. */
    public int getChoosePos(List<AreaBean> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCheck()) return i;
        }
        return 0;
    }
}
