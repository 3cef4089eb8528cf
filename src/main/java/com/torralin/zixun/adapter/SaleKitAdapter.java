/*
 * Binds sale-kit entries to a list-style widget, with a logo from a drawable resource id, a name
 * and a number on each item. Each inflated view stores its child views in a tag holder, so a
 * recycled view skips the lookups.
 */
package com.torralin.zixun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.model.SalekitBean;

import java.util.List;

public class SaleKitAdapter extends BaseAdapter {

    private List<SalekitBean> mList;

    private Context mContext;

    public SaleKitAdapter(Context context, List<SalekitBean> list) {
        this.mContext=context;
        this.mList=list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mList!=null ? mList.size() : 0;
    }

    @Override
    public SalekitBean getItem(int i) {
        // Null only for a null or empty list; an out-of-range index on a non-empty list still
        // throws.
        return mList!=null && mList.size()>0 ? mList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHoloder holoder;
        // Inflate only when there is no view to recycle; otherwise take the holder back from the
        // tag.
        if(view==null){
            holoder=new ViewHoloder();
            view= LayoutInflater.from(mContext).inflate(R.layout.item_home_sale_kit,null);
            holoder.ivItemSale=view.findViewById(R.id.ivItemSale);
            holoder.tvHomeItemSaleName=view.findViewById(R.id.tvHomeItemSaleName);
            holoder.tvHomeItemSaleNum=view.findViewById(R.id.tvHomeItemSaleNum);
            view.setTag(holoder);
        }else {
            holoder=(ViewHoloder) view.getTag();
        }

        SalekitBean bean=mList.get(position);
        // A null entry leaves a recycled view showing its previous contents.
        if(bean!=null){
            // getLogo is used as a drawable resource id.
            holoder.ivItemSale.setImageResource(bean.getLogo());
            holoder.tvHomeItemSaleName.setText(bean.getName());
            holoder.tvHomeItemSaleNum.setText(bean.getNum());
        }

        return view;
    }

    private static class ViewHoloder{
        private ImageView ivItemSale;
        private TextView tvHomeItemSaleName,tvHomeItemSaleNum;
    }
}
