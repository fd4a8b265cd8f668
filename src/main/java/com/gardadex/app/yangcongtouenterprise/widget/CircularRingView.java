/*
 * The setters store their value and call invalidate. onDraw draws a full grey ring, then one
 * coloured arc for each value and colour pair.
 */
package com.gardadex.app.yangcongtouenterprise.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose coloured arcs are the values' share of the total, drawn clockwise from the top.
 */
public class CircularRingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * With the default 100, values read as percentages.
     */
    private double total = 100;
    private int[] aryColor = new int[0];
    private double[] aryColorValue = new double[0];

    public CircularRingView(Context context) {
        super(context);
    }

    public CircularRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotal(double total) {
        this.total = total;
        invalidate();
    }

    public void setAryColor(int[] aryColor) {
        this.aryColor = aryColor;
        invalidate();
    }

    public void setAryColorValue(double[] aryColorValue) {
        this.aryColorValue = aryColorValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the shorter side, and the oval is inset by half a stroke so the
        // ring stays inside the view. For 200 by 200, the stroke is 20 and the oval runs from 10
        // to 190.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        float start = -90;
        // Only pairs present in both arrays are drawn, and a total of zero or less draws no arcs.
        // With total 100, a value of 25 sweeps 90 degrees from -90 (the top) to 0. Values that add
        // up to more than the total overlap.
        for (int i = 0; i < aryColorValue.length && i < aryColor.length && total > 0; i++) {
            float sweep = (float) (360 * aryColorValue[i] / total);
            paint.setColor(aryColor[i]);
            canvas.drawArc(oval, start, sweep, false, paint);
            start += sweep;
        }
    }
}
