/*
 * Stand-in for the support library's action bar. It forwards to the platform action bar.
 */
package android.support.v7.app;

/**
 * Wraps the platform action bar and offers only setDisplayShowTitleEnabled, whereas the support
 * library's ActionBar is an abstract class with many more members.
 */
public class ActionBar {
    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Shows or hides the bar's own title. */
    public void setDisplayShowTitleEnabled(boolean showTitle) {
        actionBar.setDisplayShowTitleEnabled(showTitle);
    }
}
