/*
 * Keeps ActivityRAMBooster's static battery fields current for as long as the service exists: the
 * receiver is registered in onCreate and removed in onDestroy. ACTION_BATTERY_CHANGED is sticky,
 * so registering delivers the last broadcast at once and the fields fill without waiting for a
 * change.
 */
package com.gartetix.vnm.myservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

import com.gartetix.vnm.ActivityRAMBooster;

/**
 * Follows the battery while it runs and writes ActivityRAMBooster's shared battery values.
 */
public class MyService extends Service {
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing scale counts as 100, so the level is then taken as a percentage already.
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Integer division truncates: level 150 of scale 200 gives 75.
            ActivityRAMBooster.BATTERY_LEVEL = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale;
            // The intent gives tenths of a degree Celsius.
            ActivityRAMBooster.BATTERY_TEMP = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
            // EXTRA_PLUGGED is 0 on battery, otherwise a BatteryManager.BATTERY_PLUGGED_* value
            // such as USB.
            ActivityRAMBooster.BATTERY_PLUGGED_TYPE = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service is only started.
        return null;
    }
}
