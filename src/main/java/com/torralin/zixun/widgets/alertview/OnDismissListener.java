/*
 * Callback run on a dismissal, taking one untyped Object argument.
 */
package com.torralin.zixun.widgets.alertview;

public interface OnDismissListener {
    void onDismiss(Object o);
}
