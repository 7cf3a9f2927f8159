/*
 * Refreshes this provider's home-screen widgets with an image file named after the package in
 * external storage, and makes a tap open MainActivity. A broadcast with the custom update action
 * updates every widget of this provider. The companion exposes that action string and the image
 * path to other code.
 */
package mobi.obvalia.android.love_name_calculator.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.RemoteViews;

import java.io.File;

import mobi.obvalia.android.love_name_calculator.MainActivity;
import mobi.obvalia.android.love_name_test.R;

public final class WidgetProvider extends AppWidgetProvider {

    private static String UPDATE_ACTION = "mobi.obvalia.android.love_name_calculator.widget.WIDGET_UPDATE";

    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final String getUpdateAction() {
            return WidgetProvider.getUpdateAction();
        }

        public final String getImagePath(Context context) {
            // For package p the path is the external storage root, then a separator, then p.png.
            return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getPackageName() + ".png";
        }
    }

    public static final String getUpdateAction() {
        return UPDATE_ACTION;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (UPDATE_ACTION.equals(intent.getAction())) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class));
            onUpdate(context, appWidgetManager, appWidgetIds);
        }
        // The superclass still receives every intent, so the standard widget broadcasts keep being
        // handled.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        File image = new File(companion.getImagePath(context));
        // Without the image file nothing is updated, and widgets keep what they last showed.
        if (image.exists()) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

            views.setImageViewResource(R.id.widget_image, R.drawable.heart_large);
            // This call comes after the drawable is set on the same image view, so the file's
            // image is the one that is shown.
            views.setImageViewUri(R.id.widget_image, Uri.parse(image.toString()));

            Intent intent = new Intent(context, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.widget_image, pendingIntent);
            appWidgetManager.updateAppWidget(appWidgetIds, views);
        }
    }
}
