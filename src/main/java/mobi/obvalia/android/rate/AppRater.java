/*
 * Decides on each launch whether to ask the user to rate the app, keeping a launch count, the time
 * of the last prompt and a dontShowAgain flag in private preferences. appLaunched prompts once the
 * count reaches the launch threshold and the given days have passed since the last prompt, or
 * since the first launch. The dialog's buttons open the rating URL, postpone or stop prompting,
 * and each one tells every registered listener the choice.
 */
package mobi.obvalia.android.rate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

public class AppRater {
    public enum Choice {
        Rate,
        Later,
        Never
    }

    public interface Listener {
        void onChoice(Choice choice);
    }

    private Context context;
    private int iconResId;
    private String rateUrl;
    private String title;
    private String message;
    private String positiveText;
    private String neutralText;
    private String negativeText;
    /**
     * Set while the dialog is up so that further appLaunched calls return early. The buttons and
     * cancel clear it.
     */
    private boolean dialogShowing = false;
    private Set<Listener> listeners = new HashSet<Listener>();

    public AppRater(Context context, int iconResId, String rateUrl, String title, String message, String positive, String neutral, String negative) {
        this.context = context;
        this.iconResId = iconResId;
        this.rateUrl = rateUrl;
        this.title = title;
        this.message = message;
        this.positiveText = positive;
        this.neutralText = neutral;
        this.negativeText = negative;
    }

    private void showDialog(final SharedPreferences.Editor editor) {
        dialogShowing = true;
        // Storing the prompt time restarts the day wait, so after Later or a cancel the dialog
        // returns only after another daysUntilPrompt days.
        editor.putLong("dateLastLaunch", System.currentTimeMillis());
        editor.commit();
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setPadding(10, 0, 10, 10);

        new AlertDialog.Builder(context).setTitle(title)
                .setCancelable(true)
                .setIcon(iconResId)
                .setView(messageView)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rateUrl)));
                        // Rate and Never both set dontShowAgain, which makes every later
                        // appLaunched return before it counts.
                        if (editor != null) {
                            editor.putBoolean("dontShowAgain", true);
                            editor.commit();
                        }
                        notifyListeners(Choice.Rate);
                        dialog.dismiss();
                    }
                })
                .setNeutralButton(neutralText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Later stores nothing, so the count keeps growing and only the day wait
                        // holds off the next prompt.
                        notifyListeners(Choice.Later);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (editor != null) {
                            editor.putBoolean("dontShowAgain", true);
                            editor.commit();
                        }
                        notifyListeners(Choice.Never);
                        dialog.dismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        AppRater.this.dialogShowing = false;
                    }
                })
                .show();
    }

    private void notifyListeners(Choice choice) {
        // The flag is cleared before listeners run, so a listener can trigger a new prompt.
        dialogShowing = false;
        for (Listener listener : listeners) {
            listener.onChoice(choice);
        }
    }

    public void appLaunched(int launchesUntilPrompt, int daysUntilPrompt) {
        if (dialogShowing) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("appraterPreferences", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontShowAgain", false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();
        // The count includes this launch. With launchesUntilPrompt 5, the fifth call is the first
        // one that can prompt.
        Long launchCount = prefs.getLong("launchCount", 0) + 1;
        editor.putLong("launchCount", launchCount);

        // Date of the last prompt, or of the first launch if there was none yet
        Long dateLastLaunch = prefs.getLong("dateLastLaunch", 0);
        if (dateLastLaunch == 0) {
            dateLastLaunch = System.currentTimeMillis();
            editor.putLong("dateLastLaunch", dateLastLaunch);
        }

        // Wait at least n days before opening
        if (launchCount >= launchesUntilPrompt) {
            // daysUntilPrompt 3 adds 3 * 86,400,000 = 259,200,000 ms. The 24L makes the product
            // long, so large day counts don't overflow int.
            if (System.currentTimeMillis() >= dateLastLaunch + (daysUntilPrompt * 24L * 60 * 60 * 1000)) {
                showDialog(editor);
            }
        }

        // Saves the count, and the first-launch time if it was set here, even when no dialog
        // opens. showDialog has already committed the same editor.
        editor.commit();
    }
}
