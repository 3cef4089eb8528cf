/*
 * Wraps a ViewPager that fills this FrameLayout, with 30dp side padding and clipping turned off so
 * the neighbouring pages show. start() installs a PagerAdapter that asks the BannerAdapter for the
 * count, creates a holder per page and binds it, then starts auto play. Set the adapter and click
 * listener before start(), because pages are built from them. Auto play is the self-reposting turn
 * Runnable, and the autoPlay flag lets it stop on detach and resume on attach.
 */
package com.torralin.zixun.widgets.cardbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torralin.zixun.widgets.cardbanner.adapter.BannerAdapter;
import com.torralin.zixun.widgets.cardbanner.adapter.BannerViewHolder;

/**
 * Card banner: a ViewPager whose neighbouring cards peek in at the sides, filled from a
 * BannerAdapter by start(). Auto play turns to the next card every 3 seconds, wrapping round.
 */
public class CardBanner extends FrameLayout {
    private static final long INTERVAL = 3000;
    private ViewPager viewPager;
    private BannerAdapter bannerAdapter;
    private OnItemClickListener onItemClickListener;
    /**
     * Set by startAutoPlay and cleared by stopAutoPlay; it survives detaching, so
     * onAttachedToWindow can restart the timer.
     */
    private boolean autoPlay;

    public interface OnItemClickListener {
        void onItem(int position);
    }

    /**
     * Reposts itself on every run, so the timer keeps ticking even with 0 or 1 pages; with 3 pages
     * it goes from page 2 to (2 + 1) % 3 = 0.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = bannerAdapter == null ? 0 : bannerAdapter.getCount();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            postDelayed(this, INTERVAL);
        }
    };

    public CardBanner(Context context) {
        this(context, null);
    }

    public CardBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clipping has to be off on both this layout and the pager, or the padding area would cut
        // off the peeking neighbour pages.
        setClipChildren(false);
        viewPager = new ViewPager(context);
        viewPager.setClipChildren(false);
        viewPager.setClipToPadding(false);
        int side = dp(30);
        viewPager.setPadding(side, 0, side, 0);
        viewPager.setPageMargin(dp(10));
        // Keeps two pages alive on each side, so the visible neighbours are already built.
        viewPager.setOffscreenPageLimit(2);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerAdapter(BannerAdapter bannerAdapter) {
        this.bannerAdapter = bannerAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** Builds the pages from the adapter and starts auto play. */
    public void start() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return bannerAdapter == null ? 0 : bannerAdapter.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // The view type is always 0, and a new holder is created for every page
                // instantiated, with no reuse.
                BannerViewHolder holder = bannerAdapter.onCreateViewHolder(container, 0);
                bannerAdapter.onBindViewHolder(holder, position);
                // The final position is captured here, so the listener gets the adapter index of
                // this page.
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItem(position);
                        }
                    }
                });
                container.addView(holder.itemView);
                return holder.itemView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        startAutoPlay();
    }

    public void startAutoPlay() {
        autoPlay = true;
        // Removing first means repeated calls never stack two timers.
        removeCallbacks(turn);
        // While detached nothing is posted; onAttachedToWindow calls back here because autoPlay is
        // now true.
        if (isAttachedToWindow()) {
            postDelayed(turn, INTERVAL);
        }
    }

    public void stopAutoPlay() {
        autoPlay = false;
        removeCallbacks(turn);
    }

    private int dp(int v) {
        // Rounds to the nearest pixel: 30dp at density 2.75 gives 82.5 + 0.5, which becomes 83.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay) startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops only the pending run; autoPlay stays as it was, so reattaching resumes the timer.
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
