package android.support.v7.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Stand-in for the support library's drawer toggle. With the drawer indicator on, the toolbar's
 * navigation button opens and closes the drawer; with it off, the button shows the up indicator
 * and calls the listener given to setToolbarNavigationClickListener.
 */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final int openDescription;
    private final int closeDescription;
    private boolean drawerIndicatorEnabled = true;
    private Drawable upIndicator;
    private View.OnClickListener navigationListener;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDescription, int closeDescription) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.openDescription = openDescription;
        this.closeDescription = closeDescription;
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerIndicatorEnabled) {
                    drawerLayout.toggle();
                } else if (navigationListener != null) {
                    navigationListener.onClick(v);
                }
            }
        });
    }

    /** Turns the drawer indicator on or off. */
    public void setDrawerIndicatorEnabled(boolean enabled) {
        drawerIndicatorEnabled = enabled;
        syncState();
    }

    /** The indicator shown while the drawer indicator is off. */
    public void setHomeAsUpIndicator(Drawable indicator) {
        upIndicator = indicator;
        syncState();
    }

    /** Called by the navigation button while the drawer indicator is off. */
    public void setToolbarNavigationClickListener(View.OnClickListener listener) {
        navigationListener = listener;
    }

    /** Brings the toolbar's navigation button in line with the drawer's state. */
    public void syncState() {
        if (drawerIndicatorEnabled) {
            toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size);
            toolbar.setNavigationContentDescription(drawerLayout.isDrawerOpen() ? closeDescription : openDescription);
        } else {
            toolbar.setNavigationIcon(upIndicator);
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        syncState();
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        syncState();
        activity.invalidateOptionsMenu();
    }
}
