/*
 * Binds a list of FilterBean to image tiles. A non-empty name is loaded as an image URL through
 * GlideImgManager, and an empty or null one shows the add-image drawable. Taps go to the single
 * OnItemClickListener set on the adapter, which receives the tile view and its current adapter
 * position.
 */
package com.torralin.zixun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torralin.zixun.R;
import com.torralin.zixun.model.FilterBean;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.imageloader.GlideImgManager;

import java.util.List;

/**
 * Image grid of archives and targets. Each FilterBean holds the image id and its URL as name; an
 * empty name is the add tile.
 */
public class StrategyArchiveRecycleViewAdapter extends RecyclerView.Adapter<StrategyArchiveRecycleViewAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private Context mContext;
    private List<FilterBean> mList;
    private OnItemClickListener onItemClickListener;

    public StrategyArchiveRecycleViewAdapter(Context mContext, List<FilterBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list means no tiles.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_strategy_archive_image, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String url = mList.get(position).getName();
        // Both branches set the image, so a recycled holder never keeps the previous tile's
        // picture.
        if (StringUtils.isNullOrEmpty(url)) {
            holder.ivArchiveImage.setImageResource(R.drawable.ic_archive_add_image);
        } else {
            GlideImgManager.loadImage(mContext, url, holder.ivArchiveImage);
        }
        // A new click listener is attached on every bind. It reads the listener field at tap time,
        // so setOnItemClickListener also takes effect for tiles bound earlier.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read when the tile is tapped, not taken from the bind, so it
                    // stays correct after items are added or removed without a rebind.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivArchiveImage;

        public ViewHolder(View itemView) {
            super(itemView);
            ivArchiveImage = itemView.findViewById(R.id.ivArchiveImage);
        }
    }
}
