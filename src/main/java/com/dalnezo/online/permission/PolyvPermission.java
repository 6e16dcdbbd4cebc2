/*
 * Grants an operation's runtime permissions: applyPermission either calls the callback at once or
 * asks the system, and the answer comes back to the activity with the operation's number as
 * request code, which getOperationType maps back. The callback must be set before applyPermission,
 * and applyPermission must run before operationHasPermission, which uses the activity it stores.
 */
package com.dalnezo.online.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

/**
 * Runtime permissions per operation; the operation's number is the request code.
 */
public class PolyvPermission {

    public enum OperationType {
        readImei(1, Manifest.permission.READ_PHONE_STATE),
        playAndDownload(2, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        private final int num;
        private final String[] permissions;

        OperationType(int num, String... permissions) {
            this.num = num;
            this.permissions = permissions;
        }

        public int getNum() {
            return num;
        }

        public static OperationType getOperationType(int num) {
            for (OperationType type : values()) {
                if (type.num == num) {
                    return type;
                }
            }
            // Unknown numbers give null, so a request code that is not one of these must be
            // checked.
            return null;
        }
    }

    public interface ResponseCallback {
        void callback(@NonNull OperationType operationType);
    }

    private ResponseCallback responseCallback;
    private Activity activity;

    public void setResponseCallback(ResponseCallback responseCallback) {
        this.responseCallback = responseCallback;
    }

    /**
     * Calls back at once when the operation's permissions are held, else asks for them.
     */
    public void applyPermission(Activity activity, OperationType type) {
        this.activity = activity;
        if (operationHasPermission(type.num)) {
            responseCallback.callback(type);
        } else {
            // Nothing is called back here; the caller must handle the activity's permission result
            // itself.
            ActivityCompat.requestPermissions(activity, type.permissions, type.num);
        }
    }

    public boolean operationHasPermission(int requestCode) {
        OperationType type = OperationType.getOperationType(requestCode);
        // An unknown code counts as not granted; a known one needs every one of its permissions
        // granted.
        if (type == null) {
            return false;
        }
        for (String permission : type.permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
