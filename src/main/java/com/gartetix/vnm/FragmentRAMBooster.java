/*
 * Lists the apps running besides this one with the memory in use, and on Boost asks the system to
 * kill each listed package's background processes, then reports how many were asked and how much
 * available memory changed. Its state lives on the hosting ActivityRAMBooster: refresh writes the
 * activity's manager, package manager, process list and checklist. onClick reads what refresh just
 * filled, so refresh must run before the kill loop.
 */
package com.gartetix.vnm;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows the memory in use and the running apps; Boost closes them.
 */
public class FragmentRAMBooster extends Fragment implements View.OnClickListener {
    TextView tvMemory;
    ListView lvApps;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ram_booster, container, false);
        tvMemory = (TextView) view.findViewById(R.id.tv_memory);
        lvApps = (ListView) view.findViewById(R.id.lv_apps);
        view.findViewById(R.id.btn_boost).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** Fills the activity's running-app fields and the screen; returns the available memory. */
    private long refresh() {
        // The cast ties this fragment to ActivityRAMBooster; any other host throws
        // ClassCastException here.
        ActivityRAMBooster activity = (ActivityRAMBooster) getActivity();
        activity.manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        activity.mPackManager = activity.getPackageManager();
        activity.runningProcesses = activity.manager.getRunningAppProcesses();
        // Cleared first so each refresh rebuilds the list instead of appending duplicates to the
        // last one.
        activity.checklist.clear();
        for (ActivityManager.RunningAppProcessInfo process : activity.runningProcesses) {
            // Only the first package of each process is listed, so a process sharing several
            // packages shows under its first one.
            String packageName = process.pkgList[0];
            // Skipping the app's own package keeps Boost from listing itself.
            if (packageName.equals(activity.getPackageName()))
                continue;
            String name;
            try {
                name = activity.mPackManager.getApplicationLabel(
                        activity.mPackManager.getApplicationInfo(packageName, 0)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                // A package with no installed ApplicationInfo falls back to its package name as
                // the label.
                name = packageName;
            }
            activity.checklist.add(new MonitorItem(name, packageName));
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activity.manager.getMemoryInfo(memoryInfo);
        // The >> 20 shift turns bytes into whole megabytes, rounding down: 4096 MB total with 1024
        // MB available shows 3072 MB of 4096 MB in use.
        tvMemory.setText(getString(R.string.memory_in_use,
                (memoryInfo.totalMem - memoryInfo.availMem) >> 20, memoryInfo.totalMem >> 20));
        lvApps.setAdapter(new ArrayAdapter<MonitorItem>(activity,
                android.R.layout.simple_list_item_1, activity.checklist));
        return memoryInfo.availMem;
    }

    /** Boost: closes the running apps. */
    @Override
    public void onClick(View view) {
        ActivityRAMBooster activity = (ActivityRAMBooster) getActivity();
        // Refreshing first makes the list killed below and the before figure current.
        long availableBefore = refresh();
        for (MonitorItem item : activity.checklist)
            activity.manager.killBackgroundProcesses(item.packageName);
        // Counts the packages asked to close, not those that actually stopped.
        int closed = activity.checklist.size();
        // The second refresh also redraws the list and memory line; freed is the rise in available
        // memory, which can be zero or negative.
        long freed = refresh() - availableBefore;
        Toast.makeText(activity, getString(R.string.boosted, closed, freed >> 20),
                Toast.LENGTH_LONG).show();
    }
}
