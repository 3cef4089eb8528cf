// Stand-in for the Xiaomi push SDK (not served by any registry): registration, alias and
// unregistration kept in the app's process (SharedPreferences "mipush_standin"). Each command's
// result goes to the app's PushMessageReceiver subclasses declared in the manifest; deliver(..)
// is also how the host hands them a push message.
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.UUID;

public abstract class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";
    public static final String COMMAND_SET_ACCOUNT = "set-account";
    public static final String COMMAND_UNSET_ACCOUNT = "unset-account";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";
    public static final String COMMAND_SET_ACCEPT_TIME = "accept-time";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush_standin", Context.MODE_PRIVATE);
    }

    /** Stores the app id and key, keeps (or makes) this install's registration id and reports it. */
    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences p = prefs(context);
        String regId = p.getString("reg_id", null);
        // The registration id is a random UUID made on the device and kept until unregisterPush
        // clears it, unlike the Xiaomi SDK, which gets it from its push servers.
        if (regId == null) regId = UUID.randomUUID().toString();
        p.edit().putString("app_id", appId).putString("app_key", appKey).putString("reg_id", regId).apply();
        Logger.log("registerPush appId=" + appId + " regId=" + regId, null);
        sendCommand(context, COMMAND_REGISTER, regId);
    }

    public static void unregisterPush(Context context) {
        // Only clears the local preferences, so the next registerPush makes a new id; the Xiaomi
        // SDK unregisters with its servers.
        prefs(context).edit().clear().apply();
        Logger.log("unregisterPush", null);
    }

    public static void setAlias(Context context, String alias, String category) {
        prefs(context).edit().putString("alias", alias).apply();
        sendCommand(context, COMMAND_SET_ALIAS, alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        prefs(context).edit().remove("alias").apply();
        sendCommand(context, COMMAND_UNSET_ALIAS, alias);
    }

    public static void clearNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancelAll();
    }

    private static void sendCommand(Context context, String command, String argument) {
        // Every command reports ErrorCode.SUCCESS without any server call, whereas the Xiaomi SDK
        // reports the server's answer, which can fail.
        MiPushCommandMessage message = new MiPushCommandMessage(command, Arrays.asList(argument), ErrorCode.SUCCESS, null);
        deliver(context, new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).putExtra(PushMessageReceiver.EXTRA_COMMAND, message));
    }

    /** Sends intent explicitly to each PushMessageReceiver subclass the app's manifest declares. */
    public static void deliver(Context context, Intent intent) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
            if (info.receivers == null) return;
            for (ActivityInfo receiver : info.receivers) {
                Class<?> c;
                try {
                    c = Class.forName(receiver.name);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                if (PushMessageReceiver.class.isAssignableFrom(c))
                    context.sendBroadcast(new Intent(intent).setClassName(context, receiver.name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log("deliver failed", e);
        }
    }
}
