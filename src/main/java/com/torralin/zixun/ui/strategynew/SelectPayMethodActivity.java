/*
 * Lets the user pick pay methods from a list passed in, then returns the ids of the chosen ones.
 * initData2 marks each item whose id appears in the incoming idList. Row taps and the select-all
 * row keep each item's selected flag and idList in step, and the right title button returns idList
 * with RESULT_OK. Any row tap unchecks the select-all box, and the box is checked again when
 * idList grows to the size of the list.
 */
package com.torralin.zixun.ui.strategynew;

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

public class SelectPayMethodActivity extends BaseActivity implements View.OnClickListener {
    private ListView lvCharacter;
    private List<CreateSaleCommonBean> characterList;
    private LinearLayout llAllSelect;
    private ListAdapter listAdapter;
    private boolean flag;
    private CheckBox chkSelect;
    /**
     * Ids of the selected items in the order they were chosen. This list is what gets returned.
     */
    private ArrayList<String> idList = new ArrayList<>();

    @Override
    protected void initData2(Bundle savedInstanceState) {
        characterList = (List<CreateSaleCommonBean>) getIntent().getSerializableExtra("characterList");
        // Both extras are required. Each incoming id marks every item with an equal id: ids ["2"]
        // over items 1, 2 and 3 select only item 2.
        idList = getIntent().getStringArrayListExtra("idList");
        if (idList.size() > 0) {
            for (int j=0;j<idList.size();j++){
                for (int i = 0; i < characterList.size(); i++) {
                    if (idList.get(j).equals(characterList.get(i).getId())) {
                        characterList.get(i).setSelected(true);
                    }
                }
            }

        }
        listAdapter = new ListAdapter(this, characterList);
        lvCharacter.setAdapter(listAdapter);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_select_character, R.string.title_strategy_manager_pay, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        // Returns idList itself, including every tap made on this screen.
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("idList", idList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        lvCharacter = findViewById(R.id.lvCharacter);
        llAllSelect = findViewById(R.id.llAllSelect);
        chkSelect = findViewById(R.id.chkSelect);
        llAllSelect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llAllSelect:
                // Toggles from the checkbox's current state. Unchecking clears every flag and
                // leaves idList empty; checking sets every flag and refills idList with all ids in
                // list order.
                idList.clear();
                if (chkSelect.isChecked()) {
                    chkSelect.setChecked(false);
                    for (CreateSaleCommonBean bean : characterList) {
                        bean.setSelected(false);
                        idList.clear();
                    }
                } else {
                    chkSelect.setChecked(true);
                    for (CreateSaleCommonBean bean : characterList) {
                        bean.setSelected(true);
                        idList.add(bean.getId());
                    }
                }
                // Redraws the rows so their checkboxes follow the new flags.
                listAdapter.notifyDataSetChanged();
                break;
        }
    }

    private class ListAdapter extends BaseAdapter {
        private Activity mContext;

        public ListAdapter(Activity mContext, List<CreateSaleCommonBean> mList) {
            this.mContext = mContext;
            this.mList = mList;
        }

        private List<CreateSaleCommonBean> mList;

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public CreateSaleCommonBean getItem(int i) {
            // Returns null for an empty list and the item at that index otherwise.
            return mList != null && mList.size() > 0 ? mList.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            TextViewHolder viewHolder = null;
            final CreateSaleCommonBean bean = mList.get(i);
            // Rows are recycled through the holder stored in the view's tag. The checkbox is
            // therefore reset from the bean on every bind, and the click listener is replaced so
            // it points at the current bean.
            if (convertView == null) {
                viewHolder = new TextViewHolder();
                convertView = LayoutInflater.from(SelectPayMethodActivity.this).inflate(R.layout.item_character_list, null);
                viewHolder.tvName = convertView.findViewById(R.id.tvName);
                viewHolder.chkSelect = convertView.findViewById(R.id.chkSelect);
                viewHolder.llSelect = convertView.findViewById(R.id.llSelect);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (TextViewHolder) convertView.getTag();
            }
            if (bean != null) {
                viewHolder.tvName.setText(bean.getName());
                if (bean.isSelected()) {
                    viewHolder.chkSelect.setChecked(true);
                } else {
                    viewHolder.chkSelect.setChecked(false);
                }
            }
            final TextViewHolder viewHolder1 = viewHolder;
            viewHolder1.llSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap first clears select-all, then toggles this row and its id. Adding
                    // the last missing id checks select-all again: with 3 items and 2 selected,
                    // selecting the third makes idList size 3.
                    flag = true;
                    chkSelect.setChecked(false);
                    if (viewHolder1.chkSelect.isChecked()) {
                        viewHolder1.chkSelect.setChecked(false);
                        bean.setSelected(false);
                        // Removes the first id string equal to this bean's id.
                        idList.remove(bean.getId());
                    } else {
                        viewHolder1.chkSelect.setChecked(true);
                        bean.setSelected(true);
                        idList.add(bean.getId());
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
