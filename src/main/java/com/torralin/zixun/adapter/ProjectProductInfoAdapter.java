/*
 * Shows editable product rows with image, name, price and quantity, each with a delete button.
 * Deleting removes the entry from the caller's list and rebinds every row. When the list becomes
 * empty, the adapter shows `rlProjectTargetProduct` and hides `rlProjectTargetProductImage`.
 */
package com.torralin.zixun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torralin.zixun.R;
import com.torralin.zixun.model.ProjectProductInfoBean;
import com.torralin.zixun.utils.CommonUtils;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.imageloader.GlideImgManager;

import java.util.List;

public class ProjectProductInfoAdapter extends RecyclerView.Adapter<ProjectProductInfoAdapter.ViewHolder> {

    /**
     * The caller's list; the delete button removes entries from it in place.
     */
    private List<ProjectProductInfoBean> productMessagesList;
    private Context mContext;
    /**
     * Shown when the last product is deleted.
     */
    private RelativeLayout rlProjectTargetProduct;
    /**
     * Hidden when the last product is deleted.
     */
    private RelativeLayout rlProjectTargetProductImage;

    public ProjectProductInfoAdapter(RelativeLayout rlProjectTargetProduct, RelativeLayout rlProjectTargetProductImage, Context mContext, List<ProjectProductInfoBean> productMessagesList) {
        this.mContext = mContext;
        this.productMessagesList = productMessagesList;
        this.rlProjectTargetProduct = rlProjectTargetProduct;
        this.rlProjectTargetProductImage = rlProjectTargetProductImage;
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null.
        return productMessagesList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProjectProductInfoBean messages = productMessagesList.get(position);
        // Always visible here; the layout is shared with ProjectProductMessageAdapter, which never
        // touches the button.
        holder.btProductDelete.setVisibility(View.VISIBLE);
        // A null entry skips every field setter below, but the delete button is still wired.
        if (messages != null) {
            // Empty fields clear their view, so a recycled holder does not keep the previous row's
            // image or text for that field.
            if (!StringUtils.isNullOrEmpty(messages.getUrl())) {
                GlideImgManager.loadImage(mContext, messages.getUrl(), holder.ivProductImage);
            } else {
                // The clear stops any pending load for this view, so it cannot replace the
                // placeholder set next.
                Glide.clear(holder.ivProductImage);
                holder.ivProductImage.setImageResource(R.drawable.empty_photo);
            }
            if (!StringUtils.isNullOrEmpty(messages.getName())) {
                holder.tvProductName.setText(messages.getName());
            } else {
                holder.tvProductName.setText("");
            }
            if (!StringUtils.isNullOrEmpty(messages.getPrice())) {
                // The price gets a "价格：" prefix before the number formatted by CommonUtils;
                // quantity gets "数量：" with the raw value.
                holder.tvProductPrice.setText("价格：" + CommonUtils.formatNumberWithCommaSplit(messages.getPrice()));
            } else {
                holder.tvProductPrice.setText("");
            }
            if (!StringUtils.isNullOrEmpty(messages.getNumber())) {
                holder.tvProductNum.setText("数量：" + messages.getNumber());
            } else {
                holder.tvProductNum.setText("");
            }
        }
        // Removes the entry at the position this row was bound with, then rebinds every row.
        holder.btProductDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                productMessagesList.remove(position);
                notifyDataSetChanged();
                // After the last entry is removed, the two caller layouts swap visibility.
                if (productMessagesList.size() == 0) {
                    rlProjectTargetProduct.setVisibility(View.VISIBLE);
                    rlProjectTargetProductImage.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_info, parent, false);
        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivProductImage;
        private TextView tvProductName;
        private TextView tvProductPrice;
        private TextView tvProductNum;
        private Button btProductDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            ivProductImage = itemView.findViewById(R.id.ivProductImage);
            tvProductName = itemView.findViewById(R.id.tvProductName);
            tvProductPrice = itemView.findViewById(R.id.tvProductPrice);
            tvProductNum = itemView.findViewById(R.id.tvProductNum);
            btProductDelete = itemView.findViewById(R.id.btProductDelete);
        }
    }
}
