/*
 * Editable shareholder list where each row shows name and holding ratio and has a delete button.
 * Deleting removes the entry from the list object shared with the caller and refreshes, and when
 * the last entry goes, the add-shareholder container is shown in place of the list container.
 * Nothing in this adapter makes the list container visible again when entries are added.
 */
package com.torralin.zixun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.model.ShareholderBean;

import java.util.List;

public class CreateShareholderAdapter extends RecyclerView.Adapter<CreateShareholderAdapter.ViewHolder> {

    private Context mContext;
    private List<ShareholderBean> mList;
    /**
     * Made visible when the last shareholder is deleted.
     */
    private RelativeLayout rlProjectShareholder;
    /**
     * Hidden when the last shareholder is deleted.
     */
    private RelativeLayout rlProjectShareholderList;

    public CreateShareholderAdapter(Context mContext, List<ShareholderBean> mList, RelativeLayout rlProjectShareholder, RelativeLayout rlProjectShareholderList) {
        this.mContext = mContext;
        this.mList = mList;
        this.rlProjectShareholder = rlProjectShareholder;
        this.rlProjectShareholderList = rlProjectShareholderList;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ShareholderBean shareholderBean = mList.get(position);
        holder.tvName.setText(shareholderBean.getName());
        holder.tvRatio.setText("持股比例" + shareholderBean.getShares_ratio() + "%");
        // The listener captures the bind-time position; notifyDataSetChanged rebinds the rows, so
        // after deleting index 0 of three items the former index 1 is rebound with position 0.
        holder.btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mList.remove(position);
                notifyDataSetChanged();
                //删除最后一项，将显示添加显示页面
                if (mList.size() == 0) {
                    rlProjectShareholder.setVisibility(View.VISIBLE);
                    rlProjectShareholderList.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_shareholder, viewGroup, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName, tvRatio;
        private Button btDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvRatio = (TextView) itemView.findViewById(R.id.tvRatio);
            btDelete = (Button) itemView.findViewById(R.id.btDelete);
        }
    }

    /**
     * Replaces the backing list and redraws; delete buttons then remove from the new list.
     */
    public void setmList(List<ShareholderBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }
}
