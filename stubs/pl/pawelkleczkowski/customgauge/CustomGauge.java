package pl.pawelkleczkowski.customgauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the CustomGauge widget: an arc gauge for a value from 0 to 100. A grey arc of 270
 * degrees is the scale; a green arc over it covers the share of the value.
 */
public class CustomGauge extends View {
    public static final int START_VALUE = 0;
    public static final int END_VALUE = 100;
    public static final float START_ANGLE = 135;
    public static final float SWEEP_ANGLE = 270;

    public int value = START_VALUE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public CustomGauge(Context context) {
        this(context, null);
    }

    public CustomGauge(Context context, AttributeSet attrs) {
        // The attributes go to View but are never read, so angles, range and colors stay fixed,
        // unlike the library's CustomGauge, which takes them from XML attributes.
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setValue(int value) {
        this.value = Math.max(START_VALUE, Math.min(END_VALUE, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(4f, Math.min(getWidth(), getHeight()) / 10f);
        float pad = stroke / 2f + 2f;
        float size = Math.min(getWidth(), getHeight()) - 2 * pad;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        rect.set(left, top, left + size, top + size);
        paint.setStrokeWidth(stroke);

        paint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
        canvas.drawArc(rect, START_ANGLE, SWEEP_ANGLE, false, paint);

        paint.setColor(Color.rgb(0x2E, 0x9E, 0x4F));
        float share = (value - START_VALUE) / (float) (END_VALUE - START_VALUE);
        canvas.drawArc(rect, START_ANGLE, SWEEP_ANGLE * share, false, paint);
    }
}
