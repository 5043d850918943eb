package com.gartetix.vnm.widget;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device-admin receiver for the force-lock policy (res/xml/device_admin.xml).
 */
public class MyAdminReceiver extends DeviceAdminReceiver {
}
