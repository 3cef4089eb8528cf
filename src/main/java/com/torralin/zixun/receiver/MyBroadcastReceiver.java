package com.torralin.zixun.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered at run time for the broadcast PushReceiver sends on each push; hands it to its
 * listener.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {

    public interface ActionListener {
        void receive(Context context, Intent intent);
    }

    private ActionListener listener;

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.receive(context, intent);
        }
    }
}
