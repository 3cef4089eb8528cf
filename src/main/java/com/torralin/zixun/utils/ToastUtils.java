/*
 * Shows messages through one shared Toast that is reused and then hidden by a delayed task. init
 * must run first, because getInstance returns null until then.
 */
package com.torralin.zixun.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtils {
    private static Toast mToast;
    /**
     * Handler() binds to the looper of the thread that loads this class, so the cancel task runs
     * on that thread.
     */
    private static Handler mHandler = new Handler();
    private static Runnable cancelToastTask = new Runnable() {
        @Override
        public void run() {
            mToast.cancel();
        }
    };
    private static Context mContext;
    private static ToastUtils mInstance = null;

    private ToastUtils(Context context) {
        mContext = context;
    }

    public static ToastUtils getInstance() {
        return mInstance;
    }

    public static void init(Context context) {
        mInstance = new ToastUtils(context);
    }

    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    public void showToast(String text) {showToast(text, 2000);}

    /**
     * Removing the pending cancel first makes each call restart the timer. Two calls 1500 ms apart
     * with 2000 ms each hide the toast 3500 ms after the first call.
     */
    public void showToast(String text, int duration) {
        mHandler.removeCallbacks(cancelToastTask);
        if (mToast != null) {
            mToast.setText(text);
        } else {
            mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        }
        mHandler.postDelayed(cancelToastTask, duration);
        mToast.show();
    }
}
