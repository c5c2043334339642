// Stand-in for speedviewlib's PointerSpeedometer (not served by any registry): a dial that draws the speed it is given.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fills a 270-degree arc in proportion to the speed, capped at 100.
 */
public class PointerSpeedometer extends View {

    private static final float MAX_SPEED = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF dial = new RectF();
    private float speed;

    public PointerSpeedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Moves the pointer to this speed and redraws. */
    public void speedTo(float speed) {
        // Takes the new speed at once, whereas speedviewlib animates the pointer there.
        this.speed = speed;
        invalidate();
    }

    public float getSpeed() {
        return speed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getWidth() / 12f;
        dial.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.GRAY);
        canvas.drawArc(dial, 135, 270, false, paint);
        paint.setColor(Color.CYAN);
        canvas.drawArc(dial, 135, 270 * Math.min(speed, MAX_SPEED) / MAX_SPEED, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(getHeight() / 6f);
        canvas.drawText(String.format("%.1f", speed), getWidth() / 2f, getHeight() / 2f, paint);
    }
}
