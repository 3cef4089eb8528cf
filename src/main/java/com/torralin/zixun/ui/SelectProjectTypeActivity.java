/*
 * Shows a checkbox list of project types passed in through the launching intent and returns the
 * ids the user picks. The beans' selected flags and idList are shared state: the header "select
 * all" row and each item row update both together, and notifyDataSetChanged redraws the rows from
 * the flags. initData2 ticks the beans whose ids arrive in "idList" and fills the list, so
 * lvCharacter must already be bound by initView when it runs. The submit button in the title bar
 * returns the current idList with RESULT_OK.
 */
package com.torralin.zixun.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.CreateSaleCommonBean;

import java.util.ArrayList;
import java.util.List;

public class SelectProjectTypeActivity extends BaseActivity implements View.OnClickListener {
    private ListView lvCharacter;
    private LinearLayout llAllSelect;
    private CheckBox chkSelect;
    /**
     * Replaced in initData2 by the intent's list, so this empty initializer only matters if that
     * step never runs.
     */
    private List<CreateSaleCommonBean> characterList = new ArrayList<CreateSaleCommonBean>();
    private ListAdapter listAdapter;
    private boolean flag;

    /**
     * Ids of the currently ticked beans, sent back to the caller on submit; the same list object
     * is edited by every click handler.
     */
    private ArrayList<String> idList = new ArrayList<>();

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Both extras must be present, because size() is called on each without a null check.
        characterList = (List<CreateSaleCommonBean>) getIntent().getSerializableExtra("typeList");
        idList = getIntent().getStringArrayListExtra("idList");

        // Marks every bean whose id appears in the incoming idList, e.g. idList ["3"] with beans
        // of ids 1 and 3 ticks only the second bean.
        if (idList.size() > 0) {
            for (int i = 0; i < idList.size(); i++) {
                for (int j = 0; j < characterList.size(); j++) {
                    if (idList.get(i).equals(characterList.get(j).getId())) {
                        characterList.get(j).setSelected(true);
                    }
                }
            }
        }

        // With an empty list no adapter is created, which is why onClick checks listAdapter for
        // null.
        if (characterList.size() > 0) {
            listAdapter = new ListAdapter(this, characterList);
            lvCharacter.setAdapter(listAdapter);
        }

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_select_character, R.string.title_project_type_select, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns the live idList as the row and header clicks have left it.
                intent.putStringArrayListExtra("idList", idList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        lvCharacter = (ListView) findViewById(R.id.lvCharacter);
        llAllSelect = (LinearLayout) findViewById(R.id.llAllSelect);
        chkSelect = (CheckBox) findViewById(R.id.chkSelect);

        llAllSelect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llAllSelect:
                // The header checkbox's current state picks the direction: checked means clear
                // every flag and leave idList empty, unchecked means tick every bean and refill
                // idList with all their ids.
                idList.clear();
                if (chkSelect.isChecked()) {
                    chkSelect.setChecked(false);
                    for (CreateSaleCommonBean entity : characterList) {
                        entity.setSelected(false);
                        idList.clear();
                    }
                } else {
                    chkSelect.setChecked(true);
                    for (CreateSaleCommonBean entity : characterList) {
                        entity.setSelected(true);
                        idList.add(entity.getId());
                    }
                }
                // Row checkboxes are drawn from the bean flags, so the visible rows only follow
                // the change after this redraw.
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the same list object as characterList, so flags changed on the beans elsewhere show up
     * here on the next redraw.
     */
    private class ListAdapter extends BaseAdapter {

        private Activity mContext;
        private List<CreateSaleCommonBean> mList;

        public ListAdapter(Activity context, List<CreateSaleCommonBean> list) {
            this.mContext = context;
            this.mList = list;
        }

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public CreateSaleCommonBean getItem(int position) {
            return mList != null && mList.size() > 0 ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextViewHolder holder;
            // Rows are recycled: a new row is inflated and its child views cached in a
            // TextViewHolder, and a reused row takes its holder back from the tag.
            if (convertView == null) {
                holder = new TextViewHolder();
                convertView = LayoutInflater.from(SelectProjectTypeActivity.this).inflate(R.layout.item_character_list, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.chkSelect = (CheckBox) convertView.findViewById(R.id.chkSelect);
                holder.llSelect = (LinearLayout) convertView.findViewById(R.id.llSelect);
                convertView.setTag(holder);
            } else {
                holder = (TextViewHolder) convertView.getTag();
            }
            final CreateSaleCommonBean bean = mList.get(position);
            if (bean != null) {
                holder.tvName.setText(bean.getName());
                holder.chkSelect.setChecked(bean.isSelected() ? true : false);
            }
            final TextViewHolder finalHolder = holder;
            // The listener is set again on every bind so it always refers to the bean now shown in
            // this recycled row.
            holder.llSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any row click first unticks the header, which is ticked again only when a
                    // selection makes idList as long as characterList.
                    flag = true;
                    chkSelect.setChecked(false);
                    // The row checkbox, not the bean flag, decides whether this click selects or
                    // deselects.
                    if (finalHolder.chkSelect.isChecked()) {
                        finalHolder.chkSelect.setChecked(false);
                        bean.setSelected(false);
                        idList.remove(bean.getId());
                    } else {
                        finalHolder.chkSelect.setChecked(true);
                        bean.setSelected(true);
                        idList.add(bean.getId());
                        // For example, with 3 beans and 2 already ticked, ticking the third makes
                        // idList size 3, which equals the list size, so the header is ticked.
                        if (idList.size() == characterList.size()) {
                            chkSelect.setChecked(true);
                        }
                    }
                }
            });
            return convertView;
        }
    }

    private static class TextViewHolder {
        private TextView tvName;
        private CheckBox chkSelect;
        private LinearLayout llSelect;
    }
}
