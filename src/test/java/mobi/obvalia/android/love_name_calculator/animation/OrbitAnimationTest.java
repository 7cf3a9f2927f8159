package mobi.obvalia.android.love_name_calculator.animation;

import android.view.View;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrbitAnimationTest {

    @Test
    public void radiusAndAngleFollowTheParentAndTime() {
        OrbitAnimation animation = new OrbitAnimation(new View(RuntimeEnvironment.getApplication()), 0F);
        // Radius 300 - 100 - 10 = 190 around (300, 400); the view starts at its centre (50, 30).
        animation.initialize(100, 60, 600, 800);

        Transformation start = new Transformation();
        animation.applyTransformation(0F, start);
        assertTrue(start.getMatrix().isIdentity());

        // At time 0.5 the angle is 270 degrees: the point (300, 210), turned by 180 degrees.
        Transformation half = new Transformation();
        animation.applyTransformation(0.5F, half);
        float[] points = {0, 0, 1, 0};
        half.getMatrix().mapPoints(points);
        assertArrayEquals(new float[] {-250, -180, -251, -180}, points, 0.01F);
    }
}
