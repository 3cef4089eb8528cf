/*
 * Fills a BaseAdapter list from a caller-owned list of ProjectTargetBean.ProjectTarget, one
 * item_project_target row per entry showing its name.
 */
package com.torralin.zixun.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.model.ProjectTargetBean;

import java.util.List;

/**
 * The target (aim) list of a project, strategy or tendering plan: one name per row.
 */
public class ProjectTargetAdapter extends BaseAdapter {

    private Context mContext;
    private List<ProjectTargetBean.ProjectTarget> mList;

    public ProjectTargetAdapter(Activity activity, List<ProjectTargetBean.ProjectTarget> list) {
        this.mContext = activity;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list reports no rows, so getItem and getView are never asked for a position.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they follow the index rather than the entry.
        return i;
    }

    @Override
    public View getView(int i, View contentView, ViewGroup viewGroup) {
        TextView tvProjectTargetName;
        // Each row holds a single TextView, so that view itself is stored as the tag instead of a
        // holder object. A recycled row gets it back with one cast.
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.item_project_target, null);
            tvProjectTargetName = contentView.findViewById(R.id.tvProjectTargetName);
            contentView.setTag(tvProjectTargetName);
        } else {
            tvProjectTargetName = (TextView) contentView.getTag();
        }
        tvProjectTargetName.setText(mList.get(i).getName());
        return contentView;
    }
}
