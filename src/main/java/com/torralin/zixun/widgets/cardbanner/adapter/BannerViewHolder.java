package com.torralin.zixun.widgets.cardbanner.adapter;

import android.view.View;

/**
 * Holds the view of one CardBanner page.
 */
public class BannerViewHolder {
    public final View itemView;

    public BannerViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
