/*
 * Shows one level below a department: its sub-departments in one list and its users, sorted by
 * pinyin initial, in another. The intent carries "bean" and a "companyName" breadcrumb. The
 * "key_case_id" extra tells which type "bean" is: absent or 0 means a DistributionSaleLeadsBean, 1
 * means a Nodes. Tapping a sub-department that has content reopens this same activity with
 * key_case_id 1, so the screen recurses down the tree. Tapping a user opens MinePersonInfoActivity
 * with that user's id. The SectionIndexer methods work over SourceDateList by each entry's sort
 * letter and are used to fill the catalog header.
 */
package com.torralin.zixun.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.SortGroupMemberAdapter2;
import com.torralin.zixun.adapter.StrustureNodeAdapter;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.DistributionSaleLeadsBean;
import com.torralin.zixun.ui.mine.MinePersonInfoActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.widgets.ListViewForScrollView;
import com.torralin.zixun.widgets.sortlistview.CharacterParser;
import com.torralin.zixun.widgets.sortlistview.GroupMemberBean;
import com.torralin.zixun.widgets.sortlistview.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectorStructureSecondActivity extends BaseActivity implements View.OnClickListener, SectionIndexer {
    private TextView tvCompanyName;
    private ListViewForScrollView lvStructureDepart;
    private ListViewForScrollView lvStructureUser;
    private List<DistributionSaleLeadsBean.Nodes> nodesList = new ArrayList<>();
    private List<DistributionSaleLeadsBean.Users> userList = new ArrayList<>();
    private StrustureNodeAdapter nodeAdapter;
    /**
     * 0 reads "bean" as DistributionSaleLeadsBean and 1 as Nodes. Any other value loads neither,
     * so both lists stay empty.
     */
    private int flag = 0;
    private String companyName = "";
    private TextView title;
    private PinyinComparator pinyinComparator;
    private DistributionSaleLeadsBean bean;
    private DistributionSaleLeadsBean.Nodes nodeBean;
    private LinearLayout titleLayout;
    /**
     * Stays null until initData2 finds users. The SectionIndexer methods read it directly.
     */
    private List<GroupMemberBean> SourceDateList;
    private CharacterParser characterParser;
    private SortGroupMemberAdapter2 adapter;
    private int lastFirstVisibleItem = -1;


    /**
     * Copies each user's fields into a GroupMemberBean and tags it with a sort letter: the first
     * character of getSelling's result, uppercased. A letter A–Z is kept and anything else becomes
     * "#". For example, "zhangsan" gives "Z" and "3abc" gives "#". getSelling must return at least
     * one character or substring throws.
     */
    private List<GroupMemberBean> filledData(List<DistributionSaleLeadsBean.Users> list) {
        List<GroupMemberBean> mSortList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            GroupMemberBean sortModel = new GroupMemberBean();
            sortModel.setName(list.get(i).getName());
            sortModel.setId(list.get(i).getId());
            sortModel.setImage_url(list.get(i).getImage_url());
            sortModel.setPosition_names(list.get(i).getPosition_names());
            sortModel.setDepart_names(list.get(i).getDepart_names());
            sortModel.setPhone(list.get(i).getPhone());

            String pinyin = characterParser.getSelling(list.get(i).getName());
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    @Override
    protected void initData2(Bundle mSelf) {
        // Defaults to 0 when the extra is absent, as with the launch from
        // SelectorStractureActivity, so that launch takes the first branch.
        flag = getIntent().getIntExtra("key_case_id", 0);
        companyName = getIntent().getStringExtra("companyName");
        // Drops the trailing ">", e.g. "Head Office>Sales>" shows as "Head Office>Sales".
        // companyName must be non-null and non-empty.
        tvCompanyName.setText(companyName.substring(0, companyName.length() - 1));
        if (flag == 0) {
            bean = (DistributionSaleLeadsBean) getIntent().getSerializableExtra("bean");
            // A null list hides its ListView. An empty non-null list stays visible, but no adapter
            // is attached below.
            if (bean.getNodes() != null) {
                lvStructureDepart.setVisibility(View.VISIBLE);
                nodesList = bean.getNodes();
            } else {
                lvStructureDepart.setVisibility(View.GONE);

            }
            if (bean.getUsers() == null) {
                lvStructureUser.setVisibility(View.GONE);
            } else {
                lvStructureUser.setVisibility(View.VISIBLE);
                userList = bean.getUsers();
            }

        } else if (flag == 1) {
            nodeBean = (DistributionSaleLeadsBean.Nodes) getIntent().getSerializableExtra("bean");
            if (nodeBean.getNodes() != null) {
                lvStructureDepart.setVisibility(View.VISIBLE);
                nodesList = nodeBean.getNodes();
            } else {
                lvStructureDepart.setVisibility(View.GONE);
            }
            if (nodeBean.getUsers() == null) {
                lvStructureUser.setVisibility(View.GONE);
            } else {
                lvStructureUser.setVisibility(View.VISIBLE);
                userList = nodeBean.getUsers();
            }
        }
        if (nodesList != null && nodesList.size() > 0) {
            nodeAdapter = new StrustureNodeAdapter(nodesList, this);
            lvStructureDepart.setAdapter(nodeAdapter);
            lvStructureDepart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Same rule as the first screen: only sub-departments with users or child
                    // nodes navigate.
                    if ((nodesList.get(position).getUsers() != null && nodesList.get(position).getUsers().size() != 0) || (nodesList.get(position).getNodes() != null && nodesList.get(position).getNodes().size() != 0)) {
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("bean", nodesList.get(position));
                        // Makes the next instance read "bean" as a Nodes.
                        mBundle.putInt("key_case_id", 1);
                        // Extends the breadcrumb one level, e.g. "Head Office>Sales>" + "East" +
                        // ">".
                        mBundle.putString("companyName", companyName + nodesList.get(position).getName() + ">");
                        ISkipActivityUtil.startIntent(SelectorStructureSecondActivity.this, SelectorStructureSecondActivity.class, mBundle);
                    }
                }
            });
        }
        if (userList != null && userList.size() > 0) {
            // Conversion and sorting happen once here, so the click handler's position maps to the
            // sorted order the adapter displays.
            SourceDateList = filledData(userList);
            Collections.sort(SourceDateList, pinyinComparator);
            adapter = new SortGroupMemberAdapter2(this, this, SourceDateList);
            lvStructureUser.setAdapter(adapter);
            lvStructureUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle mBundle = new Bundle();
                    // Uses the sorted SourceDateList, the same list the adapter shows, so the
                    // position picks the tapped user.
                    mBundle.putInt("key_id", SourceDateList.get(position).getId());
                    ISkipActivityUtil.startIntent(SelectorStructureSecondActivity.this, MinePersonInfoActivity.class, mBundle);
                }
            });

            // getSectionForPosition(0) returns the first entry's sort letter as a char code.
            // getPositionForSection then finds the first entry with that letter, index 0. The
            // header therefore shows the first user's letter, e.g. "A".
            int section = getSectionForPosition(0);

            title.setText(SourceDateList.get(getPositionForSection(section)).getSortLetters());
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_selector_structure_second, R.string.title_mine_structure, MODE_BACK);
    }

    @Override
    protected void initView() {
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
        lvStructureDepart = (ListViewForScrollView) findViewById(R.id.lvStructureDepart);
        lvStructureUser = (ListViewForScrollView) findViewById(R.id.lvStructureUser);
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        title = (TextView) this.findViewById(R.id.title_layout_catalog);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the adapter references when the screen is destroyed.
        if (adapter != null) {
            adapter = null;
        }
        if (nodeAdapter != null) {
            nodeAdapter = null;
        }
    }

    //获取当前节点下所有联系人个数
    public int getNodes(List<DistributionSaleLeadsBean.Nodes> nodesList, int number) {

        // Counts users depth-first through the node tree, passing the running total through each
        // recursive call. For example, with the first node holding 3 users plus a child with 2,
        // and the second holding 1, the count starting from 0 is 6.
        for (int i = 0; i < nodesList.size(); i++) {
            // A node's users list and nested nodes list may each be null.
            if (nodesList.get(i).getUsers() != null && nodesList.get(i).getUsers().size() > 0) {
                Log.i("devtag", "打印为：" + nodesList.get(i).getUsers().size());
                number += nodesList.get(i).getUsers().size();
            }
            // Recursion stops at nodes whose nested list is null. An empty nested list adds
            // nothing.
            if (nodesList.get(i).getNodes() != null) {
                number = getNodes(nodesList.get(i).getNodes(), number);
            }
        }
        return number;
    }


    @Override
    public Object[] getSections() {
        // No section labels are supplied; only the position and section lookups are implemented.
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first entry whose sort letter equals the section compared as a char
        // code. For example, section 66 matches "B". It returns -1 when no entry matches.
        for (int i = 0; i < SourceDateList.size(); i++) {
            String sortStr = SourceDateList.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the entry's sort letter as an int, e.g. 'A' is 65, or 0 for an empty list.
        // position must be within the list's bounds.
        return SourceDateList.size() > 0 ? SourceDateList.get(position).getSortLetters().charAt(0) : 0;
    }

}
