/*
 * Shows a checkable list of roles supplied by the caller and returns the ids of the checked ones.
 * The caller passes the role beans and the ids chosen earlier, and initData2 marks the matching
 * beans as selected before it attaches the adapter. Selection lives in two places that the click
 * handlers update together: each bean's selected flag, which drives the row checkboxes, and
 * idList, which the submit button returns under "idList" with RESULT_OK. The header row toggles
 * every bean at once, while a row click toggles one bean and keeps the header checkbox in step.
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

/**
 * 选择项目成员角色
 */
public class SelectCharacterActivity extends BaseActivity implements View.OnClickListener {


    private ListView lvCharacter;
    private List<CreateSaleCommonBean> characterList;
    private ListAdapter listAdapter;
    private LinearLayout llAllSelect;
    private CheckBox chkSelect;
    private boolean flag;
    private ArrayList<String> idList;
    {
        // Starts empty so idList is non-null before initData2 replaces it with the list from the
        // intent.
        idList = new ArrayList<>();
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        characterList = (List<CreateSaleCommonBean>) getIntent().getSerializableExtra("characterList");
        // The caller must supply "idList", because size() is called on the result directly.
        idList = getIntent().getStringArrayListExtra("idList");
        if (idList.size() > 0) {
            // Nested scan marks each bean whose id equals a preselected id, costing ids times
            // beans; an id with no matching bean is left in idList and is returned on submit.
            for (int i = 0; i < idList.size(); i++) {
                for (int j = 0; j < characterList.size(); j++) {
                    if (idList.get(i).equals(characterList.get(j).getId())) {
                        characterList.get(j).setSelected(true);
                    }
                }

            }
        }

        // The adapter holds the same characterList, so flags changed here or in the click handlers
        // appear once notifyDataSetChanged runs.
        listAdapter = new ListAdapter(this, characterList);
        lvCharacter.setAdapter(listAdapter);

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_select_character, R.string.title_project_organization_structure_character, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        // Submit returns idList exactly as the handlers left it and closes the screen.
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
        lvCharacter = (ListView) findViewById(R.id.lvCharacter);
        llAllSelect = (LinearLayout) findViewById(R.id.llAllSelect);
        chkSelect = (CheckBox) findViewById(R.id.chkSelect);
        llAllSelect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.llAllSelect:
                // Cleared first so both branches start with no ids; select-all then adds every
                // bean's id, so with 3 roles idList ends with exactly 3 entries.
                idList.clear();
                // The header checkbox's current state picks the direction: if it is checked,
                // everything is deselected; otherwise everything is selected.
                if (chkSelect.isChecked()){
                    chkSelect.setChecked(false);
                    for(CreateSaleCommonBean bean : characterList){
                        bean.setSelected(false);
                        idList.clear();
                    }
                }else{
                    chkSelect.setChecked(true);
                    for(CreateSaleCommonBean bean : characterList){
                        bean.setSelected(true);
                        idList.add(bean.getId());
                    }
                }
                // Rows redraw from the beans' flags, which were all just set to the same value.
                listAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Adapter over the shared bean list; rows read each bean's selected flag, and row clicks write
     * it back together with the activity's idList and header checkbox.
     */
    private class ListAdapter extends BaseAdapter {

        private List<CreateSaleCommonBean> mList;
        private Activity mContext;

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
            // Returns null when the list is null or empty instead of indexing into it.
            return mList != null && mList.size() > 0 ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextViewHolder holder = null;
            // Row views are recycled; the holder stored in the tag spares repeated findViewById
            // calls on reuse.
            if (convertView == null) {
                holder = new TextViewHolder();
                convertView = LayoutInflater.from(SelectCharacterActivity.this).inflate(R.layout.item_character_list, null);
                holder.tvName = convertView.findViewById(R.id.tvName);
                holder.chkSelect = convertView.findViewById(R.id.chkSelect);
                holder.llSelect = convertView.findViewById(R.id.llSelect);

                convertView.setTag(holder);
            } else {
                holder = (TextViewHolder) convertView.getTag();
            }
            // The bean is fetched on every call so a recycled row shows the bean at its new
            // position; the click listener is reassigned below for the same reason.
            final CreateSaleCommonBean bean = mList.get(position);
            if (bean != null) {
                holder.tvName.setText(bean.getName());
                if (bean.isSelected()) {
                    holder.chkSelect.setChecked(true);
                } else {
                    holder.chkSelect.setChecked(false);
                }
            }
            final TextViewHolder finalHolder = holder;
            holder.llSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    flag = true;
                    // Any row click unticks the header checkbox; it is ticked again only when
                    // adding makes idList as long as characterList, e.g. on selecting the third of
                    // 3 roles.
                    chkSelect.setChecked(false);
                    // The row checkbox's current state, not the bean's flag, decides whether this
                    // click selects or deselects.
                    if (finalHolder.chkSelect.isChecked()){
                        finalHolder.chkSelect.setChecked(false);
                        bean.setSelected(false);
                        // remove(Object) drops only the first entry equal to this id.
                        idList.remove(bean.getId());
                    }else{
                        finalHolder.chkSelect.setChecked(true);
                        bean.setSelected(true);
                        idList.add(bean.getId());
                        if (idList.size() == characterList.size()){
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
