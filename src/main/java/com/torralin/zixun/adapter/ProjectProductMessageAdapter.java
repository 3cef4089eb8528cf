/*
 * Shows a product list read-only, binding image, name, price and quantity into the same row layout
 * as the editable product list without wiring a delete action. Each bind first resets all four
 * views to blank and then fills the fields that have values.
 */
package com.torralin.zixun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torralin.zixun.R;
import com.torralin.zixun.model.ProjectTargetDetailBean;
import com.torralin.zixun.utils.CommonUtils;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.imageloader.GlideImgManager;

import java.util.List;

public class ProjectProductMessageAdapter extends RecyclerView.Adapter<ProjectProductMessageAdapter.ViewHolder> {

    /**
     * The list supplied by the caller; this adapter never changes it.
     */
    private List<ProjectTargetDetailBean.Aim.ProductMessages> productMessagesList;
    private Context mContext;

    public ProjectProductMessageAdapter(Context mContext, List<ProjectTargetDetailBean.Aim.ProductMessages> productMessagesList) {
        this.mContext = mContext;
        this.productMessagesList = productMessagesList;
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null.
        return productMessagesList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProjectTargetDetailBean.Aim.ProductMessages messages = productMessagesList.get(position);
        // The recycled holder is cleared first, so a null entry shows a blank row.
        Glide.clear(holder.ivProductImage);
        holder.ivProductImage.setImageResource(R.drawable.empty_photo);
        holder.tvProductName.setText("");
        holder.tvProductPrice.setText("");
        holder.tvProductNum.setText("");
        if (messages != null) {
            // An empty URL or empty field skips its setter and leaves that view blank.
            if (!StringUtils.isNullOrEmpty(messages.getFirst_image_url())) {
                // Only the first image URL of the product is shown.
                GlideImgManager.loadImage(mContext, messages.getFirst_image_url(), holder.ivProductImage);
            }
            if (!StringUtils.isNullOrEmpty(messages.getName())) {
                holder.tvProductName.setText(messages.getName());
            }
            if (!StringUtils.isNullOrEmpty(messages.getPrice())) {
                // The price gets a "价格：" prefix before the number formatted by CommonUtils;
                // quantity gets "数量：" with the raw value.
                holder.tvProductPrice.setText("价格：" + CommonUtils.formatNumberWithCommaSplit(messages.getPrice()));
            }
            if (!StringUtils.isNullOrEmpty(messages.getNumber())) {
                holder.tvProductNum.setText("数量：" + messages.getNumber());
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses item_product_info, the layout ProjectProductInfoAdapter uses.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_info, parent, false);
        return new ViewHolder(v);
    }

    /**
     * The holder keeps no reference to the layout's delete button, so it stays as the layout
     * declares it.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivProductImage;
        private TextView tvProductName;
        private TextView tvProductPrice;
        private TextView tvProductNum;

        public ViewHolder(View itemView) {
            super(itemView);
            ivProductImage = itemView.findViewById(R.id.ivProductImage);
            tvProductName = itemView.findViewById(R.id.tvProductName);
            tvProductPrice = itemView.findViewById(R.id.tvProductPrice);
            tvProductNum = itemView.findViewById(R.id.tvProductNum);
        }
    }
}
