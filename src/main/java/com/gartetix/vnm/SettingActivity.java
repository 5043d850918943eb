/*
 * Saves the theme and language picks in SaveModeDataBase and opens the screen-off admin screen; it
 * applies neither pick itself. A language pick also raises the static
 * ActivityRAMBooster.CHANGE_LANGUAGE flag, but only when the stored language really changes. The
 * theme is stored on every pick without any flag.
 */
package com.gartetix.vnm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gartetix.vnm.util.SaveModeDataBase;

/**
 * Theme, language and screen off. The drawer applies the picks when this screen returns.
 */
public class SettingActivity extends Activity implements View.OnClickListener {
    /**
     * Indexed by position in R.array.languages, so both must list the languages in the same order
     * and count.
     */
    private static final String[] LANGUAGES = {"en", "vi"};
    SaveModeDataBase mSaveModeDataBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mSaveModeDataBase = new SaveModeDataBase(getApplicationContext());
        findViewById(R.id.tv_theme).setOnClickListener(this);
        findViewById(R.id.tv_language).setOnClickListener(this);
        findViewById(R.id.tv_screen_off).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_theme:
                new AlertDialog.Builder(this).setItems(R.array.themes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Themes are stored 1-based as text: the third item (which = 2) stores
                        // "3".
                        mSaveModeDataBase.setStaticValue("THEMES", String.valueOf(which + 1));
                    }
                }).show();
                break;
            case R.id.tv_language:
                new AlertDialog.Builder(this).setItems(R.array.languages, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Before any language pick the stored value is "N/A", so either choice
                        // counts as a change; picking the stored language again leaves the flag
                        // untouched.
                        if (!LANGUAGES[which].equals(mSaveModeDataBase.getStaticValue("LANGUAGE"))) {
                            mSaveModeDataBase.setStaticValue("LANGUAGE", LANGUAGES[which]);
                            ActivityRAMBooster.CHANGE_LANGUAGE = true;
                        }
                    }
                }).show();
                break;
            case R.id.tv_screen_off:
                startActivity(new Intent(this, DiviceAdminActivity.class).putExtra("KILL", false));
                break;
        }
    }
}
