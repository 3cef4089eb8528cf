// Stand-in for the Xiaomi push SDK (not served by any registry): keeps the app's LoggerInterface and
// writes the stand-in client's log lines to it.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    private static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface newLogger) {
        logger = newLogger;
    }

    static void log(String content, Throwable t) {
        LoggerInterface l = logger;
        if (l == null) return;
        if (t == null) l.log(content);
        else l.log(content, t);
    }
}
