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
 * Subclasses name the optional hooks differently: every View hook below is the view whose tap
 * closes the popup, every Animation hook the animation that getAnimaView plays on show. All
 * default to null.
 */
public abstract class BasePopupWindow {
    protected Activity d;
    protected Context context;
    protected Context mContext;
    public PopupWindow mPopupWindow;
    private OnDismissListener onDismissListener;
    private boolean built;

    public interface OnDismissListener {
        void onDismiss();
    }

    public BasePopupWindow(Activity activity, int width, int height) {
        d = activity;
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
        View dismissView = first(a(), getClickView(), createContentView(), getBackgroundView(), createView(),
                getContentView(), getDismissView(), createRootView(), getLayoutView(), createAnimaView(),
                createPopupContent(), getLinkView(), getPlaceholderView(), createPopupContentView(),
                createPopupView(), getAnchorView(), getShowAnimaView(), createDismissView());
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
        Animation animation = first(b(), getShowAnimation(), createShowAnimation(), createAnimation(),
                getEnterAnimation(), initShowAnimation(), getInAnimation());
        View animaView = getAnimaView();
        if (animation != null && animaView != null) {
            animaView.clearAnimation();
            animaView.startAnimation(animation);
        }
    }

    @SafeVarargs
    private static <T> T first(T... hooks) {
        for (T hook : hooks) {
            if (hook != null) return hook;
        }
        return null;
    }

    protected View getPopupViewById(int layoutId) {
        return LayoutInflater.from(d).inflate(layoutId, null);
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

    // Click-to-dismiss view, under each name the subclasses use.
    protected View a() { return null; }
    protected View getClickView() { return null; }
    protected View createContentView() { return null; }
    protected View getBackgroundView() { return null; }
    protected View createView() { return null; }
    protected View getContentView() { return null; }
    protected View getDismissView() { return null; }
    protected View createRootView() { return null; }
    protected View getLayoutView() { return null; }
    protected View createAnimaView() { return null; }
    protected View createPopupContent() { return null; }
    protected View getLinkView() { return null; }
    protected View getPlaceholderView() { return null; }
    protected View createPopupContentView() { return null; }
    protected View createPopupView() { return null; }
    protected View getAnchorView() { return null; }
    protected View getShowAnimaView() { return null; }
    protected View createDismissView() { return null; }

    // Show animation, under each name the subclasses use.
    protected Animation b() { return null; }
    protected Animation getShowAnimation() { return null; }
    protected Animation createShowAnimation() { return null; }
    protected Animation createAnimation() { return null; }
    protected Animation getEnterAnimation() { return null; }
    protected Animation initShowAnimation() { return null; }
    protected Animation getInAnimation() { return null; }
}
