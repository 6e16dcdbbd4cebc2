/*
 * Drives DetailActivity under Robolectric to check how it gates playback on the phone-state and
 * storage permissions. Every test builds the activity from the same lesson intent, and only the
 * isBuy flag changes between them. When both permissions are granted beforehand, the activity
 * starts a player at once and finishes. When they are missing, it issues a permission request,
 * which the answer helper replies to as the system would. The answer and next helpers pop the
 * shadow's queue of started-for-result intents, so they must run after setup and in the order the
 * activity launched them.
 */
package com.dalnezo.online.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.easefun.polyvsdk.PolyvSDKClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /**
     * Builds the launch intent. isBuy picks the player: 1 for buyers, 0 for visitors. The vid,
     * info_url, title and totalCourse values are the ones later expected on the started player
     * intent.
     */
    private static Intent detail(int isBuy) {
        return new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("isBuy", isBuy).putExtra("vid", "v1").putExtra("info_url", "https://m.mygymonline.cn/i")
                .putExtra("title", "Swim").putExtra("status", 2).putExtra("babyNum", 3)
                .putExtra("totalCourse", 12).putExtra("updateCourse", 5);
    }

    private static void grant() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants through the application shadow, so it must run before setup for the activity's
        // first permission check to pass. grantedWhenAskedOpensPlayer calls it after setup
        // instead, so that the request is still issued.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void withPermissionsHandsImeiAndOpensBuyersPlayer() {
        grant();
        // The device id set on the telephony shadow is the value the test expects the activity to
        // hand to the video SDK client as its IMEI.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("356938035643809");
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, detail(1)).setup().get();
        assertEquals("356938035643809", PolyvSDKClient.getInstance().getImei());
        // getNextStartedActivity pops the oldest started intent, so the player intent must be the
        // first one the activity started in this case.
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(IsBuyPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("v1", player.getStringExtra("vid"));
        assertEquals("https://m.mygymonline.cn/i", player.getStringExtra("info_url"));
        assertEquals("Swim", player.getStringExtra("title"));
        assertEquals(12, player.getIntExtra("totalCourse", 0));
        assertTrue(player.getBooleanExtra("isVlmsOnline", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void visitorWithoutIsBuyGetsVisitPlayer() {
        grant();
        // Only isBuy differs from the buyer case, and 0 must route to the visitor player.
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, detail(0)).setup().get();
        assertEquals(VisitPlayerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Answers the open permission request as Android's permission screen does. */
    private static void answer(ShadowActivity shadow, int result) {
        // Reads the permission names from the request intent itself, so the reply lists exactly
        // what was asked. Every result slot is filled with the same value, e.g. two names and a
        // denial give two PERMISSION_DENIED entries.
        ShadowActivity.IntentForResult request = next(shadow, PackageManager.ACTION_REQUEST_PERMISSIONS);
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, result);
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /**
     * Pops started-for-result intents until one carries the given action, consuming the skipped
     * ones. If none match, getNextStartedActivityForResult returns null and the loop throws,
     * failing the test.
     */
    private static ShadowActivity.IntentForResult next(ShadowActivity shadow, String action) {
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        while (!action.equals(started.intent.getAction())) {
            started = shadow.getNextStartedActivityForResult();
        }
        return started;
    }

    @Test
    public void refusedPermissionGoesToSettingsAndBackShowsDialog() {
        // No grant() call here, so the application starts without the permissions and the activity
        // has to ask for them.
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, detail(1)).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        answer(shadow, PackageManager.PERMISSION_DENIED);
        // After the denial the activity opens its settings page with request code 1. The returned
        // result below is matched against that code.
        ShadowActivity.IntentForResult settings = next(shadow, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        assertEquals(1, settings.requestCode);

        // Coming back from settings with result code 0 and no data, while the permissions are
        // still missing, must show the explanatory dialog instead of a player and leave the
        // activity open.
        shadow.receiveResult(settings.intent, 0, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请开启功能需要的权限，再使用该功能。", shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void grantedWhenAskedOpensPlayer() {
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, detail(1)).setup().get();
        // Granting after setup leaves the request pending, and the shadow's permission state then
        // agrees with the granted reply.
        grant();
        answer(shadowOf(activity), PackageManager.PERMISSION_GRANTED);
        Intent player = shadowOf(activity).getNextStartedActivity();
        // Skips started intents without a component, such as the permission request action, until
        // the explicit player intent appears. A null ends the loop and fails the next assertion.
        while (player != null && player.getComponent() == null) {
            player = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(IsBuyPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
