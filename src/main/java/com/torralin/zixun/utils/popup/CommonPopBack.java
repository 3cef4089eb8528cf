/*
 * Shows a small popup on the pop_sale_detail layout that asks before leaving the screen.
 * Cancelling only closes the popup. Confirming closes it and then finishes the activity passed to
 * the constructor.
 */
package com.torralin.zixun.utils.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;

public class CommonPopBack extends BasePopupWindow {
    /**
     * The activity that is finished when the user confirms.
     */
    private Activity mActivity;

    public CommonPopBack(Activity context) {
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mActivity = context;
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
        View v = getPopupViewById(R.layout.pop_sale_detail);
        Button btCancal = (Button) v.findViewById(R.id.btCancal);
        Button btSure = (Button) v.findViewById(R.id.btSure);
        // No text is set here, so the prompt comes from the layout as it stands.
        TextView tvPop = (TextView)v.findViewById(R.id.tvPop);
        btCancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed before finish, so its window is not left attached to an
                // activity that is closing.
                dismiss();
                mActivity.finish();
            }
        });
        return v;
    }
}
