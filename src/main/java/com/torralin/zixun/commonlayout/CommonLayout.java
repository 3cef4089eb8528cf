/*
 * Inflates two kinds of labelled row views and fills their name and content through CommonRealize.
 * The second kind also picks an icon from a number and shows its right-hand text only for some of
 * those numbers.
 */
package com.torralin.zixun.commonlayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torralin.zixun.R;

public class CommonLayout {

    public static View layoutType_1(Context context, String nameStr, String contentStr) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null root, the inflated view is not attached to any container, and the root's own
        // layout_ attributes are not applied.
        View layout = inflater.inflate(R.layout.view_layout_type_1, null);
        CommonRealize.setNameAndContent(layout, nameStr, contentStr);
        return layout;
    }

    public static View layoutType_2(Context context, String nameStr, String contentStr, int icon) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.view_layout_type_2, null);
        ImageView ivIcon = layout.findViewById(R.id.ivCommonIcon);
        TextView tvRight = layout.findViewById(R.id.tvCommonRight);
        CommonRealize.setNameAndContent(layout, nameStr, contentStr);
        // Icon numbers 1 to 7 each map to one drawable; any other number leaves the image view as
        // it was inflated.
        if (icon == 1) {
            ivIcon.setImageResource(R.drawable.ic_home_sp);
        } else if (icon == 2) {
            ivIcon.setImageResource(R.drawable.ic_home_lq);
        } else if (icon == 3) {
            ivIcon.setImageResource(R.drawable.ic_home_dlq);
        } else if (icon == 4) {
            ivIcon.setImageResource(R.drawable.ic_home_qr);
        } else if (icon == 5) {
            ivIcon.setImageResource(R.drawable.ic_home_rl);
        } else if (icon == 6) {
            ivIcon.setImageResource(R.drawable.ic_home_dgb);
        } else if (icon == 7) {
            ivIcon.setImageResource(R.drawable.ic_home_gb);
        }

        // Only icons 6 and 7 show tvRight. For example, icon 3 sets ic_home_dlq and hides tvRight
        // with GONE, so the text takes up no space.
        if (icon == 7 || icon == 6) {
            tvRight.setVisibility(View.VISIBLE);
        } else {
            tvRight.setVisibility(View.GONE);
        }

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return layout;
    }
}
