/*
 * Shows a full-width popup offering two search targets and reports which one the user picked. The
 * constructor builds the inner SearchPop, whose view wires the tvSearchSale option to click1 and
 * the tvSearchCompany option to click2. Either option calls the listener, if one is set, and then
 * dismisses the popup. A tap on the rlPop area only dismisses it.
 */
package com.torralin.zixun.utils.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;

public class SearchPopUp {

    public SearchPop pop;
    private Activity mActivity;

    public SearchPopUp(Activity activity) {
        this.mActivity = activity;
        pop = new SearchPop(mActivity);
    }

    public class SearchPop extends BasePopupWindow {
        /**
         * Optional; with no listener set, both options still close the popup.
         */
        private ClickListener listener = null;

        public SearchPop(Activity context) {
            super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }

        @Override
        public View getPopupView() {
            View view = getPopupViewById(R.layout.home_sale_search_company);
            RelativeLayout rlPop = (RelativeLayout) view.findViewById(R.id.rlPop);
            TextView tvSearchSale = (TextView) view.findViewById(R.id.tvSearchSale);
            TextView tvSearchCompany = (TextView) view.findViewById(R.id.tvSearchCompany);
            // The callback runs before dismiss, so the listener sees the popup still open.
            tvSearchSale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.click1();
                    }
                    dismiss();
                }
            });
            tvSearchCompany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.click2();
                    }
                    dismiss();
                }
            });
            // Dismisses with no callback, so the caller hears nothing when the user backs out this
            // way.
            rlPop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return view;
        }

        public void setClickListener(ClickListener listener) {
            this.listener = listener;
        }

    }

    /**
     * click1 answers the tvSearchSale option and click2 the tvSearchCompany option.
     */
    public interface ClickListener {
        void click1();

        void click2();
    }

}
