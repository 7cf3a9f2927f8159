/*
 * initialize works out the circle's centre, its radius and the view's origin from the sizes it is
 * given, and applyTransformation uses them on each frame to translate and rotate the view.
 */
package mobi.obvalia.android.love_name_calculator.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

// Moves the view along a circle around the parent's centre, turning it along the path.
public final class OrbitAnimation extends Animation {

    private final Transformation transformation;
    private final View view;

    private int originX;
    private int originY;
    private int lastX;
    private int lastY;
    private int centerX;
    private int centerY;
    private int radius;
    private final float startAngle;

    public OrbitAnimation(View view, float startAngle) {
        super();
        this.view = view;
        this.startAngle = startAngle;
        this.transformation = new Transformation();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // At time zero t is left untouched, so nothing moves before the first frame.
        if (interpolatedTime == 0) {
            return;
        }

        // The modulo covers only the time part, so the sum can pass 360. With startAngle 0, time
        // 0.25 gives (90 + 90) % 360 = 180 degrees.
        final float angle = this.startAngle + (interpolatedTime * 360 + 90) % 360;
        double rad = Math.toRadians(angle);
        double x = this.centerX + this.radius * Math.cos(rad);
        double y = this.centerY + this.radius * Math.sin(rad);

        // The offset is the origin minus the point on the circle; lastX/lastY keep the origin.
        t.getMatrix().setTranslate((float) (this.lastX - x), (float) (this.lastY - y));
        // The rotation sits in a separate Transformation that compose joins to t's translation.
        // angle - 90 leaves the view unrotated where the path begins when startAngle is 0.
        transformation.getMatrix().setRotate(angle - 90);
        t.compose(transformation);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // A 1000 by 800 parent and a 100 by 60 view give 800 / 2 - 100 - 10 = 290, which keeps the
        // view inside the smaller half-extent with a margin.
        this.radius = Math.min(parentWidth, parentHeight) / 2 - Math.max(width, height) - 10;
        int dx = width / 2;
        int dy = height / 2;
        this.centerX = parentWidth / 2 - this.view.getWidth() / 2;
        this.centerY = parentHeight / 2 - this.view.getHeight() / 2;
        this.originX = this.view.getLeft() + dx;
        this.originY = this.view.getTop() + dy;
        this.lastX = this.originX;
        this.lastY = this.originY;
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
