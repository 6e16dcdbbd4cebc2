/*
 * Builds and shows confirm dialogs with a cancel and an OK button; OK starts the intent given to
 * show, or just closes when there is none, as for the already-booked notice.
 */
package com.dalnezo.online.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The app's confirm dialogs: dial an organisation, navigate to it, or tell that it is booked.
 */
public class BaseDialog {

    public static AlertDialog createPhoneDialog(final Context context, final String phone) {
        // ACTION_DIAL opens the dialer with the number filled in; nothing is dialled until the
        // user does it there.
        return show(context, "拨打电话", phone, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * Confirming hands the position and name to a map app, which navigates there.
     */
    public static AlertDialog createGuiderDialog(Context context, double lat, double lng, String name) {
        // For 39.9, 116.4 and "Gym A" the URI is geo:39.9,116.4?q=39.9,116.4(Gym%20A); the name is
        // encoded so spaces and characters like ? or , are escaped.
        Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(name) + ")");
        return show(context, "导航", "导航到" + name + "？", new Intent(Intent.ACTION_VIEW, uri));
    }

    public static AlertDialog createHasOrderedDialog(Context context) {
        return show(context, "提示", "您已预约过该机构", null);
    }

    private static AlertDialog show(final Context context, String title, String message, final Intent confirm) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (confirm != null) {
                            context.startActivity(confirm);
                        }
                    }
                })
                .show();
    }
}
