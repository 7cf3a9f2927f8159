/*
 * Checks OrbitAnimation on a 100x60 view centred in a 600x800 parent. The first frame leaves the
 * view in place. Every 16 ms frame up to half of a 12 s linear cycle keeps the view's centre about
 * 167.6 px from the parent's centre. The 6000 ms frame puts that centre at a fixed point. The
 * animation must be initialized with the view and parent sizes before any frame is asked for.
 */
package mobi.obvalia.android.love_name_calculator.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrbitAnimationTest {

    @Test
    public void heartGoesRoundTheParentsCentreFrameAfterFrame() {
        // A 100x60 view centred in a 600x800 parent: radius 300 - 100 - 10 = 190.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View view = new View(RuntimeEnvironment.getApplication());
        parent.addView(view);
        parent.layout(0, 0, 600, 800);
        // Places the view so its centre, (300, 400), is the parent's centre.
        view.layout(250, 370, 350, 430);
        OrbitAnimation animation = new OrbitAnimation(view, 0F);
        animation.setDuration(12000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        animation.initialize(100, 60, 600, 800);
        assertTrue(animation.isInitialized());
        // A start time of 0 makes each getTransformation time an elapsed time, so 6000 ms is half
        // of the 12000 ms cycle.
        animation.setStartTime(0);

        Transformation t = new Transformation();
        animation.getTransformation(0, t);
        assertTrue(t.getMatrix().isIdentity());
        // Drawn every 16 ms, the view's centre keeps about 167 px from the parent's centre.
        for (long ms = 16; ms <= 6000; ms += 16) {
            // Resets the matrix to the identity so each check sees only this frame's transform.
            t.clear();
            animation.getTransformation(ms, t);
            // The view's own centre in its local coordinates, half of 100 x 60.
            float[] centre = {50, 30};
            t.getMatrix().mapPoints(centre);
            // Turns the mapped point into an offset from the parent's centre: view left 250 plus
            // local x minus 300, and likewise view top 370 plus local y minus 400.
            float x = 250 + centre[0] - 300;
            float y = 370 + centre[1] - 400;
            assertEquals("at " + ms + " ms", 167.6, Math.hypot(x, y), 1);
        }
        // At 6 s the angle is 270 degrees and the view is turned by 180 degrees, below the centre.
        float[] centre = {50, 30};
        // The loop ends at exactly 6000 ms, since 6000 is a multiple of 16, so t still holds that
        // frame.
        t.getMatrix().mapPoints(centre);
        // (0, 190) is an offset of (-50, 160) from the parent's centre, and hypot gives about
        // 167.6, the distance the loop checks.
        assertArrayEquals(new float[] {0, 190}, centre, 0.01F);
    }
}
