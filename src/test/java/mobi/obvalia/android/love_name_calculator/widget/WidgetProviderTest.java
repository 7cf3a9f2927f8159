/*
 * Drives WidgetProvider through Robolectric's app widget shadow. An update with no saved image
 * leaves the widget image without a tap. An update after a PNG is written to the provider's image
 * path shows that image on every widget, with a tap that starts MainActivity. A widget added later
 * gets the image from a direct platform update that carries only its id. The file at getImagePath
 * is the state shared by the test and the provider, so it is deleted first and written between the
 * two broadcasts.
 */
package mobi.obvalia.android.love_name_calculator.widget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.FileOutputStream;

import mobi.obvalia.android.love_name_calculator.MainActivity;
import mobi.obvalia.android.love_name_test.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {

    @Test
    public void updateShowsTheSavedImageWithATapThatOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File image = new File(WidgetProvider.companion.getImagePath(app));
        image.delete();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Two widgets, so the update must reach every id, not just one.
        int[] ids = widgets.createWidgets(WidgetProvider.class, R.layout.widget, 2);

        app.sendBroadcast(new Intent(app, WidgetProvider.class).setAction(WidgetProvider.getUpdateAction()));
        // Runs the main looper until the broadcast has been delivered and handled.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : ids) {
            // With no saved image, the tap is not wired.
            assertFalse(widgets.getViewFor(id).findViewById(R.id.widget_image).hasOnClickListeners());
        }

        try (FileOutputStream out = new FileOutputStream(image)) {
            // Written before the second broadcast, so only that update can find the image; the
            // first one saw no file.
            Bitmap.createBitmap(37, 23, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        app.sendBroadcast(new Intent(app, WidgetProvider.class).setAction(WidgetProvider.getUpdateAction()));
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : ids) {
            ImageView view = widgets.getViewFor(id).findViewById(R.id.widget_image);
            assertShowsTheSavedImage(view);
            view.performClick();
            // Takes the intent this click just started, so each widget is checked against its own
            // start.
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        }

        int[] more = widgets.createWidgets(WidgetProvider.class, R.layout.widget, 1);
        // Calls onReceive directly with the platform update action and only the new id. The check
        // follows without idling the looper, so the new widget must be updated within this call.
        new WidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, more));
        ImageView added = widgets.getViewFor(more[0]).findViewById(R.id.widget_image);
        assertShowsTheSavedImage(added);
    }

    /** The saved image is 37 x 23; the layout's own heart is square. */
    private static void assertShowsTheSavedImage(ImageView view) {
        assertEquals(37, view.getDrawable().getIntrinsicWidth());
        assertEquals(23, view.getDrawable().getIntrinsicHeight());
    }
}
