/*
 * Robolectric tests driving ActivityRAMBooster through its drawer, back handling, settings round
 * trips, the device-admin screen, the boost list and the battery service. System services are
 * shaped through shadows (network, package manager, activity manager, device policy) so the code
 * under test reads the prepared values. Several flows call ShadowLooper.idleMainLooper() so posted
 * work, such as dialog clicks and broadcasts, runs before the asserts.
 */
package com.gartetix.vnm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.gartetix.vnm.myservice.MyService;
import com.gartetix.vnm.widget.MyAdminReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActivityRAMBoosterTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance per test, so each test gets its own controller and activity.
     */
    private final ActivityController<ActivityRAMBooster> controller = Robolectric.buildActivity(ActivityRAMBooster.class);

    /**
     * Searches the drawer panel, the parent of flViewDrawer, for views whose text contains the
     * given text, ignoring case, and returns the first; with no match it throws
     * IndexOutOfBoundsException.
     */
    private static View row(ActivityRAMBooster activity, String text) {
        ArrayList<View> found = new ArrayList<View>();
        ((View) activity.flViewDrawer.getParent()).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /**
     * Requires the header's background to be a ColorDrawable; the theme is read as its colour.
     */
    private static int headerColor(ActivityRAMBooster activity) {
        return ((ColorDrawable) activity.flViewDrawer.getBackground()).getColor();
    }

    @Test
    public void startsWithDrawerFirstSectionServiceAndTheme() {
        ActivityRAMBooster activity = controller.setup().get();
        // The empty header view shows as [view_drawer], then sections and subheaders in order,
        // with the bottom sections last.
        assertEquals(Arrays.asList("[view_drawer]", "RAM Booster", "Other", "Settings", "Rate", "More apps",
                "Share", "Feedback", "© Example Studio"), StartApp.texts((View) activity.flViewDrawer.getParent()));
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof FragmentRAMBooster);
        assertEquals("RAM Booster", activity.getActionBar().getTitle());
        assertEquals(MyService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(app.getColor(R.color.color_blue_1), headerColor(activity));
    }

    @Test
    public void outsideSectionStartsItsIntentForResult() {
        ActivityRAMBooster activity = controller.setup().get();
        row(activity, "Feedback").performClick();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 10 is the request code the drawer starts intent sections with.
        assertEquals(10, started.requestCode);
        assertEquals(Intent.ACTION_SENDTO, started.intent.getAction());
    }

    @Test
    public void backOnlineAsksBeforeExit() {
        ActivityRAMBooster activity = controller.setup().get();
        activity.onBackPressed();
        // Cancel must leave the activity running; idling the looper lets the dialog's click run
        // before the check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOfflineExitsOnSecondPress() {
        // With no active network, back is expected to show a press-again toast instead of the
        // dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityRAMBooster activity = controller.setup().get();
        activity.onBackPressed();
        assertEquals(app.getString(R.string.press_once_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Opens Settings from the drawer, picks an item of a row and goes back. */
    private void pickInSettings(int rowId, int item) {
        ActivityRAMBooster activity = controller.get();
        row(activity, activity.getString(R.string.setting)).performClick();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started.intent).setup().get();
        settings.findViewById(rowId).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        settings.finish();
        // The result is RESULT_CANCELED, so applying the pick must not depend on RESULT_OK.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pickedThemeAppliesOnReturn() {
        controller.setup();
        // Item 2 stores THEMES "3", expected to show as the pink header.
        pickInSettings(R.id.tv_theme, 2);
        assertEquals(app.getColor(R.color.color_pink_1), headerColor(controller.get()));
    }

    @Test
    public void pickedLanguageRecreatesOnlyWhenChanged() {
        ActivityRAMBooster first = controller.setup().get();
        // Item 1 is "vi", which differs from the unset value, so the asserts expect a new activity
        // instance without the process being killed.
        pickInSettings(R.id.tv_language, 1);
        ActivityRAMBooster second = controller.get();
        assertNotSame(first, second);
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals("Khác", ((TextView) row(second, "Khác")).getText().toString());
        // Picking "vi" again matches the stored value, so no change is flagged and the same
        // instance must remain.
        pickInSettings(R.id.tv_language, 1);
        assertSame(second, controller.get());
    }

    @Test
    public void screenOffTogglesDeviceAdminBothWays() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_screen_off).performClick();
        DiviceAdminActivity activity = Robolectric.buildActivity(DiviceAdminActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        TextView state = (TextView) activity.findViewById(R.id.tv_on_off);
        // No admin is active at first, so the state reads Off.
        assertEquals("Off", state.getText());
        activity.findViewById(R.id.fl_on_off).performClick();
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        ComponentName admin = new ComponentName(activity, MyAdminReceiver.class);
        // 15 is the request code the admin screen uses to ask for the admin.
        assertEquals(15, request.requestCode);
        // Marking the receiver active before delivering RESULT_OK plays the system granting the
        // request.
        shadowOf(activity.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals("On", state.getText());
        // Clicking while On turns the state Off again.
        activity.findViewById(R.id.fl_on_off).performClick();
        assertEquals("Off", state.getText());
        activity.findViewById(R.id.icon_back).performClick();
        assertTrue(activity.isFinishing());
        // KILL keeps the false passed in by the settings screen.
        assertFalse(activity.KILL);
    }

    @Test
    public void listsOtherAppsAndBoostClosesThem() {
        // Only Maps is installed, so only it gets a label; com.example.unlabelled has no package
        // entry and keeps its package name.
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.example.maps";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        maps.applicationInfo.nonLocalizedLabel = "Maps";
        shadowOf(app.getPackageManager()).installPackage(maps);
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The app's own package comes first and must be left out of the checklist.
        shadowOf(manager).setProcesses(Arrays.asList(process(app.getPackageName()),
                process(maps.packageName), process("com.example.unlabelled")));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4096 MB total and 1024 MB available give 3072 MB in use after the >> 20 shift.
        memory.totalMem = 4096L << 20;
        memory.availMem = 1024L << 20;
        shadowOf(manager).setMemoryInfo(memory);
        ActivityRAMBooster activity = controller.setup().get();
        assertEquals("3072 MB of 4096 MB in use", ((TextView) activity.findViewById(R.id.tv_memory)).getText());
        assertEquals("[Maps, com.example.unlabelled]", activity.checklist.toString());
        activity.findViewById(R.id.btn_boost).performClick();
        // The shadow keeps the last package passed to killBackgroundProcesses, so the unlabelled
        // one, last in the list, is expected.
        assertEquals("com.example.unlabelled", shadowOf(manager).getBackgroundPackage());
        // Two packages were asked to close, and the shadow's memory info does not change between
        // refreshes, so 0 MB is freed.
        assertEquals("2 apps closed, 0 MB freed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceWritesBatteryChanges() {
        // create registers the battery receiver; the broadcast below reaches it once the main
        // looper idles.
        Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        ShadowLooper.idleMainLooper();
        assertEquals(40, ActivityRAMBooster.BATTERY_LEVEL);
        // 315 tenths of a degree truncates to 31.
        assertEquals(31, ActivityRAMBooster.BATTERY_TEMP);
        assertEquals(BatteryManager.BATTERY_PLUGGED_USB, ActivityRAMBooster.BATTERY_PLUGGED_TYPE);
    }

    /**
     * Only pkgList is set, since the fragment reads nothing else from a process.
     */
    private static ActivityManager.RunningAppProcessInfo process(String packageName) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pkgList = new String[]{packageName};
        return process;
    }
}
