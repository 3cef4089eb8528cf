// Stand-in for the Xiaomi push SDK (not served by any registry): the receiver the app extends.
// onReceive hands a MiPushCommandMessage extra to onCommandResult (and a register result also to
// onReceiveRegisterResult), and a MiPushMessage extra to onNotificationMessageArrived (action
// MESSAGE_ARRIVED), onReceivePassThroughMessage (passThrough 1) or onNotificationMessageClicked.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String EXTRA_MESSAGE = "mipush_message";
    public static final String EXTRA_COMMAND = "mipush_command";

    @Override
    public void onReceive(Context context, Intent intent) {
        Serializable s = intent.getSerializableExtra(EXTRA_COMMAND);
        if (s instanceof MiPushCommandMessage) {
            MiPushCommandMessage command = (MiPushCommandMessage) s;
            if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) onReceiveRegisterResult(context, command);
            onCommandResult(context, command);
            return;
        }
        s = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (!(s instanceof MiPushMessage)) return;
        MiPushMessage message = (MiPushMessage) s;
        if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) onNotificationMessageArrived(context, message);
        else if (message.getPassThrough() == 1) onReceivePassThroughMessage(context, message);
        else onNotificationMessageClicked(context, message);
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
