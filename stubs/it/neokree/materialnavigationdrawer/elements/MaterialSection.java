package it.neokree.materialnavigationdrawer.elements;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the navigation-drawer library's section: a drawer row that opens a fragment or
 * starts an intent.
 */
public class MaterialSection {
    public final TextView view;
    public final Object target;

    public MaterialSection(Context context, String title, int icon, Object target) {
        view = new TextView(context);
        view.setText(title);
        view.setPadding(32, 24, 32, 24);
        view.setCompoundDrawablePadding(32);
        view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        this.target = target;
    }

    public void setSectionColor(int color) {
        view.setTextColor(color);
    }
}
