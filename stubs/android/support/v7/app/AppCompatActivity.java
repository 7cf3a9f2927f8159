/*
 * Stand-in for the support library's activity base class. It runs on the platform Activity and
 * hands the support Toolbar to the platform action bar.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        // Builds a new wrapper on each call, whereas the support library returns the same
        // ActionBar each time.
        return getActionBar() == null ? null : new ActionBar(getActionBar());
    }
}
