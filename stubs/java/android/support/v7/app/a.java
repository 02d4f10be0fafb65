package android.support.v7.app;

import android.app.ActionBar;

/**
 * Stand-in for the support library's action bar: hands on to the framework ActionBar.
 */
public class a {

    private final ActionBar actionBar;

    a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Shows the home button as "up". */
    public void a(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** Makes the home button clickable. */
    public void b(boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
    }
}
