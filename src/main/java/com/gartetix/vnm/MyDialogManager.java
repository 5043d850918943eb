/*
 * Builds an exit confirmation: the positive button finishes the given activity and the negative
 * one only dismisses the dialog.
 */
package com.gartetix.vnm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MyDialogManager {
    private final Context mContext;

    public MyDialogManager(Context context) {
        mContext = context;
    }

    /**
     * The dialog is built on mContext while activity is what gets finished, so mContext must be a
     * context able to show a dialog, such as an activity.
     */
    public void exitDialog(final Activity activity) {
        new AlertDialog.Builder(mContext)
                .setMessage(R.string.exit_message)
                .setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
