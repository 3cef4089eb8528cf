/*
 * Lets the user walk an organization tree one level per screen and pick a single sales person from
 * it. Each level lists sub-departments and users from the serialized "bean" extra. Tapping a
 * non-empty department opens another instance of this activity one level deeper, with flag 1 and a
 * longer breadcrumb. Users are copied into GroupMemberBean items and sorted by their initial
 * letter. The chosen user is kept in SelectorUtil, so every level shares it. The confirm button
 * hands it to the screen named by SelectorUtil's index, and onRestart refreshes the selection bar
 * when a deeper level has changed it.
 */
package com.torralin.zixun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.SortGroupMemberAdapter2;
import com.torralin.zixun.adapter.StrustureNodeAdapter;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.DistributionSaleLeadsBean;
import com.torralin.zixun.ui.message.MessageProjectUpdateActivity;
import com.torralin.zixun.ui.message.MessageResourceApplicationNewActivity;
import com.torralin.zixun.ui.message.MessageSaleTaskNewActivity;
import com.torralin.zixun.ui.strategy.StrategyManagerActivity;
import com.torralin.zixun.ui.strategynew.StrategyManagerNewActivity;
import com.torralin.zixun.ui.strategynew.plan.aim.CreateTenderingPlanScheduePlanActivity;
import com.torralin.zixun.ui.strategynew.plan.aim.EditTenderingPlanSchedulePlanActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.SelectorUtil;
import com.torralin.zixun.widgets.ListViewForScrollView;
import com.torralin.zixun.widgets.sortlistview.CharacterParser;
import com.torralin.zixun.widgets.sortlistview.GroupMemberBean;
import com.torralin.zixun.widgets.sortlistview.PinyinComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectorPersonStructureSecondActivity extends
        BaseActivity implements View.OnClickListener, SectionIndexer {


    private LinearLayout titleLayout;
    private TextView tvCompanyName;
    private TextView tvSelectorName;
    private TextView title;
    private ListViewForScrollView lvStructureDepart;
    private ListViewForScrollView lvStructureUser;

    /**
     * Start as empty lists so the checks below see "nothing to show" when the bean gives no nodes
     * or users.
     */
    private List<DistributionSaleLeadsBean.Nodes> nodesList = new ArrayList<>();
    private List<DistributionSaleLeadsBean.Users> userList = new ArrayList<>();

    private DistributionSaleLeadsBean bean;
    private DistributionSaleLeadsBean.Nodes nodeBean;
    private StrustureNodeAdapter nodeAdapter;
    private CharacterParser characterParser;

    /**
     * Read from key_case_id: 0 means the bean extra is a whole DistributionSaleLeadsBean (the root
     * level), 1 means it is one Nodes department passed from a parent level.
     */
    private int flag = 0;
    private String companyName = "";

    private SortGroupMemberAdapter2 adapter;
    private List<GroupMemberBean> SourceDateList;
    private PinyinComparator pinyinComparator;
    private int lastFirstVisibleItem = -1;
    /**
     * Holds the shared user id as it was just before this level's last pick; onRestart compares
     * against it.
     */
    private int projectPersonId = 0;

    private Button btnSure;
    private RelativeLayout rlSelector;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_selector_person_structure_second, R.string.title_mine_structure, MODE_BACK);
    }


    @Override
    protected void initView() {
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
        lvStructureDepart = (ListViewForScrollView) findViewById(R.id.lvStructureDepart);
        lvStructureUser = (ListViewForScrollView) findViewById(R.id.lvStructureUser);
        titleLayout = (LinearLayout) this.findViewById(R.id.title_layout);
        title = (TextView) this.findViewById(R.id.title_layout_catalog);
        rlSelector = (RelativeLayout) findViewById(R.id.rlSelector);
        tvSelectorName = (TextView) findViewById(R.id.tvSelectorName);
        btnSure = (Button) findViewById(R.id.btnSure);
        btnSure.setOnClickListener(this);

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
    }


    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Any value other than 0 or 1 loads no bean, so both lists stay empty and no adapter is
        // created.
        flag = getIntent().getIntExtra("key_case_id", 0);
        companyName = getIntent().getStringExtra("companyName");
        // The breadcrumb arrives ending in ">" because each level appends name plus ">". The last
        // character is dropped for display, so "Acme>Sales>" shows as "Acme>Sales". The extra must
        // be non-null and non-empty.
        tvCompanyName.setText(companyName.substring(0, companyName.length() - 1));
        // An id above 0 means a user was already picked, possibly on another level, so the
        // selection bar is shown at once.
        if (SelectorUtil.getSelectorSaleUserId() > 0) {
            rlSelector.setVisibility(View.VISIBLE);
            tvSelectorName.setText("已选择：" + SelectorUtil.getSelectorSaleUserName());
        }
        if (flag == 0) {
            this.bean = (DistributionSaleLeadsBean) getIntent().getSerializableExtra("bean");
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
            this.nodeBean = (DistributionSaleLeadsBean.Nodes) getIntent().getSerializableExtra("bean");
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
        // The department list gets an adapter and click handling only when it has entries;
        // otherwise it keeps whatever visibility was set above.
        if ((nodesList != null) && (nodesList.size() > 0)) {
            nodeAdapter = new StrustureNodeAdapter(nodesList, this);
            lvStructureDepart.setAdapter(nodeAdapter);
            lvStructureDepart.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @SuppressWarnings("unchecked")
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Only open departments that contain users or sub-departments
                    if ((nodesList.get(position).getUsers() != null && nodesList.get(position).getUsers().size() != 0) || (nodesList.get(position).getNodes() != null && nodesList.get(position).getNodes().size() != 0)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean", (Serializable) nodesList.get(position));
                        bundle.putInt("key_case_id", 1);
                        // The child's breadcrumb is this one plus the department name and ">",
                        // e.g. "Acme>" becomes "Acme>Sales>".
                        bundle.putString("companyName", companyName + nodesList.get(position).getName() + ">");
                        // This screen stays underneath in the back stack, and its onRestart runs
                        // when the user comes back from the deeper level.
                        ISkipActivityUtil.startIntent(SelectorPersonStructureSecondActivity.this, SelectorPersonStructureSecondActivity.class, bundle);
                    }

                }

            });
        }
        if (userList != null && userList.size() > 0) {
            // Users are converted and sorted before the adapter sees them, so positions in the
            // click handler index the sorted SourceDateList.
            SourceDateList = filledData(userList);
            Collections.sort(SourceDateList, pinyinComparator);
            adapter = new SortGroupMemberAdapter2(this, this, SourceDateList);
            lvStructureUser.setAdapter(adapter);
            lvStructureUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter updates the item's selected state first; the isSelected check
                    // that follows decides whether to store or clear the shared selection.
                    adapter.setItemSingleSelected(position);
                    if (SourceDateList.get(position).isSelected()) {
                        // Saves the previous shared id before overwriting it, so onRestart can
                        // tell whether the selection changed since this pick.
                        projectPersonId = SelectorUtil.getSelectorSaleUserId();
                        SelectorUtil.setSelectorSaleUserId(SourceDateList.get(position).getId());
                        SelectorUtil.setSelectorSaleUserName(SourceDateList.get(position).getName());
                        rlSelector.setVisibility(View.VISIBLE);
                        tvSelectorName.setText("已选择：" + SelectorUtil.getSelectorSaleUserName());
                    } else {
                        // Deselecting clears the shared selection for every level, not just this
                        // one.
                        SelectorUtil.setSelectorSaleUserId(0);
                        SelectorUtil.setSelectorSaleUserName("");
                        rlSelector.setVisibility(View.GONE);
                    }
                }
            });
            // Gets the header letter of the first item. If item 0 sorts under 'B', the section is
            // 66; the scan returns index 0, the first match; the header then shows "B".
            int section = getSectionForPosition(0);
            int positionForSection = getPositionForSection(section);
            title.setText(SourceDateList.get(positionForSection).getSortLetters());

        }

    }

    @SuppressWarnings("unchecked")
    private List<GroupMemberBean> filledData(List<DistributionSaleLeadsBean.Users> users) {
        List<GroupMemberBean> mSortList = new ArrayList<GroupMemberBean>();
        for (int i = 0; i < users.size(); i++) {
            GroupMemberBean sortModel = new GroupMemberBean();
            sortModel.setName(users.get(i).getName());
            sortModel.setId(users.get(i).getId());
            sortModel.setImage_url(users.get(i).getImage_url());
            sortModel.setPosition_names(users.get(i).getPosition_names());
            sortModel.setDepart_names(users.get(i).getDepart_names());
            sortModel.setPhone(users.get(i).getPhone());
            String pinyin = characterParser.getSelling(users.get(i).getName());
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // Anything outside A–Z is grouped under "#", so the section scans below always find a
            // single-character letter.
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
    public int getSectionForPosition(int position) {
        int index = 0;
        if (SourceDateList.size() > 0) {
            index = SourceDateList.get(position).getSortLetters().charAt(0);
        }
        return index;
    }

    @Override
    public int getPositionForSection(int section) {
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
    public Object[] getSections() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Returns to the screen named by SelectorUtil's index (1–14), passing the shared selection
        // and flag 1. finish() closes only this level.
        if (v.getId() == R.id.btnSure) {
            Intent intent = null;
            int index = SelectorUtil.getSelectorIndex();
            if (index == 1) {
                intent = new Intent(this, HomeSalesLeadsActivity.class);
            } else if (index == 2) {
                intent = new Intent(this, ProjectManagementActivity.class);
            } else if (index == 3) {
                intent = new Intent(this, ProjectContractManagerActivity.class);
            } else if (index == 4) {
                intent = new Intent(this, StrategyManagerActivity.class);
            } else if (index == 5) {
                intent = new Intent(this, CreateProjectScheduePlanActivity.class);
            } else if (index == 6) {
                intent = new Intent(this, EditProjectSchedulePlanActivity.class);
            } else if (index == 7) {
                intent = new Intent(this, CreateTenderingPlanScheduePlanActivity.class);
            } else if (index == 8) {
                intent = new Intent(this, EditTenderingPlanSchedulePlanActivity.class);
            } else if (index == 9) {
                intent = new Intent(this, MessageProjectUpdateActivity.class);
            } else if (index == 10) {
                intent = new Intent(this, MessageSaleTaskNewActivity.class);
            } else if (index == 11) {
                intent = new Intent(this, MessageResourceApplicationNewActivity.class);
            } else if (index == 12) {
                intent = new Intent(this, StrategyManagerNewActivity.class);
            } else if (index == 13) {
                intent = new Intent(this, com.torralin.zixun.ui.strategy.CreateStrategyScheduePlanActivity.class);
            } else if (index == 14) {
                intent = new Intent(this, com.torralin.zixun.ui.strategy.EditStrategySchedulePlanActivity.class);
            }
            // These extras carry the shared selection, which is 0 and "" when the user cleared it
            // before confirming.
            intent.putExtra("projectPersonId", SelectorUtil.getSelectorSaleUserId());
            intent.putExtra("projectPersonName", SelectorUtil.getSelectorSaleUserName());
            intent.putExtra("flag", 1);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter = null;
        }
        if (nodeAdapter != null) {
            nodeAdapter = null;
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        if (SelectorUtil.getSelectorSaleUserId() > 0) {
            if (SelectorUtil.getSelectorSaleUserId() != projectPersonId) {
                rlSelector.setVisibility(View.VISIBLE);
                tvSelectorName.setText("已选择：" + SelectorUtil.getSelectorSaleUserName());
            }

        } else {
            rlSelector.setVisibility(View.GONE);
        }
    }
}
