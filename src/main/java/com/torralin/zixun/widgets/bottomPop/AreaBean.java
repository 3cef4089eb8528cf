/*
 * Carries one area record: the ids tid and pid, a level and a name, plus further text and id
 * fields that only their setters fill. The mutable check flag is the selection state that the
 * adapters and BottomDialog read and write. AreaAdapter colors a row from getCheck, while
 * getTextColor maps the same flag to the app primary color or black through the application
 * context.
 */
package com.torralin.zixun.widgets.bottomPop;

import android.support.v4.content.ContextCompat;

import com.torralin.zixun.R;
import com.torralin.zixun.core.CustomApplication;

import java.io.Serializable;

/**
 * 地区对象（省市县）
 */
public class AreaBean implements Serializable {

    private int tid;
    private String level;
    private String name;
    private int pid;
    private String notvalid;
    private String level4Useing;
    private String names;
    private int parent_id;
    /**
     * Must stay non-null: getTextColor and AreaAdapter.convert unbox it, and it is public, so it
     * can be assigned directly.
     */
    public Boolean check = false; //是否选中
    private String ids;

    /**
     * Only tid, level, name and pid come from here; the other strings stay null, parent_id stays 0
     * and check starts false until set.
     */
    public AreaBean(int tid, String level, String name, int pid) {
        this.tid = tid;
        this.level = level;
        this.name = name;
        this.pid = pid;
    }

    public Boolean getCheck() {
        return check;
    }

    public String getIds() {
        return ids;
    }

    public String getLevel() {
        return level;
    }

    public String getLevel4Useing() {
        return level4Useing;
    }

    public String getName() {
        return name;
    }

    public String getNames() {
        return names;
    }

    public String getNotvalid() {
        return notvalid;
    }

    public int getParent_id() {
        return parent_id;
    }

    public int getPid() {
        return pid;
    }

    /**
     * Resolves colors through CustomApplication.getInstance(), so the application instance must
     * exist when this is called.
     */
    public int getTextColor() {
        return check ? ContextCompat.getColor(CustomApplication.getInstance(), R.color.app_primary_color)
                : ContextCompat.getColor(CustomApplication.getInstance(), R.color.black);
    }

    /**
     * tid is the key AreaAdapter compares to mark the selection and the value BottomDialog stores
     * as a ListBean id.
     */
    public int getTid() {
        return tid;
    }

    public void setCheck(Boolean check) {
        this.check = check;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLevel4Useing(String level4Useing) {
        this.level4Useing = level4Useing;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public void setNotvalid(String notvalid) {
        this.notvalid = notvalid;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }
}
