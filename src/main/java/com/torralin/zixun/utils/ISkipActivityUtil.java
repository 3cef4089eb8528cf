package com.torralin.zixun.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts an activity, with the Bundle as its extras. For a result, the Intent is built from context
 * and started from activity, which receives onActivityResult.
 */
public class ISkipActivityUtil {

    public static void startIntent(Context context, Class<?> cls) {
        startIntent(context, cls, null);
    }

    public static void startIntent(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startIntentForResult(Activity activity, Context context, Class<?> cls, int requestCode) {
        startIntentForResult(activity, context, cls, null, requestCode);
    }

    public static void startIntentForResult(Activity activity, Context context, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
