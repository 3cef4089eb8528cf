/*
 * List screen with a three-way segmented title and an add button, built on BaseWhiteActivity's
 * hooks. setLayout sets the layout in MODE_SEARCH_BACK, calls loadData and wires the three title
 * views; findViews finds the recycler and the add button; initContent attaches the layout manager,
 * divider, adapter and refresh listener. Tapping title n restyles all three titles so only n is
 * highlighted, then calls onSelectorSelected(n). The inner adapter sizes itself from mDataList and
 * delegates item type, section headers and view holders to the activity.
 */
package com.torralin.zixun.core;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torralin.zixun.R;
import com.torralin.zixun.widgets.pull.BaseListAdapter;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.torralin.zixun.widgets.pull.PullRecycler;
import com.torralin.zixun.widgets.pull.RecycleViewDivider;
import com.torralin.zixun.widgets.pull.layoutmanager.ILayoutManager;
import com.torralin.zixun.widgets.pull.layoutmanager.MyLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public abstract class  BaseListActivity_1<T> extends BaseWhiteActivity implements PullRecycler.OnRecyclerRefreshListener {
    protected BaseListAdapter mAdapter;
    protected PullRecycler mRecycler;
    protected ArrayList<T> mDataList;
    protected ImageView addImageView;
    @Override
    protected void initContent(Bundle savedInstanceState) {
        // mRecycler must already have been found by findViews; initAdapter runs before setAdapter
        // so that mAdapter is non-null when passed in.
        mRecycler.setLayoutManager(createLayoutManager());
        mRecycler.addItemDecoration(createItemDecoration());
        initAdapter();
        mRecycler.setAdapter(mAdapter);
        mRecycler.setOnRefreshListener(this);

    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_base_list_1, -1, -1, -1, BaseActivity.MODE_SEARCH_BACK);

        // loadData runs right after the layout is set and before the title listeners are attached.
        loadData();
        title1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Styling is applied first, then the subclass hook receives the 1-based index of
                // the tapped title.
                selectorOne();
                onSelectorSelected(1);
            }
        });

        title2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectorTwo();
                onSelectorSelected(2);
            }
        });

        title3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectorThree();
                onSelectorSelected(3);
            }
        });



    }

    @Override
    protected void findViews() {
        mRecycler = (PullRecycler) findViewById(R.id.pullRecycler);
        addImageView = (ImageView) findViewById(R.id.ivAdd);
        // Taps on the add image go to the subclass through onAddClick.
        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddClick();
            }
        });
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new RecycleViewDivider(getApplicationContext(), LinearLayoutManager.VERTICAL, 2, getResources().getColor(R.color.color_efefef));
    }

    protected ILayoutManager createLayoutManager() {
        return new MyLinearLayoutManager(getApplicationContext());
    }

    protected void initAdapter() {
        mAdapter = new ListAdapter();
    }

    protected abstract void loadData();

    protected boolean isSectionHeaderPosition(int position) {
        return false;
    }

    protected int getItemType(int position) {
        return 0;
    }

    protected abstract BaseViewHolder createViewHolder(ViewGroup parent, int viewType);


    public class ListAdapter extends BaseListAdapter {
        @Override
        protected int getDataCount() {
            // A null mDataList counts as empty.
            return mDataList != null ? mDataList.size() : 0;
        }

        @Override
        protected int getItemType(int position) {
            return BaseListActivity_1.this.getItemType(position);
        }

        @Override
        protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return BaseListActivity_1.this.createViewHolder(parent, viewType);
        }

        @Override
        public boolean isSectionHeader(int position) {
            return isSectionHeaderPosition(position);
        }


    }

    /**
     * @see com.umeng.analytics.MobclickAgent
     */
    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }
    /**
     * Called on each tap of the add image found in findViews.
     */
    protected abstract void onAddClick();

    /**
     * Highlights the first title with white text on the blue left background and resets the other
     * two to the normal color and backgrounds. selectorTwo and selectorThree do the same for the
     * middle and right titles. Each title always keeps its own left, center or right background
     * shape.
     */
    public void selectorOne() {
        title1.setTextColor(getResources().getColor(R.color.white));
        title2.setTextColor(getResources().getColor(R.color.color_373d52));
        title3.setTextColor(getResources().getColor(R.color.color_373d52));

        title1.setBackground(getResources().getDrawable(R.drawable.bg_title_selector_blue_left));
        title2.setBackground(getResources().getDrawable(R.drawable.bg_title_selector_normal_center));
        title3.setBackground(getResources().getDrawable(R.drawable.bg_title_selector_normal_right));
    }

    public void selectorTwo() {
        title1.setTextColor(getResources().getColor(R.color.color_373d52));
        title2.setTextColor(getResources().getColor(R.color.white));
        title3.setTextColor(getResources().getColor(R.color.color_373d52));

        title1.setBackground(getResources().getDrawable(R.drawable.bg_title_selector_normal_left));
        title2.setBackground(getResources().getDrawable(R.drawable.bg_title_selector_blue_center));
        title3.setBackground(getResources().getDrawable(R.drawable.bg_title_selector_normal_right));
    }

    public void selectorThree() {
        title1.setTextColor(getResources().getColor(R.color.color_373d52));
        title2.setTextColor(getResources().getColor(R.color.color_373d52));
        title3.setTextColor(getResources().getColor(R.color.white));

        title1.setBackground(getResources().getDrawable(R.drawable.bg_title_selector_normal_left));
        title2.setBackground(getResources().getDrawable(R.drawable.bg_title_selector_normal_center));
        title3.setBackground(getResources().getDrawable(R.drawable.bg_title_selector_blue_right));
    }

    /**
     * Receives 1, 2 or 3 for the left, middle or right title, after that title's styling is
     * applied.
     */
    protected abstract void onSelectorSelected(int position);
}
