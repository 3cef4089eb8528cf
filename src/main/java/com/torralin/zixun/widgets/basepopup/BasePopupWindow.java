package com.torralin.zixun.widgets.basepopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.PopupWindow;

/**
 * Base of the app's popups. A subclass builds its content in getPopupView (usually from
 * getPopupViewById); the content is built when the popup is first shown, so the subclass's own
 * fields are set by then. The window is mPopupWindow, shown through showPopupWindowAsDropDown or
 * mPopupWindow.showAtLocation.
 * <p>
 * Optional hooks: getClickToDismissView is the view whose tap closes the popup, initShowAnimation
 * the animation that getAnimaView plays on show. Both default to null.
 */
public abstract class BasePopupWindow {
    protected Activity mActivity;
    protected Context context;
    protected Context mContext;
    public PopupWindow mPopupWindow;
    private OnDismissListener onDismissListener;
    private boolean built;

    public interface OnDismissListener {
        void onDismiss();
    }

    public BasePopupWindow(Activity activity, int width, int height) {
        mActivity = activity;
        context = activity;
        mContext = activity;
        mPopupWindow = new PopupWindow(width, height) {
            @Override
            public void showAtLocation(View parent, int gravity, int x, int y) {
                build();
                super.showAtLocation(parent, gravity, x, y);
                startShowAnimation();
            }

            @Override
            public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
                build();
                super.showAsDropDown(anchor, xoff, yoff, gravity);
                startShowAnimation();
            }
        };
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
    }

    protected abstract View getPopupView();

    protected abstract View getAnimaView();

    private void build() {
        if (built) return;
        built = true;
        View popupView = getPopupView();
        popupView.setFocusableInTouchMode(true);
        mPopupWindow.setContentView(popupView);
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    private void startShowAnimation() {
        Animation animation = initShowAnimation();
        View animaView = getAnimaView();
        if (animation != null && animaView != null) {
            animaView.clearAnimation();
            animaView.startAnimation(animation);
        }
    }

    protected View getPopupViewById(int layoutId) {
        return LayoutInflater.from(mActivity).inflate(layoutId, null);
    }

    public void showPopupWindowAsDropDown(View anchor) {
        mPopupWindow.showAsDropDown(anchor);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    /** The view whose tap closes the popup; none by default. */
    protected View getClickToDismissView() {
        return null;
    }

    /** The animation getAnimaView plays when the popup shows; none by default. */
    protected Animation initShowAnimation() {
        return null;
    }
}
