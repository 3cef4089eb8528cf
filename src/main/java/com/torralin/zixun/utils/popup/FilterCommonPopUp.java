/*
 * Shows a full-width filter popup with two pairs of toggle buttons, one pair choosing the
 * total-order sort_type and the other choosing is_hundred, and hands the choice back on confirm.
 * The outer class holds the four working values (two codes and their labels), and the inner
 * FilterListPopUp reads and rewrites them from its click handlers. Codes are "1", "2" or "" for no
 * choice, and each label is set together with its code. The constructor's values pre-highlight the
 * buttons, the toggles and the cancel button change the working values, and only the confirm
 * button dismisses the popup and passes the current values to the ClickListener.
 */
package com.torralin.zixun.utils.popup;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;

/**
 * 通用过滤弹出框（总量倒序/正序，百强/非百强）
 */
public class FilterCommonPopUp {

    public FilterCommonPopUp.FilterListPopUp filterListPopUp = null;
    /**
     * Current sort code: "1" for 总量倒序, "2" for 总量正序, "" when neither is chosen; is_hundred uses
     * "1" for 百强 and "2" for 非百强 the same way.
     */
    private String sort_type;
    private String is_hundred;
    private String sortName = "";
    private String hundredName = "";
    private Activity mActivity;

    /**
     * The passed codes and labels are both the starting highlight and the values reported if the
     * user confirms without touching anything.
     */
    public FilterCommonPopUp(Activity activity, String sort_type, String is_hundred, String sortName, String hundredName) {
        this.mActivity = activity;
        this.sort_type = sort_type;
        this.is_hundred = is_hundred;
        this.sortName = sortName;
        this.hundredName = hundredName;
        filterListPopUp = new FilterListPopUp(mActivity);
    }

    public class FilterListPopUp extends BasePopupWindow {
        private TextView tvCancel, tvSure;
        private Button btnAllOrder, btnAllReverseOrder, btnAddOrder, btnAddReverseOrder;
        private ClickListener listener = null;

        public FilterListPopUp(Activity context) {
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
            View contentView = getPopupViewById(R.layout.pop_city_contrast_more);
            btnAllOrder = (Button) contentView.findViewById(R.id.btnAllOrder);
            btnAllReverseOrder = (Button) contentView.findViewById(R.id.btnAllReverseOrder);
            btnAddOrder = (Button) contentView.findViewById(R.id.btnAddOrder);
            btnAddReverseOrder = (Button) contentView.findViewById(R.id.btnAddReverseOrder);
            tvCancel = (TextView) contentView.findViewById(R.id.tvCancel);
            tvSure = (TextView) contentView.findViewById(R.id.tvSure);
            RelativeLayout relativeLayout = (RelativeLayout) contentView.findViewById(R.id.pop_shadow);

            // Only "1" and "2" are recognised; null, empty or any other code leaves both sort
            // buttons as the layout inflated them.
            if (!StringUtils.isNullOrEmpty(sort_type)) {
                if (sort_type.equals("1")) {
                    btnAllOrder.setBackgroundResource(R.drawable.shape_button_city_contract_selector);
                    btnAllOrder.setTextColor(mActivity.getResources().getColor(R.color.white));
                } else if (sort_type.equals("2")) {
                    btnAllReverseOrder.setBackgroundResource(R.drawable.shape_button_city_contract_selector);
                    btnAllReverseOrder.setTextColor(mActivity.getResources().getColor(R.color.white));
                }
            }
            // Despite their names, btnAddOrder and btnAddReverseOrder carry the is_hundred choice,
            // not a sort order.
            if (!StringUtils.isNullOrEmpty(is_hundred)) {
                if (is_hundred.equals("1")) {
                    btnAddOrder.setBackgroundResource(R.drawable.shape_button_city_contract_selector);
                    btnAddOrder.setTextColor(mActivity.getResources().getColor(R.color.white));
                } else if (is_hundred.equals("2")) {
                    btnAddReverseOrder.setBackgroundResource(R.drawable.shape_button_city_contract_selector);
                    btnAddReverseOrder.setTextColor(mActivity.getResources().getColor(R.color.white));
                }
            }
            // Tapping the backdrop closes without reporting; any toggles changed so far stay in
            // the outer fields but never reach the listener.
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            btnAllOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection state is read back from the text color: color_686868 means
                    // unselected, so the buttons must start in that color for the first tap to
                    // select them. Selecting also resets btnAllReverseOrder, keeping at most one
                    // of the pair highlighted. Tapping a highlighted button clears the choice to
                    // "" and leaves the partner untouched, since it is already unselected. For
                    // example, with sort_type "2", tapping btnAllOrder turns it white, greys
                    // btnAllReverseOrder, and sets sort_type "1" and sortName "总量倒序".
                    if (btnAllOrder.getCurrentTextColor() == ContextCompat.getColor(mActivity, R.color.color_686868)) {
                        btnAllOrder.setBackgroundResource(R.drawable.shape_button_city_contract_selector);
                        btnAllOrder.setTextColor(mActivity.getResources().getColor(R.color.white));
                        btnAllReverseOrder.setBackgroundResource(R.drawable.shape_button_city_contract);
                        btnAllReverseOrder.setTextColor(mActivity.getResources().getColor(R.color.color_686868));
                        sort_type = "1";
                        sortName = "总量倒序";
                    } else {
                        btnAllOrder.setBackgroundResource(R.drawable.shape_button_city_contract);
                        btnAllOrder.setTextColor(mActivity.getResources().getColor(R.color.color_686868));
                        sort_type = "";
                        sortName = "";
                    }
                }
            });

            // Mirror of the handler above: an unselected tap sets "2" and 总量正序 and greys
            // btnAllOrder, while a tap on the highlighted button clears both values to "".
            btnAllReverseOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btnAllReverseOrder.getCurrentTextColor() == ContextCompat.getColor(mActivity, R.color.color_686868)) {
                        btnAllReverseOrder.setBackgroundResource(R.drawable.shape_button_city_contract_selector);
                        btnAllReverseOrder.setTextColor(mActivity.getResources().getColor(R.color.white));
                        btnAllOrder.setBackgroundResource(R.drawable.shape_button_city_contract);
                        btnAllOrder.setTextColor(mActivity.getResources().getColor(R.color.color_686868));
                        sort_type = "2";
                        sortName = "总量正序";
                    } else {
                        btnAllReverseOrder.setBackgroundResource(R.drawable.shape_button_city_contract);
                        btnAllReverseOrder.setTextColor(mActivity.getResources().getColor(R.color.color_686868));
                        sort_type = "";
                        sortName = "";
                    }
                }
            });

            // Same toggle pattern for is_hundred: an unselected tap sets "1" and 百强 and greys
            // btnAddReverseOrder, and a second tap clears both to "".
            btnAddOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btnAddOrder.getCurrentTextColor() == ContextCompat.getColor(mActivity, R.color.color_686868)) {
                        btnAddOrder.setBackgroundResource(R.drawable.shape_button_city_contract_selector);
                        btnAddOrder.setTextColor(mActivity.getResources().getColor(R.color.white));
                        btnAddReverseOrder.setBackgroundResource(R.drawable.shape_button_city_contract);
                        btnAddReverseOrder.setTextColor(mActivity.getResources().getColor(R.color.color_686868));
                        is_hundred = "1";
                        hundredName = "百强";
                    } else {
                        btnAddOrder.setBackgroundResource(R.drawable.shape_button_city_contract);
                        btnAddOrder.setTextColor(mActivity.getResources().getColor(R.color.color_686868));
                        is_hundred = "";
                        hundredName = "";
                    }
                }
            });

            // Selecting sets "2" and 非百强 and greys btnAddOrder; tapping the highlighted button
            // clears is_hundred and hundredName.
            btnAddReverseOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btnAddReverseOrder.getCurrentTextColor() == ContextCompat.getColor(mActivity, R.color.color_686868)) {
                        btnAddReverseOrder.setBackgroundResource(R.drawable.shape_button_city_contract_selector);
                        btnAddReverseOrder.setTextColor(mActivity.getResources().getColor(R.color.white));
                        btnAddOrder.setBackgroundResource(R.drawable.shape_button_city_contract);
                        btnAddOrder.setTextColor(mActivity.getResources().getColor(R.color.color_686868));
                        is_hundred = "2";
                        hundredName = "非百强";
                    } else {
                        btnAddReverseOrder.setBackgroundResource(R.drawable.shape_button_city_contract);
                        btnAddReverseOrder.setTextColor(mActivity.getResources().getColor(R.color.color_686868));
                        is_hundred = "";
                        hundredName = "";
                    }
                }
            });

            // Resets both pairs and all four values but neither closes the popup nor notifies
            // anyone; the cleared values reach the caller only if confirm is tapped afterwards.
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnAllOrder.setBackgroundResource(R.drawable.shape_button_city_contract);
                    btnAllOrder.setTextColor(mActivity.getResources().getColor(R.color.color_686868));
                    btnAllReverseOrder.setBackgroundResource(R.drawable.shape_button_city_contract);
                    btnAllReverseOrder.setTextColor(mActivity.getResources().getColor(R.color.color_686868));
                    btnAddOrder.setBackgroundResource(R.drawable.shape_button_city_contract);
                    btnAddOrder.setTextColor(mActivity.getResources().getColor(R.color.color_686868));
                    btnAddReverseOrder.setBackgroundResource(R.drawable.shape_button_city_contract);
                    btnAddReverseOrder.setTextColor(mActivity.getResources().getColor(R.color.color_686868));
                    is_hundred = "";
                    sort_type = "";
                    hundredName = "";
                    sortName = "";
                }
            });

            // Closes first, then reports the current working values. The listener is called
            // without a check, so setClickListener must be called before the user can tap confirm.
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listener.click(sort_type, is_hundred, sortName, hundredName);
                }
            });
            return contentView;
        }

        public void setClickListener(ClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Receives codes ("1", "2" or "") together with their labels, which are "" when no choice is
     * made in that pair.
     */
    public interface ClickListener {
        void click(String sort_type, String is_hundred, String sortName, String hundredName);
    }

}
