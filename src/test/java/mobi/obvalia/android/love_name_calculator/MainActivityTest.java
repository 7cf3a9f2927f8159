package mobi.obvalia.android.love_name_calculator;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonRectangle;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.obvalia.android.love_name_test.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTitleNameFieldsStartButtonAndAdContainer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Love Name Test", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(activity.findViewById(R.id.first_name).isShown());
        assertTrue(activity.findViewById(R.id.second_name).isShown());
        ButtonRectangle start = activity.findViewById(R.id.start_button);
        assertTrue(start.isShown());
        assertEquals("Start", start.getTextView().getText().toString());
        ViewGroup adContainer = activity.findViewById(R.id.ad_container);
        assertTrue(adContainer.isShown());
        assertTrue(adContainer.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, activity.findViewById(R.id.result_container).getVisibility());
    }
}
