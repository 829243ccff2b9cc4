package animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows the pie's sweep from 0 to the angle that the view had when the animation was made.
 */
public class PieAnimation extends Animation {
    private final PieView pieView;
    private final float angle;

    public PieAnimation(PieView pieView) {
        this.pieView = pieView;
        this.angle = pieView.pieAngle;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        pieView.setPieAngle(angle * interpolatedTime);
    }
}
