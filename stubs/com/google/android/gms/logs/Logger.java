package com.google.android.gms.logs;

import android.content.Context;

/**
 * Stand-in for an ads/analytics logging hook that can't be had here. It logs nothing.
 */
public final class Logger {
    public static void c(Context context) {
    }
}
