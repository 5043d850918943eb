/*
 * Starts ActivityRAMBooster under Robolectric and prints the title with the action bar colour, the
 * drawer's texts and the first section's texts with the running-app checklist; it asserts nothing.
 * ActivityRAMBoosterTest also uses texts to read the drawer.
 */
package com.gartetix.vnm;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does and prints what the screen shows:
 * mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        ActivityRAMBooster activity = Robolectric.buildActivity(ActivityRAMBooster.class).setup().get();
        System.out.printf("Title: %s (action bar #%06X)%n", activity.getActionBar().getTitle(),
                actionBarColor(activity) & 0xFFFFFF);
        System.out.println("Drawer: " + texts((View) activity.flViewDrawer.getParent()));
        FragmentRAMBooster section = (FragmentRAMBooster) activity.getSupportFragmentManager().getFragments().get(0);
        System.out.println("Screen: " + texts(section.getView()) + " running apps " + activity.checklist);
    }

    /** The texts of a view tree in order; an empty view with an id as [id]. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // A TextView, buttons included, adds its text and stops there; a ViewGroup with children
        // is walked depth-first in child order; any other view adds its [entry name] only when it
        // has a positive id, otherwise nothing.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        } else if (view.getId() > 0) {
            texts.add("[" + view.getResources().getResourceEntryName(view.getId()) + "]");
        }
        return texts;
    }

    /** The colour given to the platform action bar. */
    static int actionBarColor(Activity activity) throws Exception {
        // Finds the platform action_bar_container by resource name and reads its private
        // mBackground field by reflection; it throws if the view or field is absent or the
        // background is not a ColorDrawable.
        View bar = activity.getWindow().getDecorView().findViewById(
                activity.getResources().getIdentifier("action_bar_container", "id", "android"));
        Field background = bar.getClass().getDeclaredField("mBackground");
        background.setAccessible(true);
        return ((ColorDrawable) background.get(bar)).getColor();
    }
}
