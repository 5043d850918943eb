/*
 * Holds no state and does nothing with the context it is given.
 */
package com.gartetix.vnm.util;

import android.content.Context;

public class MySetting {
    public MySetting(Context context) {
    }
}
