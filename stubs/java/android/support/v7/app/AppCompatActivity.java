package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

/**
 * Stand-in for the support library's activity base: a plain framework Activity whose toolbar
 * becomes the window's action bar.
 */
public class AppCompatActivity extends Activity {

    private ActionBar actionBar;

    /** Makes the toolbar the action bar. */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
        actionBar = null;
    }

    /** The action bar in use, or null when there is none. */
    public ActionBar getSupportActionBar() {
        if (actionBar == null && getActionBar() != null) {
            actionBar = new ActionBar(getActionBar());
        }
        return actionBar;
    }
}
