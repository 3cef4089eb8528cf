/*
 * Shows image addresses passed in by intent as swipeable pages, each loaded by Glide into a
 * zoomable view, with a one-based "current / total" counter. initData2 relies on the views found
 * in initView. The adapter holds the very list the activity fills, so removing through it also
 * changes imageList. The toolbar delete action returns the pager position as a result and closes
 * the screen.
 */
package com.torralin.zixun.widgets.browseimage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torralin.zixun.R;
import com.torralin.zixun.core.BaseActivity;

import java.util.ArrayList;

public class BrowseImageActivity extends BaseActivity {
    private ViewPager vp_browse;
    private TextView currentPage;
    private TextView totalPage;
    private ImageListAdapter adapter;
    private ArrayList<String> imageList = new ArrayList<>();
    private ArrayList<Integer> indexList = new ArrayList<>();
    private int index;
    private int type = -1;
    private boolean flag;

    /**
     * 读取传入的图片列表并显示初始页
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The caller must supply an "imageList" extra; addAll of a null list throws.
        imageList.addAll(getIntent().getStringArrayListExtra("imageList"));
        int initPage = getIntent().getIntExtra("initpage", 0);
        // A missing extra gives 0; only 1 hides the delete action.
        type = getIntent().getIntExtra("type", 0);//图片来源
        if (type == 1) {//类型为1时隐藏删除按钮
            toolbar_right_title.setVisibility(View.GONE);
        }
        adapter = new ImageListAdapter(imageList);
        vp_browse.setAdapter(adapter);
        totalPage.setText(imageList.size() + "");
        // Pages are shown one-based: initPage 0 displays "1".
        currentPage.setText((initPage + 1) + "");
        index = initPage;
        vp_browse.setCurrentItem(initPage);
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置布局和右上角删除按钮
     */
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_browseimage, R.string.title_strategy_manager_archives_image, MODE_BACK);
        setRightTitle(R.string.message_image_delete);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = true;
                Intent intent;
                // The current image is removed from the shared list only while more than one
                // remains; with one left the list is kept as is.
                if (imageList.size() > 1) {
                    adapter.removeView(vp_browse.getCurrentItem());
                    intent = new Intent();
                } else {
                    intent = new Intent();
                }
                // The position is read after any removal, from the pager rather than from the
                // list.
                intent.putExtra("position", vp_browse.getCurrentItem());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 查找控件并监听翻页
     */
    @Override
    protected void initView() {
        vp_browse = (ViewPager) findViewById(R.id.vp_browse);
        currentPage = (TextView) findViewById(R.id.browse_current);
        totalPage = (TextView) findViewById(R.id.browse_total);
        vp_browse.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 2 displays "3"; index keeps the zero-based value.
                currentPage.setText(String.valueOf(position + 1));
                index = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 图片适配器
     */
    public class ImageListAdapter extends PagerAdapter {
        /**
         * Same instance as the activity's imageList, not a copy.
         */
        private ArrayList<String> arrayList;

        public ImageListAdapter(ArrayList<String> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes the pager rebuild all pages on
            // notifyDataSetChanged, so removals and reloads show up.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ZoomImageView imageView = new ZoomImageView(BrowseImageActivity.this);
            Glide.with(BrowseImageActivity.this).load(arrayList.get(position)).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return view == object;
        }

        public void removeView(int position) {
            // Shrinks getCount at once; the pager redraws only after notifyDataSetChanged.
            arrayList.remove(position);
        }
    }
}
