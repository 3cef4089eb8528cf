/*
 * Backs a sectioned member list. getView asks getSectionForPosition for the row's letter code and
 * getPositionForSection for the first row with that code, and shows the catalog header only when
 * the two agree, so each letter group gets one header. Selection is kept in the GroupMemberBean
 * objects themselves, which setItemSingleSelected and getView share. updateListView swaps the
 * whole list and redraws.
 */
package com.torralin.zixun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.utils.imageloader.GlideImgManager;
import com.torralin.zixun.widgets.sortlistview.GroupMemberBean;

import java.util.List;

/**
 * Member list sorted by pinyin letter: the letter heads the first row of its group. Rows show the
 * avatar, name and position, and a tick on the selected one.
 */
public class SortGroupMemberAdapter2 extends BaseAdapter implements SectionIndexer {

    private Context mContext;
    private Context mActivity;
    private List<GroupMemberBean> list;

    public SortGroupMemberAdapter2(Context mContext, Context mActivity, List<GroupMemberBean> list) {
        this.mContext = mContext;
        this.mActivity = mActivity;
        this.list = list;
    }

    /**
     * Stores the given list reference as is, so later changes the caller makes to that list show
     * up on the next redraw.
     */
    public void updateListView(List<GroupMemberBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Selects the row and clears every other one; a row that was selected is cleared.
     */
    public void setItemSingleSelected(int position) {
        // The new state is read before the loop clears every bean; read afterwards it would always
        // be false. Example: tapping the selected row 3 leaves no row selected, and tapping row 5
        // selects only row 5.
        boolean selected = !list.get(position).isSelected();
        for (GroupMemberBean bean : list) {
            bean.setSelected(false);
        }
        list.get(position).setSelected(selected);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public GroupMemberBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_sort_group_member, null);
            holder.tvCatalog = view.findViewById(R.id.tvCatalog);
            holder.ivMemberHead = view.findViewById(R.id.ivMemberHead);
            holder.tvMemberName = view.findViewById(R.id.tvMemberName);
            holder.tvMemberPosition = view.findViewById(R.id.tvMemberPosition);
            holder.ivMemberSelected = view.findViewById(R.id.ivMemberSelected);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        GroupMemberBean bean = list.get(position);
        // For sort letters A, A, B the sections are the codes of A, A and B, and
        // getPositionForSection returns 0, 0 and 2. Only rows 0 and 2 show their header.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.tvCatalog.setVisibility(View.VISIBLE);
            holder.tvCatalog.setText(bean.getSortLetters());
        } else {
            holder.tvCatalog.setVisibility(View.GONE);
        }
        GlideImgManager.loadImage(mActivity, bean.getImage_url(), holder.ivMemberHead);
        holder.tvMemberName.setText(bean.getName());
        holder.tvMemberPosition.setText(bean.getPosition_names());
        // The tick is set on both branches so a recycled row does not keep another member's tick.
        holder.ivMemberSelected.setVisibility(bean.isSelected() ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * The section is the char code of the row's sort letter.
     */
    @Override
    public int getSectionForPosition(int position) {
        // Only the first char of the sort letters counts, and an empty string throws here.
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * First row whose sort letter is the given section, or -1.
     */
    @Override
    public int getPositionForSection(int section) {
        // A linear scan from the top, so each header check in getView may walk the whole list.
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    private static class ViewHolder {
        private TextView tvCatalog;
        private ImageView ivMemberHead;
        private TextView tvMemberName;
        private TextView tvMemberPosition;
        private ImageView ivMemberSelected;
    }
}
