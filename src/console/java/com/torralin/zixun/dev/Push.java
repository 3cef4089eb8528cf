package com.torralin.zixun.dev;

import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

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
}
