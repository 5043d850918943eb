/*
 * Hosts the app's navigation drawer. init applies a saved language, starts MyService if it is not
 * already running, and reads the battery capacity through reflection. It then builds the drawer
 * header, the theme colors and the sections. Settings are read from SaveModeDataBase by key
 * ("LANGUAGE", "THEMES", "TEMP_REMINDER_LEVEL"), and the chosen theme is published through static
 * color fields that setThemes fills. Results for request codes 10, 11 and 12 arrive in
 * onActivityResult, which may reapply colors, rebuild the activity for a new language or forward
 * the result to the hosted fragments. Back presses either open an exit dialog or need a second
 * press within one second.
 */
package com.gartetix.vnm;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.logs.Logger;
import com.gartetix.vnm.myservice.MyService;
import com.gartetix.vnm.util.MySetting;
import com.gartetix.vnm.util.SaveModeDataBase;

import it.neokree.materialnavigationdrawer.MaterialNavigationDrawer;
import it.neokree.materialnavigationdrawer.elements.MaterialSection;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Drawer host activity. The public static theme colors and battery values are written here and
 * shared process-wide; they start at 0 on every launch because onDestroy ends the process
 * unless the activity is being recreated.
 */
public class ActivityRAMBooster extends MaterialNavigationDrawer<Object> {
    PackageManager mPackManager;
    FrameLayout flViewDrawer;
    ActivityManager manager;
    List<ActivityManager.RunningAppProcessInfo> runningProcesses;
    public ArrayList<MonitorItem> checklist = new ArrayList<MonitorItem>();
    /**
     * Device battery capacity as reported by the platform power profile; it stays 0 when the
     * reflective lookup in getBatteryCapacity fails.
     */
    public static double BATTERY_CAPACITY = 0;
    // Save, Get Data
    MySetting mMySetting;
    SaveModeDataBase mSaveModeDataBase;
    public static int BATTERY_LEVEL = 0;
    public static int BATTERY_TEMP = 0;
    public static int BATTERY_PLUGGED_TYPE = 0;
    /**
     * Theme palette filled by setThemes. themecolor1 colors the drawer header background, the
     * first section and the toolbar, and themecolor2 colors the status bar and is the toolbar's
     * second color. All five stay 0 until a theme id from 1 to 6 has been read.
     */
    public static int themecolor1;
    public static int themecolor2;
    public static int themecolor3;
    public static int themecolor4;
    public static int themecolor5;
    /**
     * Reset to false on every init; when it is true at the time a result for request code 10 or 12
     * arrives, the activity is recreated.
     */
    public static boolean CHANGE_LANGUAGE = false;

    @Override
    public void init(Bundle savedInstanceState) {
        Logger.c(this);
        Context context = getApplicationContext();
        mSaveModeDataBase = new SaveModeDataBase(context);
        // "N/A" means no language was saved, so the current locale is kept. The language is
        // applied before any view is inflated or string is read, so the getString calls below
        // return text in the saved language.
        String language = mSaveModeDataBase.getStaticValue("LANGUAGE");
        if (!language.equals("N/A"))
            setLanguage(language);
        CHANGE_LANGUAGE = false;
        // Starts MyService only when no running service has its class name, so an already running
        // instance is not sent another start request.
        if (!isServiceRunning(MyService.class)) {
            Intent serviceIntent = new Intent(ActivityRAMBooster.this,
                    MyService.class);
            ActivityRAMBooster.this.startService(serviceIntent);
        }
        mMySetting = new MySetting(ActivityRAMBooster.this);
        BATTERY_CAPACITY = getBatteryCapacity();

        View mLayoutView = LayoutInflater.from(this).inflate(
                R.layout.my_custom_drawer, null);
        // flViewDrawer must be found before setThemes runs, because setThemes paints its
        // background and would throw NullPointerException if it were still null.
        flViewDrawer = (FrameLayout) mLayoutView
                .findViewById(R.id.view_drawer);
        setDrawerHeaderCustom(mLayoutView);

        setThemes();
        // create sections
        MaterialSection sRamBooster = newSection(getString(R.string.app_name),
                new FragmentRAMBooster());
        sRamBooster.setSectionColor(themecolor1);
        addSection(sRamBooster);

        addSubheader(getString(R.string.other));

        MaterialSection mSetting = newSection(getString(R.string.setting), R.drawable.ic_settings, new Intent(ActivityRAMBooster.this, SettingActivity.class));
        addSection(mSetting);

        String mLike = getString(R.string.rate);
        Uri mUriMarket = Uri.parse("https://play.google.com/store/apps/details?id=com.gartetix.vnm");
        addSection(newSection(mLike, R.drawable.ic_like, new Intent(Intent.ACTION_VIEW, mUriMarket)));

        String mMoreApp = getString(R.string.more_app);
        Uri mUriMoreApp = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer");
        addSection(newSection(mMoreApp, R.drawable.ic_more_apps, new Intent(Intent.ACTION_VIEW, mUriMoreApp)));

        // The share section hands a text/plain subject and link to any app that handles
        // ACTION_SEND.
        Intent intentShare = new Intent(android.content.Intent.ACTION_SEND);
        intentShare.setType("text/plain");
        intentShare.putExtra(android.content.Intent.EXTRA_SUBJECT, "I love this app");
        intentShare.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.gartetix.vnm");
        addSection(newSection(getString(R.string.share), R.drawable.ic_share, intentShare));

        // ACTION_SENDTO with a mailto: URI limits the choice to apps that handle email.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:feedback@mail.example"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback about RAM Booster");
        addSection(newSection(getString(R.string.feedback), R.drawable.ic_help, emailIntent));

        Uri mUriCopy = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer");
        addBottomSection(newSection("© Example Studio", new Intent(Intent.ACTION_VIEW, mUriCopy)));
    }

    @SuppressLint("NewApi")
    private void setThemes() {
        // The stored theme id picks one five-color set, and the stored value must parse as an
        // integer. Cases 2 and 6 load the same blue set. Any other id leaves the previous colors
        // in place, which are 0 in a fresh process.
        int mIdThemes = Integer.parseInt(mSaveModeDataBase.getStaticValue("THEMES"));
        switch (mIdThemes) {
            case 1:
                themecolor1 = getResources().getColor(
                        R.color.color_blue_grey_1);
                themecolor2 = getResources().getColor(
                        R.color.color_blue_grey_2);
                themecolor3 = getResources().getColor(
                        R.color.color_blue_grey_3);
                themecolor4 = getResources().getColor(
                        R.color.color_blue_grey_4);
                themecolor5 = getResources().getColor(
                        R.color.color_blue_grey_5);
                break;
            case 2:
                themecolor1 = getResources().getColor(R.color.color_blue_1);
                themecolor2 = getResources().getColor(R.color.color_blue_2);
                themecolor3 = getResources().getColor(R.color.color_blue_3);
                themecolor4 = getResources().getColor(R.color.color_blue_4);
                themecolor5 = getResources().getColor(R.color.color_blue_5);
                break;
            case 3:
                themecolor1 = getResources().getColor(R.color.color_pink_1);
                themecolor2 = getResources().getColor(R.color.color_pink_2);
                themecolor3 = getResources().getColor(R.color.color_pink_3);
                themecolor4 = getResources().getColor(R.color.color_pink_4);
                themecolor5 = getResources().getColor(R.color.color_pink_5);
                break;
            case 4:
                themecolor1 = getResources().getColor(
                        R.color.color_deep_purole_1);
                themecolor2 = getResources().getColor(
                        R.color.color_deep_purole_2);
                themecolor3 = getResources().getColor(
                        R.color.color_deep_purole_3);
                themecolor4 = getResources().getColor(
                        R.color.color_deep_purole_4);
                themecolor5 = getResources().getColor(
                        R.color.color_deep_purole_5);
                break;
            case 5:
                themecolor1 = getResources().getColor(R.color.color_cyan_1);
                themecolor2 = getResources().getColor(R.color.color_cyan_2);
                themecolor3 = getResources().getColor(R.color.color_cyan_3);
                themecolor4 = getResources().getColor(R.color.color_cyan_4);
                themecolor5 = getResources().getColor(R.color.color_cyan_5);
                break;
            case 6:
                themecolor1 = getResources().getColor(R.color.color_blue_1);
                themecolor2 = getResources().getColor(R.color.color_blue_2);
                themecolor3 = getResources().getColor(R.color.color_blue_3);
                themecolor4 = getResources().getColor(R.color.color_blue_4);
                themecolor5 = getResources().getColor(R.color.color_blue_5);
                break;
        }

        // Before Lollipop the status bar is left as it is; only the drawer header and the toolbar
        // get theme colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(themecolor2);
        }

        flViewDrawer.setBackgroundColor(themecolor1);
        changeToolbarColor(themecolor1, themecolor2);
    }

    @Override
    public void setTitle(CharSequence title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Scans the services reported by ActivityManager and matches on the fully qualified class
     * name; Integer.MAX_VALUE asks for the list without a size cap.
     */
    public boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("dev.log", "requestCode = " + requestCode);

        // A result for request code 11 is passed to every fragment the support FragmentManager
        // holds, whatever the result code and even when data is null.
        if (requestCode == 11) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        // Codes 10 and 12 reapply the theme first, so the colors change even when the returned
        // intent is null; fragments are told only when data is non-null.
        if (requestCode == 10 || requestCode == 12) {
            setThemes();

            if (CHANGE_LANGUAGE) {
                // recreate rebuilds the activity, so its views and strings are loaded again under
                // the newly applied language.
                recreate();
            }
            if (data != null) {
                for (Fragment fragment : getSupportFragmentManager()
                        .getFragments()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Reads the internal PowerProfile class by reflection: it constructs the class with this
     * context, then calls getAveragePower("battery.capacity"). If either step throws, the stack
     * trace is printed and 0 is returned. A failed constructor leaves the instance null, so the
     * second call also throws and the result is still 0.
     */
    public double getBatteryCapacity() {
        Object mPowerProfile_ = null;
        double batteryCapacity = 0;

        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

        try {
            mPowerProfile_ = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class).newInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            batteryCapacity = (Double) Class
                    .forName(POWER_PROFILE_CLASS)
                    .getMethod("getAveragePower", java.lang.String.class)
                    .invoke(mPowerProfile_, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return batteryCapacity;
    }

    /**
     * Time of the last back press in milliseconds. It starts at 0, so the first press can never
     * exit directly.
     */
    long back_pressed;

    @Override
    public void onBackPressed() {
        // When a network is present and TEMP_REMINDER_LEVEL is stored as 1, the exit dialog from
        // MyDialogManager replaces the double-press rule.
        if (isNetworkAvailable()
                && Integer.parseInt(mSaveModeDataBase
                .getStaticValue("TEMP_REMINDER_LEVEL")) == 1) {
            MyDialogManager dg = new MyDialogManager(this);
            dg.exitDialog(this);
        } else {
            // Example: a press at 5000 ms shows the toast and records 5000. A second press at 5800
            // ms sees 6000 > 5800 and exits, while a press at 6200 ms only shows the toast again.
            if (back_pressed + 1000 > System.currentTimeMillis())
                super.onBackPressed();
            else
                Toast.makeText(getApplicationContext(),
                        R.string.press_once_again_to_exit, Toast.LENGTH_LONG).show();
        }
        // Recorded on every press, including presses that open the dialog, so the one-second
        // window always counts from the latest press.
        back_pressed = System.currentTimeMillis();
    }

    /**
     * Returns true whenever any active network is known, without checking whether it is actually
     * connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        return (activeNetworkInfo != null);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every instance reference the activity holds before the process may be ended
        // below.
        if (mPackManager != null)
            mPackManager = null;
        if (manager != null)
            manager = null;
        if (runningProcesses != null)
            runningProcesses = null;
        if (checklist != null)
            checklist = null;
        if (mMySetting != null)
            mMySetting = null;
        if (mSaveModeDataBase != null)
            mSaveModeDataBase = null;
        // Ends the whole app process once the activity is destroyed for good (not recreated), so
        // static state and anything else running in this process end with it.
        if (!isChangingConfigurations())
            android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Sets the JVM default locale, then replaces the base context's resource configuration with a
     * fresh one that carries only this locale, so later resource lookups use it. The string goes
     * straight to the Locale constructor as a language code.
     */
    public void setLanguage(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }
}
