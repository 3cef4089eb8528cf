/*
 * Static helpers read and write clipboard text, using the ClipData API on API 11 and above and the
 * plain text API below that. Both public methods call instance() first, which lazily caches a
 * ClipboardManager in one of two static fields. Whichever Context is passed first supplies the
 * cached service for all later calls.
 */
package com.torralin.zixun.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

/**
 * 剪切板Utils
 */

public class ClipboardUtils {
    /**
     * 获取剪切板的文本
     *
     * @return clipboard中的文本
     */
    @SuppressWarnings("deprecation")
    public static CharSequence getText(Context context) {
        // All clip items are concatenated with no separator. coerceToText turns non-text items,
        // such as URIs or intents, into text.
        StringBuilder builder = new StringBuilder();
        boolean currentVersion = isNew();
        instance(context);
        if (currentVersion) {
            // When there is no primary clip, the method returns an empty string rather than null.
            if (!mNewCliboardManager.hasPrimaryClip()) {
                return builder.toString();
            }
            ClipData clipData = mNewCliboardManager.getPrimaryClip();
            int count = clipData.getItemCount();
            for (int i = 0; i < count; i++) {
                CharSequence str = clipData.getItemAt(i).coerceToText(context);
                builder.append(str);
            }

        } else {
            builder.append(mClipboardManager.getText());
        }

        return builder.toString();
    }

    /**
     * 根据不同版本实例化对应的ClipboardManager
     *
     * @param context
     */
    private static void instance(Context context) {
        // Only the field matching the running API level is ever filled, and it is filled only on
        // its first use.
        if (isNew()) {
            if (mNewCliboardManager == null) {
                mNewCliboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            }
        } else {
            if (mClipboardManager == null) {
                mClipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            }
        }
    }

    /**
     * 判断当前系统版本是否为 API 11 及以上
     *
     * @return
     */
    private static boolean isNew() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * 设置剪切板中的文本
     *
     * @param text
     */
    @SuppressWarnings("deprecation")
    public static void setText(Context context, CharSequence text) {
        boolean currentVersion = isNew();
        instance(context);
        if (currentVersion) {
            // "simple text" is the clip's user-visible label. The content itself is stored as
            // plain text.
            ClipData clipData = ClipData.newPlainText("simple text", text);
            mNewCliboardManager.setPrimaryClip(clipData);
        } else {
            mClipboardManager.setText(text);
        }
    }

    /**
     * These static fields are shared by every call and stay holding the first Context's service
     * for the life of the process.
     */
    private static ClipboardManager mNewCliboardManager;
    private static ClipboardManager mClipboardManager;
}
