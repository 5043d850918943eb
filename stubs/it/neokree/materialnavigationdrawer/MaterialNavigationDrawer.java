package it.neokree.materialnavigationdrawer;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.neokree.materialnavigationdrawer.elements.MaterialSection;

/**
 * Stand-in for the navigation-drawer library's activity, which no registry here serves: a
 * DrawerLayout with a content frame and a drawer panel of header, sections and subheaders, and
 * bottom sections at its foot. Fragment sections show in the content frame; intent sections are
 * started for result 10.
 */
public abstract class MaterialNavigationDrawer<T> extends FragmentActivity {
    private DrawerLayout layout;
    private LinearLayout panel;
    private LinearLayout sections;
    private LinearLayout bottomSections;
    private FrameLayout content;
    private MaterialSection firstFragmentSection;

    public abstract void init(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new DrawerLayout(this);
        content = new FrameLayout(this);
        content.setId(View.generateViewId());
        layout.addView(content);
        panel = vertical();
        panel.setBackgroundColor(Color.WHITE);
        sections = vertical();
        panel.addView(sections, new LinearLayout.LayoutParams(-1, 0, 1));
        bottomSections = vertical();
        panel.addView(bottomSections);
        layout.addView(panel, new DrawerLayout.LayoutParams(800, -1, Gravity.START));
        setContentView(layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init(savedInstanceState);
        if (firstFragmentSection != null)
            open(firstFragmentSection);
    }

    private LinearLayout vertical() {
        LinearLayout view = new LinearLayout(this);
        view.setOrientation(LinearLayout.VERTICAL);
        return view;
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    public void setDrawerHeaderCustom(View view) {
        panel.addView(view, 0);
    }

    public MaterialSection newSection(String title, Fragment fragment) {
        return newSection(title, 0, fragment);
    }

    public MaterialSection newSection(String title, int icon, Intent intent) {
        return newSection(title, icon, (Object) intent);
    }

    public MaterialSection newSection(String title, Intent intent) {
        return newSection(title, 0, intent);
    }

    private MaterialSection newSection(String title, int icon, Object target) {
        final MaterialSection section = new MaterialSection(this, title, icon, target);
        section.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(section);
                layout.closeDrawer(panel);
            }
        });
        return section;
    }

    public void addSection(MaterialSection section) {
        if (firstFragmentSection == null && section.target instanceof Fragment)
            firstFragmentSection = section;
        sections.addView(section.view);
    }

    public void addBottomSection(MaterialSection section) {
        bottomSections.addView(section.view);
    }

    public void addSubheader(String title) {
        TextView subheader = new TextView(this);
        subheader.setText(title);
        subheader.setTextColor(Color.GRAY);
        subheader.setPadding(32, 24, 32, 24);
        sections.addView(subheader);
    }

    /**
     * The dark colour is ignored here, while the library also sets it as the status bar's
     * background.
     */
    public void changeToolbarColor(int primaryColor, int primaryDarkColor) {
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(primaryColor));
    }

    private void open(MaterialSection section) {
        if (section.target instanceof Intent) {
            startActivityForResult((Intent) section.target, 10);
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(content.getId(), (Fragment) section.target).commit();
            setTitle(section.view.getText());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            layout.openDrawer(panel);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Back closes an open drawer before the activity sees it. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && layout.isDrawerOpen(panel)) {
            if (event.getAction() == KeyEvent.ACTION_UP)
                layout.closeDrawer(panel);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
