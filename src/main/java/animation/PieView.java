package animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pie of the used share: the whole circle in the main background colour, the pie angle swept in
 * the percentage colour from the top, and the percentage as text on a disc in the middle.
 */
public class PieView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float percentage;
    /** Degrees swept; PieAnimation grows it from 0 to the angle set before it. */
    float pieAngle;
    private int mainBackgroundColor;
    private int percentageBackgroundColor;
    private int textColor;

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
        invalidate();
    }

    public void setPieAngle(float pieAngle) {
        this.pieAngle = pieAngle;
        invalidate();
    }

    public void setMainBackgroundColor(int color) {
        mainBackgroundColor = color;
        invalidate();
    }

    public void setPercentageBackgroundColor(int color) {
        percentageBackgroundColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        oval.set(0, 0, size, size);
        paint.setColor(mainBackgroundColor);
        canvas.drawOval(oval, paint);
        paint.setColor(percentageBackgroundColor);
        canvas.drawArc(oval, -90, pieAngle, true, paint);
        // The disc keeps the text off the sweep, whose colour is the text colour.
        paint.setColor(mainBackgroundColor);
        canvas.drawCircle(size / 2, size / 2, size / 3, paint);
        paint.setColor(textColor);
        paint.setTextSize(size / 5);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(Math.round(percentage) + "%", size / 2,
                size / 2 - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
