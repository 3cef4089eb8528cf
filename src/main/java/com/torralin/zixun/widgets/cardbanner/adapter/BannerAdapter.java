package com.torralin.zixun.widgets.cardbanner.adapter;

import android.view.ViewGroup;

/**
 * Supplies CardBanner's pages: their count, a holder per page and its binding.
 */
public interface BannerAdapter {
    int getCount();

    BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(BannerViewHolder holder, int position);
}
