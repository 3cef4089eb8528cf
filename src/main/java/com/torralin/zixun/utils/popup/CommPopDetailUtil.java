/*
 * Shows a small confirmation popup, with a deletion prompt, for removing one row view from a
 * LinearLayout. The layout and the view to remove are given to the constructor. Confirming removes
 * the view and then dismisses the popup; cancelling only dismisses it.
 */
package com.torralin.zixun.utils.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;

public class CommPopDetailUtil extends BasePopupWindow {
    private Activity mActivity;
    private View view2;
    private LinearLayout linearLayout;

    /**
     * linearLayout and view2 are held until confirmation, so view2 should still be a child of
     * linearLayout when the user confirms.
     */
    public CommPopDetailUtil(Activity context, LinearLayout linearLayout, View view2) {
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mActivity = context;
        this.linearLayout = linearLayout;
        this.view2 = view2;
    }

    @Override
    protected View getClickToDismissView() {
        return null;
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getAnimaView() {
        return null;
    }

    @Override
    public View getPopupView() {
        // Uses the same pop_sale_detail layout as CommonPopBack but sets its own prompt text.
        View v = getPopupViewById(R.layout.pop_sale_detail);
        Button btCancal = (Button) v.findViewById(R.id.btCancal);
        Button btSure = (Button) v.findViewById(R.id.btSure);
        TextView tvPop = v.findViewById(R.id.tvPop);
        tvPop.setText("请确定是否删除?");
        btCancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The removal happens before the dismiss, so the row is gone by the time the popup
                // closes.
                linearLayout.removeView(view2);
                dismiss();
            }
        });
        return v;
    }
}
