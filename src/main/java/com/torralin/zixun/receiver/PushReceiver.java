/*
 * Handles events from the Xiaomi push SDK: results of registration, alias, account, topic and
 * accept-time commands, notification arrival and clicks, and pass-through messages. Successful
 * command results are copied into instance fields, and a successful registration also stores the
 * id through UserUtils and binds an alias when a user is logged in. Each pass-through message
 * first fires an app-wide broadcast, then its JSON content is parsed into a PushReceiverBean whose
 * msg_type picks a detail screen. showNotification then posts a notification whose tap opens a
 * three-activity stack: the package's launch activity, MainActivity, then that detail screen
 * carrying the message's ids.
 */
package com.torralin.zixun.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.torralin.zixun.R;
import com.torralin.zixun.core.CustomApplication;
import com.torralin.zixun.model.PushReceiverBean;
import com.torralin.zixun.ui.HomeSalesLeadsDetailActivity;
import com.torralin.zixun.ui.MainActivity;
import com.torralin.zixun.ui.ProjectContractManagerDetailActivity;
import com.torralin.zixun.ui.ProjectManagerDetailActivity;
import com.torralin.zixun.ui.ProjectSchedulePlanDetailActivity;
import com.torralin.zixun.ui.message.MessageProjectUpdateDetailActivity;
import com.torralin.zixun.ui.strategynew.StrategyManagerNewActivity;
import com.torralin.zixun.ui.strategynew.customernews.CustomerNewsDetailActivity;
import com.torralin.zixun.ui.strategynew.plan.aim.TenderingPlanSchedulePlanDetailActivity;
import com.torralin.zixun.utils.ApiUtil;
import com.torralin.zixun.utils.L;
import com.torralin.zixun.utils.UserUtils;
import com.google.gson.Gson;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 小米推送事件处理
 */
public class PushReceiver extends PushMessageReceiver {
    /* 注册ID */
    private String mRegId;
    /* 订阅ID */
    private String mTopic;
    /* 别名 */
    private String mAlias;
    /* 开始时间 */
    private String mStartTime;
    /* 结束时间 */
    private String mEndTime;
    /* 帐号 */
    private String mAccount;
    /**
     * Replaced by a new instance on every pass-through message just before parsing, so no parser
     * state carries over between messages.
     */
    private Gson gson;

    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
        // "hh" is the 12-hour clock and the pattern has no AM/PM marker, so 14:05:09 on March 2
        // formats as "03-02 02:05:09", the same as 02:05:09 that morning.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        return format.format(new Date());
    }

    /**
     * 发送通知，并携带三个Intent，点击通知跳转到目标Activity，返回键返回到MainActivity
     *
     * @param context 上下文
     * @param title   标题
     * @param desc    描述
     * @param intents Intent参数
     */
    private void showNotification(Context context, String title, String desc, Intent[] intents) {
        // One string serves as both the channel id and its user-visible name, so every
        // notification from this receiver shares a single channel.
        String NOTIFICATION_CHANNEL_NAME = "PUSH_NOTIFY_ID";
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The cast keeps only the low 32 bits of the millisecond clock, so the id can be negative;
        // two messages handled within the same millisecond get the same id, and the second notify
        // replaces the first.
        int notificationId = (int) System.currentTimeMillis();
        // Channels exist only from Android O, so that path builds a channel-bound Notification
        // while older releases use NotificationCompat without one.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not change its importance, so
            // IMPORTANCE_HIGH applies only on the first creation; later calls leave the user's
            // settings in place.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_NAME, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
                // setChannelId ties this notification to the channel created just above; without
                // it, a notification posted on O or later is not shown.
                Notification notification = new Notification.Builder(context)
                        .setChannelId(NOTIFICATION_CHANNEL_NAME)
                        .setContentTitle(title)
                        .setContentText(desc)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setVisibility(Notification.VISIBILITY_PUBLIC)
                        .build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击可以清除
                notification.defaults |= Notification.DEFAULT_SOUND;// 声音提示
                notification.defaults |= Notification.DEFAULT_VIBRATE;// 震动提示
                // The request code is the notification id, so each live notification keeps its
                // own PendingIntent. Intent equality ignores extras, so a shared code would let
                // FLAG_UPDATE_CURRENT give both the newer key_id.
                notification.contentIntent = PendingIntent.getActivities(context, notificationId, intents, PendingIntent.FLAG_UPDATE_CURRENT);
                if (notificationManager != null) {
                    notificationManager.notify(notificationId, notification);
                }
            }
        } else {
            // Builds the same title, text, icon, intents and request code as the O path, but
            // through the support builder, which has no channel.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(title)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText(desc)
                    .setVisibility(Notification.VISIBILITY_PUBLIC);
            //获取PendingIntent
            PendingIntent mainPendingIntent = PendingIntent.getActivities(context, notificationId, intents, PendingIntent.FLAG_UPDATE_CURRENT);
            // Uses the same notification id as request code, matching the O path, so each
            // notification keeps its own extras.
            builder.setContentIntent(mainPendingIntent);
            // 自动取消
            builder.setAutoCancel(true);
            // 设置提示音
            builder.setDefaults(Notification.DEFAULT_SOUND);
            // 设置震动（覆盖上面的提示音设置）
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            // The id from currentTimeMillis is passed here too, so notifications are stacked
            // rather than replaced unless the ids collide.
            notificationManager.notify(notificationId, builder.build());
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        // Each branch acts only on a successful result; arguments are read positionally, and a
        // missing one becomes null rather than throwing.
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Most commands carry their value in the first argument; only the accept-time command uses
        // the second as well.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            // A successful registration is the point where the device can receive pushes, so the
            // id is stored and, when possible, the alias is bound.
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                mRegId = cmdArg1;
                UserUtils.setRegId(mRegId);
                // The alias is bound only for a logged-in user, those with an id above zero, and
                // is built as company code, hyphen, user id; code "A1" with user 42 gives "A1-42".
                if (UserUtils.getUserId() > 0) {
                    MiPushClient.setAlias(CustomApplication.getInstance(), ApiUtil.getCompanyCode() + "-" + UserUtils.getUserId(), null);
                }
                Log.i("pushlog", "小米推送注册ID：" + mRegId);
            }
        } else if (MiPushClient.COMMAND_SET_ALIAS.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                mAlias = cmdArg1;
            }
        } else if (MiPushClient.COMMAND_UNSET_ALIAS.equals(command)) {
            // Success of an unset also stores its argument, so mAlias holds the last alias named
            // by either alias command, and mAccount and mTopic below follow the same pattern.
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                mAlias = cmdArg1;
            }
        } else if (MiPushClient.COMMAND_SET_ACCOUNT.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                mAccount = cmdArg1;
            }
        } else if (MiPushClient.COMMAND_UNSET_ACCOUNT.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                mAccount = cmdArg1;
            }
        } else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                mTopic = cmdArg1;
            }
        } else if (MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                mTopic = cmdArg1;
            }
        } else if (MiPushClient.COMMAND_SET_ACCEPT_TIME.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                // The accept-time command reports the start of the window in the first argument
                // and the end in the second.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        } else {
            message.getReason();
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // A topic takes precedence: the alias is recorded only when the message carries no topic.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // Same precedence as on arrival: a topic is recorded if present, otherwise the alias.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    /**
     * 透传消息，Message数据格式为\
     * {msg_id:'',pid:'',msg_type:''}
     *
     * @param context 本地的Application的上下文
     * @param message 透传消息
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.i("pushlog", "信息为：" + message.toString());

        // The broadcast goes out before the content is parsed, so listeners hear of every
        // pass-through message, including types that post no notification.
        Intent intent = new Intent();
        intent.setAction("com.torralin.myBroadcastReceiver");
        context.sendBroadcast(intent);
        L.d(message.toString());
        /* [msg_id:msg_id,pid:pid,msg_type:msg_type] */
        gson = new Gson();
        // The message content is parsed as JSON into the bean; msg_type alone decides which detail
        // screen, if any, the notification opens, and types in no group below, such as 1 or 40,
        // post nothing.
        PushReceiverBean pushReceiverBean = gson.fromJson(message.getContent(), PushReceiverBean.class);
        // 根据不同的类型，跳转不同的详情页
        int msg_type = pushReceiverBean.getMsg_type();

        // 销售线索
        if (msg_type == 2 ||
                msg_type == 3 ||
                msg_type == 4 ||
                msg_type == 5 ||
                msg_type == 6 ||
                msg_type == 7 ||
                msg_type == 8 ||
                msg_type == 9 ||
                msg_type == 10 ||
                msg_type == 11 ||
                msg_type == 12 ||
                msg_type == 13 ||
                msg_type == 14 ||
                msg_type == 15) {
            // Types 2 to 15 open the sales-lead detail screen; pid becomes key_id and msg_id
            // becomes key_case_id.
            Intent tagIntent = context.getPackageManager().getLaunchIntentForPackage("com.torralin.zixun");
            Intent mainIntent = new Intent(context, MainActivity.class);
            // NEW_TASK is required to start activities from a receiver's context, and
            // RESET_TASK_IF_NEEDED lets the launch entry reset an existing task for the app.
            tagIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // 跳入目标Activity
            Intent intentClass = new Intent(context, HomeSalesLeadsDetailActivity.class);
            intentClass.putExtra("key_id", pushReceiverBean.getPid());
            intentClass.putExtra("key_case_id", pushReceiverBean.getMsg_id());
            // Array order is the back stack: the last intent is shown, and Back walks to
            // MainActivity and then the launch activity.
            Intent intents[] = new Intent[]{tagIntent, mainIntent, intentClass};
            showNotification(context, message.getTitle(), message.getDescription(), intents);
        }

        // These if blocks are not chained, but their type sets do not overlap, so at most one
        // notification is posted per message.
        if (msg_type == 16 ||
                msg_type == 17 ||
                msg_type == 18 ||
                msg_type == 19 ||
                msg_type == 20 ||
                msg_type == 21) {
            Intent tagIntent = context.getPackageManager().getLaunchIntentForPackage("com.torralin.zixun");
            Intent mainIntent = new Intent(context, MainActivity.class);
            tagIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // 跳入目标Activity
            Intent intentClass = new Intent(context, ProjectSchedulePlanDetailActivity.class);
            intentClass.putExtra("key_id", pushReceiverBean.getPid());
            intentClass.putExtra("key_case_id", pushReceiverBean.getMsg_id());
            Intent intents[] = new Intent[]{tagIntent, mainIntent, intentClass};
            showNotification(context, message.getTitle(), message.getDescription(), intents);
        }
        // Types 29, 31, 32 and 33 open the project detail screen, the same screen type 41 opens
        // further down.
        if (msg_type == 29 ||
                msg_type == 31 ||
                msg_type == 32 ||
                msg_type == 33) {
            Intent tagIntent = context.getPackageManager().getLaunchIntentForPackage("com.torralin.zixun");
            Intent mainIntent = new Intent(context, MainActivity.class);
            tagIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // 跳入目标Activity
            Intent intentClass = new Intent(context, ProjectManagerDetailActivity.class);
            intentClass.putExtra("key_id", pushReceiverBean.getPid());
            intentClass.putExtra("key_case_id", pushReceiverBean.getMsg_id());
            Intent intents[] = new Intent[]{tagIntent, mainIntent, intentClass};
            showNotification(context, message.getTitle(), message.getDescription(), intents);
        }
        // Types 30 and 34 open the contract detail screen.
        if (msg_type == 30 || msg_type == 34) {
            Intent tagIntent = context.getPackageManager().getLaunchIntentForPackage("com.torralin.zixun");
            Intent mainIntent = new Intent(context, MainActivity.class);
            tagIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // 跳入目标Activity
            Intent intentClass = new Intent(context, ProjectContractManagerDetailActivity.class);
            intentClass.putExtra("key_id", pushReceiverBean.getPid());
            intentClass.putExtra("key_case_id", pushReceiverBean.getMsg_id());
            Intent intents[] = new Intent[]{tagIntent, mainIntent, intentClass};
            showNotification(context, message.getTitle(), message.getDescription(), intents);
        }
        // Types 22 to 27 open the tendering-plan schedule detail screen.
        if (msg_type == 22 ||
                msg_type == 23 ||
                msg_type == 24 ||
                msg_type == 25 ||
                msg_type == 26 ||
                msg_type == 27) {
            Intent tagIntent = context.getPackageManager().getLaunchIntentForPackage("com.torralin.zixun");
            Intent mainIntent = new Intent(context, MainActivity.class);
            tagIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // 跳入目标Activity
            Intent intentClass = new Intent(context, TenderingPlanSchedulePlanDetailActivity.class);
            intentClass.putExtra("key_id", pushReceiverBean.getPid());
            intentClass.putExtra("key_case_id", pushReceiverBean.getMsg_id());
            Intent intents[] = new Intent[]{tagIntent, mainIntent, intentClass};
            showNotification(context, message.getTitle(), message.getDescription(), intents);
        }
        // Types 28, 35 to 39 and 48 open the strategy screen, the same one type 42 opens below.
        if (msg_type == 28 ||
                msg_type == 35 ||
                msg_type == 36 ||
                msg_type == 37 ||
                msg_type == 38 ||
                msg_type == 39 ||
                msg_type == 48) {
            Intent tagIntent = context.getPackageManager().getLaunchIntentForPackage("com.torralin.zixun");
            Intent mainIntent = new Intent(context, MainActivity.class);
            tagIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // 跳入目标Activity
            Intent intentClass = new Intent(context, StrategyManagerNewActivity.class);
            intentClass.putExtra("key_id", pushReceiverBean.getPid());
            intentClass.putExtra("key_case_id", pushReceiverBean.getMsg_id());
            Intent intents[] = new Intent[]{tagIntent, mainIntent, intentClass};
            showNotification(context, message.getTitle(), message.getDescription(), intents);
        }
        // From here the branches form one else-if chain over types 41 to 47, still disjoint from
        // the groups above.
        if (msg_type == 41) {
            // 获取首页Intent，并给其添加上Flag
            Intent tagIntent = context.getPackageManager().getLaunchIntentForPackage("com.torralin.zixun");
            Intent mainIntent = new Intent(context, MainActivity.class);
            tagIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // 跳入目标Activity
            Intent intentClass = new Intent(context, ProjectManagerDetailActivity.class);
            intentClass.putExtra("key_id", pushReceiverBean.getPid());
            intentClass.putExtra("key_case_id", pushReceiverBean.getMsg_id());
            Intent intents[] = new Intent[]{tagIntent, mainIntent, intentClass};
            showNotification(context, message.getTitle(), message.getDescription(), intents);
        } else if (msg_type == 42) {
            // 获取首页Intent，并给其添加上Flag
            Intent tagIntent = context.getPackageManager().getLaunchIntentForPackage("com.torralin.zixun");
            Intent mainIntent = new Intent(context, MainActivity.class);
            tagIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // 跳入目标Activity
            Intent intentClass = new Intent(context, StrategyManagerNewActivity.class);
            intentClass.putExtra("key_id", pushReceiverBean.getPid());
            intentClass.putExtra("key_case_id", pushReceiverBean.getMsg_id());
            Intent intents[] = new Intent[]{tagIntent, mainIntent, intentClass};
            showNotification(context, message.getTitle(), message.getDescription(), intents);
        } else if (msg_type == 43 ||
                msg_type == 44 ||
                msg_type == 45 ||
                msg_type == 46) {
            // 获取首页Intent，并给其添加上Flag
            Intent tagIntent = context.getPackageManager().getLaunchIntentForPackage("com.torralin.zixun");
            Intent mainIntent = new Intent(context, MainActivity.class);
            tagIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // 跳入目标Activity
            Intent intentClass = new Intent(context, MessageProjectUpdateDetailActivity.class);
            // Project-update details get only key_id; unlike the earlier groups, no key_case_id
            // extra is added, and type 47 below does the same.
            intentClass.putExtra("key_id", pushReceiverBean.getPid());
            Intent intents[] = new Intent[]{tagIntent, mainIntent, intentClass};
            showNotification(context, message.getTitle(), message.getDescription(), intents);
        } else if (msg_type == 47) {
            // 获取首页Intent，并给其添加上Flag
            Intent tagIntent = context.getPackageManager().getLaunchIntentForPackage("com.torralin.zixun");
            Intent mainIntent = new Intent(context, MainActivity.class);
            tagIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // 跳入目标Activity
            Intent intentClass = new Intent(context, CustomerNewsDetailActivity.class);
            // Customer-news details receive only the pid as key_id.
            intentClass.putExtra("key_id", pushReceiverBean.getPid());
            Intent intents[] = new Intent[]{tagIntent, mainIntent, intentClass};
            showNotification(context, message.getTitle(), message.getDescription(), intents);
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // Same positional argument reading as onCommandResult, but only the registration command
        // is handled and only its id is recorded.
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                // Only the field is set here; persisting the id and binding the alias happen in
                // onCommandResult.
                mRegId = cmdArg;
            }
        } else {
            message.getReason();
        }
    }
}
