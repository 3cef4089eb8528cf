package com.torralin.zixun.dev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;

/** Delivers a pass-through push message to the app's PushMessageReceiver, as the push service would. */
public final class Push {
    private Push() {
    }

    public static void deliver(String content) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(content);
        message.setPassThrough(1);
        MiPushClient.deliver(RuntimeEnvironment.getApplication(), new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
    }

    /**
     * Delivers the message, then taps the newest notification the app posted for it, as the user does: sends its
     * content intent (the host then starts what it opens) and clears it if it clears on a tap. Returns the
     * notification's title and text, or null when the app posted none.
     */
    public static String deliverAndTap(String content) throws PendingIntent.CanceledException {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Set<String> before = new HashSet<>();
        for (StatusBarNotification s : shadowOf(nm).getActiveNotifications()) before.add(s.getKey());
        deliver(content);
        shadowOf(Looper.getMainLooper()).idle();
        StatusBarNotification newest = null;
        for (StatusBarNotification s : shadowOf(nm).getActiveNotifications()) {
            if (!before.contains(s.getKey()) && (newest == null || s.getNotification().when >= newest.getNotification().when)) newest = s;
        }
        if (newest == null) return null;
        Notification n = newest.getNotification();
        if (n.contentIntent != null) n.contentIntent.send();
        if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) nm.cancel(newest.getTag(), newest.getId());
        CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE), text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
        return ((title == null ? "" : title) + " " + (text == null ? "" : text)).trim();
    }
}
