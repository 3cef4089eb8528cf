/*
 * Switches the status bar to dark icons, or makes it transparent, across Android versions.
 * StatusBarLightMode tries MIUISetStatusBarLightMode, then FlymeSetStatusBarLightMode, then the
 * standard light-status-bar flag on API 23 and above, and returns an int constant naming the path
 * that worked. Both vendor methods look up hidden fields or methods by name and swallow every
 * exception, so where those are absent they return false. transparencyBar is independent and
 * changes only the bar background and layout flags.
 */
package com.torralin.zixun.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {
        /**
         * These are the return codes of StatusBarLightMode: OTHER means no path applied, and M
         * means the API 23 system flag was used.
         */
        private static final int MIUI = 1;
        private static final int FLYME = 2;
        private static final int M = 3;
        private static final int OTHER = 0;


        public static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
            boolean result = false;
            if (window != null) {
                try {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // If either field is absent, getDeclaredField throws, and the catch leaves
                    // result false.
                    Field darkFlag = WindowManager.LayoutParams.class
                            .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    Field meizuFlags = WindowManager.LayoutParams.class
                            .getDeclaredField("meizuFlags");
                    darkFlag.setAccessible(true);
                    meizuFlags.setAccessible(true);
                    int bit = darkFlag.getInt(null);
                    int value = meizuFlags.getInt(lp);
                    // Only the one bit changes: with bit 0x200 and value 0x1, dark gives 0x201,
                    // and clearing gives 0x1 again.
                    if (dark) {
                        value |= bit;
                    } else {
                        value &= ~bit;
                    }
                    meizuFlags.setInt(lp, value);
                    window.setAttributes(lp);
                    result = true;
                } catch (Exception e) {

                }
            }
            return result;
        }

        public static boolean MIUISetStatusBarLightMode(Activity activity, boolean darkmode) {
            boolean result = false;
            Window window = activity.getWindow();
            if (window != null) {

                Class clazz = window.getClass();
                try {
                    int darkModeFlag = 0;
                    // Class.forName throws when this class is missing, which sends control to the
                    // catch with result false.
                    Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                    Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                    darkModeFlag = field.getInt(layoutParams);
                    // setExtraFlags takes a value and a mask. Passing the flag as both sets it,
                    // and passing 0 with the flag as mask clears only that bit.
                    Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                    if (darkmode) {
                        extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                    } else {
                        extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                    }
                    // Success is recorded before the API 23 step, so the return value reflects
                    // only the reflective call.
                    result = true;
                    //同时设置系统API的浅色状态栏标志
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On API 23 and above the standard flag is also set. Leaving dark mode
                        // resets all system UI visibility flags to 0, which drops any others set
                        // earlier.
                        if (darkmode) {
                            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        } else {
                            activity.getWindow().getDecorView().setSystemUiVisibility(0);
                        }
                    }
                } catch (Exception e) {

                }
            }

            return result;
        }


        public static int StatusBarLightMode(Activity activity) {
            int result = OTHER;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The first path that reports success wins, so the later ones are skipped. Below
                // KitKat nothing is tried and OTHER is returned.
                if (MIUISetStatusBarLightMode(activity, true)) {
                    result = MIUI;
                } else if (FlymeSetStatusBarLightMode(activity.getWindow(), true)) {
                    result = FLYME;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    result = M;
                }
            }

            return result;
        }
    /**
     * On API 21 and above the translucent flag is cleared so the window can paint a transparent
     * bar colour, which needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS; layout stable plus fullscreen
     * puts content under the bar. API 19 and 20 only get the translucent flag, and below 19
     * nothing changes.
     */
    @TargetApi(19)
    public static  void transparencyBar(Activity activity) {
        int version = Build.VERSION.SDK_INT;
        // 5.0及以上
        if (version >= 21) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = activity.getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (version >= 19) {
            // 4.4 到 5.0
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
