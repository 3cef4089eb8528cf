/*
 * Presents a full-width dialog at the bottom of the screen for picking an area level by level,
 * such as province, then city, then county. The ListView shows the path picked so far as
 * ListBeans, and the RecyclerView shows the choices for one level through AreaAdapter, filled by
 * AreaParser from the static allList. Picking an item with children appends it to the path and
 * lists those children; picking one without children reports the path through resultCallBack and
 * dismisses. pos marks which path entry is open for editing and decides how much of the path a new
 * pick discards.
 */
package com.torralin.zixun.widgets.bottomPop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.torralin.zixun.R;

import java.util.ArrayList;
import java.util.List;

public class BottomDialog extends Dialog {
    private ImageView iv;
    private ListView lv;
    private RecyclerView rv;
    /**
     * Shared by reference with ListAdapter, and with the caller when passed to the constructor, so
     * clearing or adding here changes what they see.
     */
    private List<ListBean> mList = new ArrayList<>();
    private AreaAdapter mAdapter;
    LinearLayoutManager layoutManager;
    private ListAdapter adapter;
    private View inflate;
    private OnSelectedResultCallBack resultCallBack;
    /**
     * init passes this to AreaParser during construction, so it has to be assigned before any
     * dialog is built.
     */
    public static List<AreaBean> allList;
    /**
     * -1 means no entry is open and picks extend the path; otherwise it is the index of the entry
     * tapped in the ListView or of the last entry after a leaf pick or restore.
     */
    private int pos = -1;
    private Context mContet;

    public BottomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * A non-empty list is a previous path. Its last entry is highlighted and becomes pos.
     */
    public BottomDialog(@NonNull Context context, List<ListBean> list) {
        super(context, R.style.bottom_dialog);
        if (list != null && !list.isEmpty()) {
            mList = list;
            mList.get(mList.size() - 1).setFlag(true);
            pos = mList.size() - 1;
        }
        mContet = context;

        init(context);

    }


    public void setResultCallBack(OnSelectedResultCallBack resultCallBack) {
        this.resultCallBack = resultCallBack;
    }

    public interface OnSelectedResultCallBack {
        void onResult(int selectedIndex, List<ListBean> list);
    }

    public BottomDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        mContet = context;
        inflate = LayoutInflater.from(context).inflate(R.layout.layout_bottom_sheet_dialog, null);
        setContentView(inflate.getRootView());
        initView();
        //获得窗体对象
        Window window = getWindow();
        //获得窗体的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        // A MATCH_PARENT width together with BOTTOM gravity makes the dialog span the screen width
        // and sit on its bottom edge.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //设置窗体的属性
        window.setAttributes(lp);
        //设置窗体的位置
        window.setGravity(Gravity.BOTTOM);
    }

    private void initView() {

        iv = inflate.findViewById(R.id.ivClose);
        lv = inflate.findViewById(R.id.lv);
        rv = inflate.findViewById(R.id.rv);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomDialog.this.dismiss();
            }
        });

        mAdapter = new AreaAdapter(mContet, R.layout.item_area);
        layoutManager = new LinearLayoutManager(getContext());
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(mAdapter);

        adapter = new ListAdapter(mList, getContext());
        lv.setAdapter(adapter);

        // Starts on the province level, scrolled to the row AreaParser chooses.
        List<AreaBean> areaBeans = AreaParser.getInstance(allList).getProvinceList();
        mAdapter.setData(0, areaBeans);
        mAdapter.moveToPosition(layoutManager);

        // A restored path of two or more entries instead shows the siblings of its last entry, the
        // children of the one before it, with that last entry checked. Example: path [province,
        // city] lists that province's cities with the city checked.
        if (mList.size() > 1) {
            List<AreaBean> list1 = AreaParser.getInstance(allList).getChildList(mList.get(mList.size() - 2).getId());
            for (AreaBean item : list1) {
                if (mList.get(mList.size() - 1).getId() == item.getTid()) {
                    item.setCheck(true);
                }
            }
            mAdapter.setData(mList.size() - 2, list1);
        }

        //点击recyclerView的item
        mAdapter.setOnSelectedListener(new AreaAdapter.OnSelectedListener() {
            @Override
            public void onSelected(AreaBean item1) {

                // Entry pos was reopened, so entries 0 to pos-1 are kept and pos onward is dropped
                // before the new pick is appended. Example: path [A, B, C] with pos 1 becomes [A],
                // then [A, X]. Copying then refilling mList keeps the same list object that
                // ListAdapter holds.
                if (pos > 0) {
                    List<ListBean> list = new ArrayList<>();

                    for (int i = 0; i < pos; i++) {
                        list.add(mList.get(i));
                    }
                    mList.clear();

                    for (int i1 = 0; i1 < list.size(); i1++) {
                        mList.add(list.get(i1));
                    }
                    adapter.setmList(mList);
                    pos = -1;
                } else if (pos == 0) {
                    mList.clear();
                    pos = -1;
                }
                ListBean listBean = new ListBean();
                listBean.setId(item1.getTid());
                listBean.setName(item1.getName());
                // ListAdapter adds to the same list as mList, so mList grows by this entry.
                adapter.addList(listBean);

                // Loads the next level, the children of the picked area, tagged with the new path
                // length.
                mAdapter.setData(mList.size(), mList.size() == 0 ? AreaParser.getInstance(allList).getProvinceList() : AreaParser.getInstance(allList).getChildList(item1.getTid()));
                // No children means the pick is final: the path is reported, its last entry is
                // highlighted, and the list is reset to the last entry's siblings with pos on that
                // entry, so reopening the dialog shows that level and a new pick replaces it. The
                // callback receives the pick's pid and the live mList.
                if (AreaParser.getInstance(allList).getChildList(item1.getTid()).size() == 0) {
                    resultCallBack.onResult(item1.getPid(), mList);
                    mList.get(mList.size() - 1).setFlag(true);
                    adapter.notifyDataSetChanged();
                    if (mList.size() > 1) {
                        mAdapter.setData(mList.size() - 2, AreaParser.getInstance(allList).getChildList(mList.get(mList.size() - 2).getId()));
                    } else {
                        mAdapter.setData(0, AreaParser.getInstance(allList).getProvinceList());
                    }
                    pos = mList.size() - 1;
                    dismiss();
                }

            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a path entry opens it for editing: only that entry is highlighted and
                // the choices of its level are shown with it checked.
                pos = position;
                for (int i = 0; i < mList.size(); i++) {
                    ListBean listBean = mList.get(i);

                    if (i == position) {
                        listBean.setFlag(true);
                    } else {
                        listBean.setFlag(false);
                    }
                    adapter.notifyDataSetChanged();
                }

                // Entry 0 is chosen from the province list; any later entry is chosen from the
                // children of the entry before it. Example: tapping entry 2 lists the children of
                // entry 1 and checks entry 2.
                if (position == 0) {
                    List<AreaBean> areaBeans = AreaParser.getInstance(allList).getProvinceList();
                    for (int i = 0; i < areaBeans.size(); i++) {
                        AreaBean areaBean = areaBeans.get(i);
                        if (mList.get(0).getId() == areaBean.getTid()) {
                            areaBean.setCheck(true);
                        } else {
                            areaBean.setCheck(false);
                        }
                    }
                    mAdapter.setData(position, areaBeans);
                } else {
                    List<AreaBean> areaBeans = AreaParser.getInstance(allList).getChildList(mList.get(position - 1).getId());
                    for (int i = 0; i < areaBeans.size(); i++) {
                        AreaBean areaBean = areaBeans.get(i);
                        if (mList.get(position).getId() == areaBean.getTid()) {
                            areaBean.setCheck(true);
                        } else {
                            areaBean.setCheck(false);
                        }
                    }
                    mAdapter.setData(position, areaBeans);

                }
                mAdapter.moveToPosition(layoutManager);
            }
        });

    }

}
