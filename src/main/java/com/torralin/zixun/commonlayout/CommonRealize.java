/*
 * Fills the name and content text views of a row inflated by CommonLayout. Content that
 * StringUtils.isNullOrEmpty flags is replaced by an empty string, so null never reaches setText
 * for the content view.
 */
package com.torralin.zixun.commonlayout;

import android.view.View;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.utils.StringUtils;

public class CommonRealize {

    public static void setNameAndContent(View layout, String name, String content) {
        TextView tvName = layout.findViewById(R.id.tvCommonName);
        TextView tvContent = layout.findViewById(R.id.tvCommonContent);

        tvName.setText(name);
        if (!StringUtils.isNullOrEmpty(content)) {
            tvContent.setText(content);
        } else {
            tvContent.setText("");
        }
    }
}
