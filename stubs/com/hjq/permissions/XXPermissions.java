package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the permission-request library (served by no registry), written from this app's
 * callers: with(activity).permission(p)....request(callback) checks the real permission state,
 * asks for what is missing through a headless fragment and reports the granted and the denied
 * lists; gotoPermissionSettings(context) opens the app's settings page.
 */
public final class XXPermissions {
    static final String TAG = XXPermissions.class.getName();
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public void request(OnPermission callback) {
        List<String> denied = split(activity, permissions, callback, false);
        if (denied.isEmpty()) {
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    /**
     * Opens the app's settings page, where the user can grant what was refused.
     */
    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Reports the granted list when nothing is missing, or after a request; returns the missing.
     */
    static List<String> split(Activity activity, List<String> permissions, OnPermission callback, boolean asked) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            boolean held = activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            (held ? granted : denied).add(permission);
        }
        if (!granted.isEmpty() && (asked || denied.isEmpty())) {
            callback.hasPermission(granted, denied.isEmpty());
        }
        if (asked && !denied.isEmpty()) {
            boolean never = true;
            for (String permission : denied) {
                never &= !activity.shouldShowRequestPermissionRationale(permission);
            }
            callback.noPermission(denied, never);
        }
        return denied;
    }

    public static class RequestFragment extends Fragment {
        List<String> permissions;
        OnPermission callback;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            requestPermissions(permissions.toArray(new String[0]), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            split(getActivity(), permissions, callback, true);
        }
    }
}
