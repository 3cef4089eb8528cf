/*
 * Loads a list of people from the server and tags each one with the upper-case first letter of its
 * name's pinyin. It sorts them by pinyin and shows them in a ListView with a letter side bar, a
 * search box and a floating section header. initData starts the request, and its onAfter callback
 * builds SourceDateList and the adapter; both stay null until then, so filterData and the side bar
 * depend on a successful load. Typing narrows the rows through filterData, which also swaps the
 * item-click listener to match the shown list. Picking a row puts the person's id, name and type 1
 * into a result intent for the hosting activity and finishes it, while the fragment's own
 * SectionIndexer methods, scanning SourceDateList, drive the floating header.
 */
package com.torralin.zixun.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseFragment;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.HomePersonBean;
import com.torralin.zixun.model.UserInfoBean;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.sortlistview.CharacterParser;
import com.torralin.zixun.widgets.sortlistview.GroupMemberBean;
import com.torralin.zixun.widgets.sortlistview.PinyinComparator;
import com.torralin.zixun.widgets.sortlistview.SideBar;
import com.torralin.zixun.adapter.SortGroupMemberAdapter2;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HomePersonFragment extends BaseFragment implements View.OnClickListener, SectionIndexer {
    private ListView lvContact;
    private SideBar sideBar;
    private TextView dialog, title, tvNofriends, tvRefesh;
    private SortGroupMemberAdapter2 adapter;
    private EditText search;
    private LinearLayout titleLayout, llNoNetWork;
    /**
     * Last first-visible row seen by the scroll listener; starting at -1 makes the first onScroll
     * call always refresh the header letter.
     */
    private int lastFirstVisibleItem = -1;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * Every loaded row, sorted by pinyin; null until the request succeeds with a non-empty list.
     * The section lookups and the floating header always read this list, never the filtered one.
     */
    private List<GroupMemberBean> SourceDateList;
    /**
     * Rows currently given to the adapter; when the search text is empty it is the very same
     * object as SourceDateList.
     */
    private List<GroupMemberBean> filterDateList;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    private ProgressBar progressBar;
    private LinearLayout llEmpty;
    /**
     * Bundle key under which newInstance stores its index; this class does not read it back.
     */
    public static String TYPE_FRAGMENT = "type_fragment";

    @Override
    protected void setUpListener() {

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_person, null);

        lvContact = (ListView) view.findViewById(R.id.lvContact);
        sideBar = (SideBar) view.findViewById(R.id.sideBar);
        titleLayout = (LinearLayout) view.findViewById(R.id.title_layout);
        title = (TextView) view.findViewById(R.id.title_layout_catalog);
        search = (EditText) view.findViewById(R.id.search);
        tvNofriends = (TextView) view.findViewById(R.id.title_layout_no_friends);
        dialog = (TextView) view.findViewById(R.id.dialog);

        llNoNetWork = (LinearLayout) view.findViewById(R.id.llNoNetWork);
        tvRefesh = (TextView) view.findViewById(R.id.tvRefesh);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        llEmpty = (LinearLayout) view.findViewById(R.id.llEmpty);

        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar.setTextView(dialog);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    lvContact.setSelection(position);
                }

            }
        });

        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The floating header is worked out from SourceDateList positions, which stop
                // matching the rows once a filter is applied, so it is hidden while a filter is set.
                titleLayout.setVisibility(TextUtils.isEmpty(s.toString().trim()) ? View.VISIBLE : View.GONE);
                filterData(s.toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every OkGo request tagged with this fragment in initData, so the request stops
        // once the fragment is gone.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 为ListView填充数据
     */
    private List<GroupMemberBean> filledData(List<UserInfoBean> userListBeenList) {
        // Copies each user's name, id, image, position, department and phone into a new row,
        // keeping input order; sorting is left to the caller.
        List<GroupMemberBean> mSortList = new ArrayList<GroupMemberBean>();

        for (int i = 0; i < userListBeenList.size(); i++) {
            GroupMemberBean sortModel = new GroupMemberBean();
            sortModel.setName(userListBeenList.get(i).getName());
            sortModel.setId(userListBeenList.get(i).getId());
            sortModel.setImage_url(userListBeenList.get(i).getImage_url());
            sortModel.setPosition_names(userListBeenList.get(i).getPosition_names());
            sortModel.setDepart_names(userListBeenList.get(i).getDepart_names());
            sortModel.setPhone(userListBeenList.get(i).getPhone());

            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(userListBeenList.get(i).getName());
            // Needs getSelling to return at least one character, since substring(0, 1) throws on
            // an empty string.
            String firstLetter = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (firstLetter.matches("[A-Z]")) {
                sortModel.setSortLetters(firstLetter.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // Before the first successful load there is nothing to filter, so typing is ignored.
        if (SourceDateList == null || adapter == null) {
            return;
        }
        filterDateList = new ArrayList<GroupMemberBean>();

        if (TextUtils.isEmpty(filterStr)) {
            // Reuses SourceDateList itself rather than a copy, so the sort below reorders the
            // source list in place.
            filterDateList = SourceDateList;
            tvNofriends.setVisibility(View.GONE);
        } else {
            filterDateList.clear();
            for (GroupMemberBean sortModel : SourceDateList) {
                String name = sortModel.getName();
                // Keeps a row if the typed text occurs anywhere in the name or begins its pinyin;
                // both checks are case-sensitive. Typing "zh" keeps a row whose pinyin is
                // "zhangsan", but "san" does not match it through the pinyin, since only the
                // pinyin's start counts.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
        // The no-match text appears only when the filter leaves zero rows.
        if (filterDateList.size() == 0) {
            tvNofriends.setVisibility(View.VISIBLE);
        } else {
            tvNofriends.setVisibility(View.GONE);
        }
        // Replaces the listener set in initData so the clicked position is looked up in
        // filterDateList, the list the adapter now shows; with the old listener a click after
        // filtering would pick whatever row sits at that position in SourceDateList.
        lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("key_id", filterDateList.get(position).getId());  // 选择用户id
                intent.putExtra("type", 1);// 1人员
                intent.putExtra("name", filterDateList.get(position).getName());//选择用户名字
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
    }

    @Override
    public void setUpData() {
        initData();
    }

    @Override
    public void setUpView(View view) {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Shows the progress bar and fetches the people with this fragment as the request tag, which
     * onDestroy uses to cancel it; the retry text in onError calls this method again.
     */
    private void initData() {
        progressBar.setVisibility(View.VISIBLE);
        OkGo.get(Api.getHomeFilterPerson())
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(HomePersonFragment.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<HomePersonBean>>(getActivity()) {
                    // All result handling is done in onAfter, which receives the parsed bean or
                    // null.
                    @Override
                    public void onSuccess(BaseBean<HomePersonBean> baseBean, Call call, Response response) {

                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<HomePersonBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                        // Views change here only for a 200 response carrying data; any other
                        // outcome leaves them as they are, and failures are handled in onError.
                        if (bean != null && bean.code == 200 && bean.data != null) {
                            progressBar.setVisibility(View.GONE);
                            llNoNetWork.setVisibility(View.GONE);

                            List<UserInfoBean> list = bean.data.getUsers();
                            // An empty list shows the empty view and returns before any adapter
                            // exists, so filterData and the side bar still find no data.
                            if (list.size() == 0) {
                                llEmpty.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                llEmpty.setVisibility(View.GONE);
                            }
                            SourceDateList = filledData(list);

                            // 根据a-z进行排序源数据
                            Collections.sort(SourceDateList, pinyinComparator);
                            // A new adapter is built on every successful load, replacing any
                            // earlier one.
                            adapter = new SortGroupMemberAdapter2(getActivity(), getActivity(), SourceDateList);
                            lvContact.setAdapter(adapter);
                            // Positions index into SourceDateList; filterData replaces this
                            // listener on the first text change.
                            lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent();
                                    intent.putExtra("key_id", SourceDateList.get(position).getId());  // 选择用户id
                                    intent.putExtra("type", 1);// 1人员
                                    intent.putExtra("name", SourceDateList.get(position).getName());//选择用户名字
                                    getActivity().setResult(Activity.RESULT_OK, intent);
                                    getActivity().finish();
                                }
                            });

                            // Keeps titleLayout showing the letter of the section at the top of
                            // the list, and pushes it up as the next section's first row reaches
                            // it.
                            lvContact.setOnScrollListener(new AbsListView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(AbsListView view, int scrollState) {

                                }

                                @Override
                                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                    // Sections are sort-letter character codes. With rows A, A, B
                                    // and firstVisibleItem 1, section is 'A', nextSection is 'B'
                                    // and nextSecPosition is 2, which equals firstVisibleItem + 1,
                                    // so the push below applies.
                                    int section = getSectionForPosition(firstVisibleItem);
                                    int nextSection = getSectionForPosition(firstVisibleItem + 1);
                                    int nextSecPosition = getPositionForSection(+nextSection);
                                    // Only when the top row changes is the margin reset and the
                                    // header set to the letter of the first row of the current
                                    // section.
                                    if (firstVisibleItem != lastFirstVisibleItem) {
                                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
                                                .getLayoutParams();
                                        params.topMargin = 0;
                                        titleLayout.setLayoutParams(params);
                                        if (SourceDateList.size() > 0)
                                            title.setText(SourceDateList.get(
                                                    getPositionForSection(section)).getSortLetters());
                                    }
                                    if (nextSecPosition == firstVisibleItem + 1) {
                                        // The first child is the top visible row; its bottom edge
                                        // is where the next section's first row begins.
                                        View childView = view.getChildAt(0);
                                        if (childView != null) {
                                            int titleHeight = titleLayout.getHeight();
                                            int bottom = childView.getBottom();
                                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleLayout
                                                    .getLayoutParams();
                                            // When that edge is above the header's bottom, a
                                            // negative top margin slides the header up by the
                                            // overlap: a 40-pixel header over a row ending at 25
                                            // gets topMargin -15.
                                            if (bottom < titleHeight) {
                                                float pushedDistance = bottom - titleHeight;
                                                layoutParams.topMargin = (int) pushedDistance;
                                                titleLayout.setLayoutParams(layoutParams);
                                            } else {
                                                // The margin is reset only when it is not already 0,
                                                // avoiding a layout request on every scroll event.
                                                if (layoutParams.topMargin != 0) {
                                                    layoutParams.topMargin = 0;
                                                    titleLayout.setLayoutParams(layoutParams);
                                                }
                                            }
                                        }
                                    }
                                    lastFirstVisibleItem = firstVisibleItem;
                                }
                            });
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                        // A CustomExcepiton carries a message that is shown as a toast, and only
                        // its msg is used. Any other exception shows the no-network view in place
                        // of the empty view, and its refresh text reruns initData.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton myException = (CustomExcepiton) e;
                            int code = myException.code;
                            String msg = myException.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            llNoNetWork.setVisibility(View.VISIBLE);
                            llEmpty.setVisibility(View.GONE);
                            tvRefesh.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initData();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Sections are the sort-letter character codes returned by getSectionForPosition, so no
     * section array is built.
     */
    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Scans linearly for the first row whose upper-cased sort letter equals the character code i;
     * 66 finds the first "B" row, and -1 means none. SourceDateList must already be loaded.
     */
    @Override
    public int getPositionForSection(int i) {
        for (int index = 0; index < SourceDateList.size(); index++) {
            String sortStr = SourceDateList.get(index).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == i) {
                return index;
            }
        }
        return -1;

    }

    /**
     * Gives the character code of the row's sort letter, such as 65 for an "A" row, or 0 outside
     * the list. getPositionForSection matches no row for 0, since sort letters are A–Z or "#".
     */
    @Override
    public int getSectionForPosition(int i) {
        // the scroll listener also asks for the position after the last item
        return i >= 0 && i < SourceDateList.size() ? SourceDateList.get(i).getSortLetters().charAt(0) : 0;
    }

    /**
     * Creates the fragment with index stored under TYPE_FRAGMENT in its arguments.
     */
    public static HomePersonFragment newInstance(int index) {
        HomePersonFragment u = new HomePersonFragment();
        Bundle args = new Bundle();
        args.putSerializable(TYPE_FRAGMENT, index);
        u.setArguments(args);
        return u;
    }
}
