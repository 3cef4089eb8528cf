/*
 * Feeds a card banner with pictures named by a list of strings, each one loaded into the
 * RoundedImageView of a home_banner_item row. onCreateViewHolder inflates and wraps a row, and
 * onBindViewHolder casts the holder back and loads the string at that position. The banner's item
 * count is the size of the list.
 */
package com.torralin.zixun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torralin.zixun.R;
import com.torralin.zixun.utils.imageloader.GlideImgManager;
import com.torralin.zixun.widgets.cardbanner.adapter.BannerAdapter;
import com.torralin.zixun.widgets.cardbanner.adapter.BannerViewHolder;
import com.torralin.zixun.widgets.cardbanner.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class MyBannerAdapter implements BannerAdapter {

    /**
     * The empty default is replaced by the constructor argument; getCount calls size() on it
     * directly, so that argument must not be null.
     */
    private List<String> image = new ArrayList<>();
    private Context context;

    public MyBannerAdapter(Context context, List<String> image) {
        this.context = context;
        this.image = image;
    }

    @Override
    public int getCount() {
        return image.size();
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        // The cast relies on the holder coming from onCreateViewHolder, which always returns this
        // ViewHolder.
        ViewHolder mHolder = (ViewHolder) holder;
        // Each string is handed to GlideImgManager as the image source for that position.
        GlideImgManager.loadImage(context,image.get(position),mHolder.roundedImageView);
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_banner_item, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends BannerViewHolder {
        public RoundedImageView roundedImageView;

        public ViewHolder(View view) {
            super(view);
            // item_img is the rounded image view the loader draws into.
            roundedImageView =  (RoundedImageView) view.findViewById(R.id.item_img);
        }
    }
}
