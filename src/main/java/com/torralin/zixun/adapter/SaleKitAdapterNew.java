/*
 * Binds sale-kit entries as a name and a number, without a logo. The number's text colour depends
 * on the entry id. Inflated views keep their child views in a tag holder for reuse.
 */
package com.torralin.zixun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.model.SalekitBean;

import java.util.List;

public class SaleKitAdapterNew extends BaseAdapter {

    private List<SalekitBean> mList;

    private Context mContext;

    public SaleKitAdapterNew(Context context, List<SalekitBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public SalekitBean getItem(int i) {
        // Null only for a null or empty list; an out-of-range index on a non-empty list still
        // throws.
        return mList != null && mList.size() > 0 ? mList.get(i) : null;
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
        if (view == null) {
            holoder = new ViewHoloder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_home_sale_kit_new, null);
            holoder.tvHomeItemSaleName = view.findViewById(R.id.tvHomeItemSaleName);
            holoder.tvHomeItemSaleNum = view.findViewById(R.id.tvHomeItemSaleNum);

            view.setTag(holoder);
        } else {
            holoder = (ViewHoloder) view.getTag();
        }

        SalekitBean bean = mList.get(position);
        if (bean != null) {
            holoder.tvHomeItemSaleName.setText(bean.getName());
            holoder.tvHomeItemSaleNum.setText(bean.getNum());

            // Id 1 gets color_fe332d and every other id color_007aff; both branches set a colour,
            // so a recycled view never keeps the colour of an earlier item.
            if(bean.getId()==1){

                holoder.tvHomeItemSaleNum.setTextColor(mContext.getResources().getColor(R.color.color_fe332d));
            }else {
                holoder.tvHomeItemSaleNum.setTextColor(mContext.getResources().getColor(R.color.color_007aff));
            }
        }

        return view;
    }

    private static class ViewHoloder {
        private TextView tvHomeItemSaleName, tvHomeItemSaleNum;
    }
}
