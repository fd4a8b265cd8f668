/*
 * Moves the layout horizontally by a fraction of its own width. For example, 0.5 on a 400-pixel
 * view shifts it 200 pixels right, and -1 shifts it fully left. Before layout, while the width is
 * still 0, the fraction is stored and applied by a one-shot pre-draw listener once the width is
 * known.
 */
package com.gardadex.app.yangcongtouenterprise.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public class SlidingFrameLayout extends LinearLayout {

    /**
     * Holds the last requested fraction. The pre-draw listener reads this field, so only the
     * latest value set before layout takes effect.
     */
    private float xFraction = 0;
    private ViewTreeObserver.OnPreDrawListener preDrawListener = null;

    public SlidingFrameLayout(Context context) {

        super(context);
        setBackgroundColor(Color.WHITE);
    }

    public SlidingFrameLayout(Context context, AttributeSet attrs) {

        super(context,attrs);
        setBackgroundColor(Color.WHITE);

    }

    public SlidingFrameLayout(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        setBackgroundColor(Color.WHITE);
    }

    public void setXFraction(float fraction) {

        this.xFraction = fraction;

        if (getWidth() == 0)
        {
            // not laid out yet: apply the fraction once the width is known
            if(preDrawListener==null) {

                // Only one listener is registered; further calls before layout just update
                // xFraction.
                preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {

                        // The listener removes itself before reapplying the fraction, so it runs
                        // only once.
                        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                        setXFraction(xFraction);
                        // Returning true lets the pending frame draw.
                        return true;
                    }
                };

                getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            }
        } else
        {
            float translationX = getWidth() * fraction;
            setTranslationX(translationX);
        }

    }

    public float getXFraction() {
        return this.xFraction;
    }
}
