// Stand-in for Acp (com.mylhyl.acp, not served by any registry): answers a permission request as Acp does:
// onGranted() at once when all are held; else it asks the system for the missing ones (the permission dialog,
// through a fragment of the asking screen, as Acp's own screen would) and answers once the user has chosen:
// onGranted(), or onDenied(the refused ones).
package com.mylhyl.acp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Acp {
    private final Context context;

    private Acp(Context context) {
        this.context = context;
    }

    public static Acp getInstance(Context context) {
        return new Acp(context);
    }

    public void request(AcpOptions options, AcpListener listener) {
        List<String> denied = new ArrayList<>();
        for (String permission : options.getPermissions())
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) denied.add(permission);
        if (denied.isEmpty()) {
            listener.onGranted();
        } else if (context instanceof FragmentActivity) {
            Asker asker = new Asker();
            asker.listener = listener;
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(asker, "acp").commitNowAllowingStateLoss();
            asker.requestPermissions(denied.toArray(new String[0]), 1);
        } else {
            listener.onDenied(denied);
        }
    }

    /** Asks the system for the permissions and hands the user's answer to the listener. */
    public static class Asker extends Fragment {
        AcpListener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (getFragmentManager() != null) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (listener == null) return;
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++)
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
            if (denied.isEmpty() && permissions.length > 0) listener.onGranted();
            else listener.onDenied(denied);
        }
    }
}
