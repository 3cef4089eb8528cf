/*
 * List fragment whose rows are SectionData items, each either a section header or an ordinary
 * entry. getItemType maps every position to type 1 for a header and type 2 otherwise.
 * createViewHolder uses that type to build either the shared header holder, which shows the
 * entry's header text, or a holder supplied by the subclass.
 */
package com.torralin.zixun.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.torralin.zixun.widgets.pull.section.SectionData;

public abstract class BaseSectionListFragment<T> extends BaseListFragment<SectionData<T>> {
    private BaseViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_pull_to_refresh_section_header, parent, false);
        return new SectionHeaderViewHolder(view);
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // 1: section header
        if (viewType == 1) {
            return onCreateSectionHeaderViewHolder(parent);
        }

        // Every type other than 1 goes to the subclass. It receives 2 for plain entries unless
        // getItemType is overridden.
        return createItemViewHolder(parent, viewType);
    }

    protected abstract BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    @Override
    protected int getItemType(int position) {
        // Example: entries [header, item, item] give types 1, 2, 2. dataList must be non-null and
        // hold the position.
        return dataList.get(position).isHeader ? 1 : 2;
    }

    @Override
    protected boolean isSectionHeaderPosition(int position) {
        return dataList.get(position).isHeader;
    }

    private class SectionHeaderViewHolder extends BaseViewHolder {
        private final TextView header;

        public SectionHeaderViewHolder(View itemView) {
            super(itemView);
            header = (TextView) itemView.findViewById(R.id.header);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Reads the dataList entry at bind time, so the text follows the list currently in
            // place.
            header.setText(dataList.get(position).header);
        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }
}
