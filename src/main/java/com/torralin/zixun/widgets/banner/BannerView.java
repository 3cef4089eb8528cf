/*
 * Image carousel: a ViewPager fills the frame, with a row of dots centred at its bottom. setUpData
 * installs the banner list and listener, builds a pager adapter whose pages are ImageViews loaded
 * through Glide from the url or else from resId, rebuilds the dots, highlights the first dot and
 * restarts the timer. The turn runnable moves to the next page, wrapping to 0, and posts itself
 * again. restart and the attach and detach hooks keep at most one post pending, and none while
 * detached. Every page change, whether from a swipe or the timer, recolours the dots through
 * onPageSelected.
 */
package com.torralin.zixun.widgets.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Image banner: a ViewPager of the banners with a row of dots, turning to the next page every
 * 3 seconds while attached and holding more than one banner. A tap reports the page's banner.
 */
public class BannerView extends FrameLayout {
    /**
     * Milliseconds between automatic page turns.
     */
    private static final long INTERVAL = 3000;
    private ViewPager viewPager;
    private LinearLayout dots;
    /**
     * Starts empty, so turn and restart see size 0 before setUpData is called.
     */
    private ArrayList<Banner> banners = new ArrayList<>();
    private OnBannerItemClickListener listener;

    /**
     * When url is set it is loaded in preference to resId.
     */
    public static class Banner {
        private int resId;
        private String url;
        private String title;

        public Banner(int resId) {
            this.resId = resId;
        }

        public Banner(String url, String title) {
            this.url = url;
            this.title = title;
        }
    }

    public interface OnBannerItemClickListener {
        void onBannerClick(int position, Banner banner);
    }

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (banners.size() > 1) {
                // Wraps to the first page. With 3 banners, page 2 becomes (2 + 1) % 3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % banners.size());
            }
            // The runnable reschedules itself, so the single post made in restart keeps it cycling
            // until removeCallbacks.
            postDelayed(this, INTERVAL);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(dots, lp);
        // Keeps the highlighted dot in step with both swipes and timer turns.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public void setUpData(ArrayList<Banner> list, OnBannerItemClickListener listener) {
        // The list is kept by reference; the adapter and the timer read banners when they run.
        this.banners = list;
        this.listener = listener;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Banner banner = banners.get(position);
                if (banner.url != null) {
                    Glide.with(getContext()).load(banner.url).into(imageView);
                } else {
                    imageView.setImageResource(banner.resId);
                }
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BannerView.this.listener != null) {
                            // position is the one captured when the page was built, so the tap
                            // reports that page's banner.
                            BannerView.this.listener.onBannerClick(position, banners.get(position));
                        }
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        dots.removeAllViews();
        // The size check in the loop condition means 0 or 1 banner gets no dots at all.
        for (int i = 0; banners.size() > 1 && i < banners.size(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = lp.rightMargin = dp(3);
            dots.addView(new View(getContext()), lp);
        }
        // With no dots, selectDot(0) does nothing.
        selectDot(0);
        restart();
    }

    private void selectDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Each dot gets a fresh oval drawable: white when selected, half-transparent white
            // otherwise.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            dots.getChildAt(i).setBackground(dot);
        }
    }

    private void restart() {
        // Clearing any pending turn first keeps at most one in the queue, so repeated setUpData or
        // attach calls do not make the pages turn faster.
        removeCallbacks(turn);
        if (banners.size() > 1 && isAttachedToWindow()) {
            postDelayed(turn, INTERVAL);
        }
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting turn while detached; onAttachedToWindow starts it again through
        // restart.
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
