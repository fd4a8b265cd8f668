/*
 * Draws an on/off switch: a pill-shaped track, a white cover that shrinks or grows over it, and a
 * round thumb with a radial shadow, all sized in onSizeChanged from the width. A tap on a settled
 * switch moves through an intermediate state and then through toggleSwitch to the opposite settled
 * state, then notifies the listener. Each onDraw lowers sAnim and bAnim by 0.1 and invalidates
 * until both reach 0, so an animation lasts about ten frames.
 */
package com.gardadex.app.yangcongtouenterprise.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class SwitchView extends View {

	
	
    /**
     * calcBTranslate uses state minus lastState, which depends on this ordering. 1 and 4 are the
     * settled states; 2 and 3 are the intermediate ones entered on a tap.
     */
    public static final int STATE_SWITCH_OFF = 1;
	public static final int STATE_SWITCH_OFF2 = 2;
	public static final int STATE_SWITCH_ON2 = 3;
	public static final int STATE_SWITCH_ON = 4;

	private final Paint paint = new Paint();

	private float sLeft, sTop, sRight, sBottom;
	private float sWidth, sHeight;

	private float bLeft, bTop, bRight, bBottom;
	private float bWidth;
	private final Path sPath = new Path();
	
	private final Path bPath = new Path();
	private final RectF bRectF = new RectF();
	private int mHeight;

	private float bRadius;

	/**
	 * These are the thumb's left-edge positions. Off and off2 are both 0, on puts the thumb flush
	 * with the right end, and on2 is bOffset left of on.
	 */
	private float bOnLeftX, bOn2LeftX, bOffLeftX, bOff2LeftX;

	/**
	 * Animation progress, counting down from 1 to 0. sAnim drives the cover and bAnim drives the
	 * thumb.
	 */
	private float bAnim, sAnim;

	private float bStrokeWidth;
	private final AccelerateInterpolator aInterpolator = new AccelerateInterpolator(2.0f);

	private int state = STATE_SWITCH_OFF;
	private int lastState = state;

	private float sCenterX, sCenterY;

	private float sScale;

	private float shadowHeight;

	private float bOffset;
	
	private RadialGradient shadowGradient;
	private boolean isOpened = false;

	private int mWidth;
	
	
	// constructor functions

	public SwitchView(Context context) {
		this(context, null);
	}
	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(LAYER_TYPE_SOFTWARE, null);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = View.MeasureSpec.getSize(widthMeasureSpec);
		// The height is always 0.65 of the width, whatever the height spec says. For example,
		// width 200 gives height 130.
		int h = (int) (w * 0.65f);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;

		sTop = 0;
		sLeft = 0;
		sRight = mWidth;
		// The track uses the top 91% of the height, and the rest leaves room for the thumb's
		// shadow. At 200x130 the track is 118.3 high and shadowHeight is 11.7.
		sBottom = mHeight * 0.91f;
		sWidth = (sRight - sLeft);
		sHeight = (sBottom - sTop);
		sCenterX = (sRight + sLeft) / 2;
		sCenterY = (sBottom + sTop) / 2;

		shadowHeight = (mHeight - sBottom);

		
		bTop = 0;
		bLeft = 0;
		bBottom = sBottom;
		// The thumb is a square as tall as the track.
		bRight = bBottom;
		bWidth = (bRight - bLeft);
		float halfHeightOfS = (sBottom - sTop) / 2;
		// At 118.3, the half height is 59.15, the radius 56.2, the stroke 5.9 and bOffset 11.2.
		// The stroke is always 0.1 of the half height.
		bRadius = 0.95f * halfHeightOfS;
		bOffset = bRadius * 0.2f;
		bStrokeWidth = (halfHeightOfS - bRadius) * 2;

		// In the example, on is 200 - 118.3 = 81.7 and on2 is 70.5.
		bOnLeftX = sWidth - bWidth;
		bOn2LeftX = bOnLeftX - bOffset;
		bOffLeftX = 0;
		bOff2LeftX = 0;

		// sScale is always 0.95, because bStrokeWidth is 0.05 of sHeight.
		sScale = 1 - bStrokeWidth / sHeight;

		RectF arcRectF = new RectF(sLeft, sTop, sBottom, sBottom);
		sPath.reset();
		// Adds the left half-circle from 90 degrees over 180, then the right half-circle in a
		// square at the far end. Closing the path joins them into a pill.
		sPath.arcTo(arcRectF, 90, 180);
		arcRectF.left = sRight - sBottom;
		arcRectF.right = sRight;
		sPath.arcTo(arcRectF, 270, 180);
		sPath.close();

		bRectF.left = bLeft;
		bRectF.right = bRight;
		bRectF.top = bTop + bStrokeWidth / 2;
		bRectF.bottom = bBottom - bStrokeWidth / 2;


		// The shadow is opaque black at the thumb's centre and fades to transparent at its edge.
		shadowGradient = new RadialGradient(bWidth / 2, bWidth / 2, bWidth / 2, 0xFF000000, 0x00000000,
				Shader.TileMode.CLAMP);
	}

	/**
	 * calculate bPath
	 *
	 * @param percent
	 */
	private void calcBPath(float percent) {
		// The left half-circle is fixed and the right half-circle is shifted by bOffset * percent.
		// Percent 0 gives a circle and 1 gives a pill bOffset wider. bRectF is shared, so its left
		// and right are overwritten on each call.
		bPath.reset();

		bRectF.left = bLeft + bStrokeWidth / 2;
		bRectF.right = bRight - bStrokeWidth / 2;
		bPath.arcTo(bRectF, 90, 180);
		bRectF.left = bLeft + bOffset * percent + bStrokeWidth / 2;
		bRectF.right = bRight + bOffset * percent - bStrokeWidth / 2;
		bPath.arcTo(bRectF, 270, 180);
		bPath.close();

		
	}

	private float calcBTranslate(float percent) {
		float curXOffset = 0;
		// For example, a tap from off ends with state 4 and lastState 2. Case 2 then slides the
		// thumb from bOff2LeftX at percent 1 to bOnLeftX at 0.
		int which = state - lastState;
		switch (which) {
			// This is a direct change between the settled states, as setOpened makes. Percent 1 is
			// the old position and 0 the new one.
			case -3: {
				curXOffset = bOffLeftX + (bOnLeftX - bOffLeftX) * percent;
				break;
			}
			case -2: {
				if (state == STATE_SWITCH_OFF) {
					curXOffset = bOffLeftX + (bOn2LeftX - bOffLeftX) * percent;
				} else if (state == STATE_SWITCH_OFF2) {
					curXOffset = bOff2LeftX + (bOnLeftX - bOff2LeftX) * percent;
				}
				break;
			}
			case -1: {
				if (state == STATE_SWITCH_ON2) {
					curXOffset = bOn2LeftX + (bOnLeftX - bOn2LeftX) * percent;
				} else if (state == STATE_SWITCH_OFF) {
					curXOffset = bOffLeftX + (bOff2LeftX - bOffLeftX) * percent;
				}
				break;
			}
			case 1: {
				if (state == STATE_SWITCH_OFF2) {
					curXOffset = bOff2LeftX - (bOff2LeftX - bOffLeftX) * percent;
				} else if (state == STATE_SWITCH_ON) {
					curXOffset = bOnLeftX - (bOnLeftX - bOn2LeftX) * percent;
				}
				break;
			}
			case 2: {
				if (state == STATE_SWITCH_ON) {
					curXOffset = bOnLeftX - (bOnLeftX - bOff2LeftX) * percent;
				} else if (state == STATE_SWITCH_ON) {
					curXOffset = bOn2LeftX - (bOn2LeftX - bOffLeftX) * percent;
				}
				break;
			}
			case 3: {
				curXOffset = bOnLeftX - (bOnLeftX - bOffLeftX) * percent;
				break;
			}
		}

		// bOffLeftX is 0, so this returns curXOffset unchanged.
		return curXOffset - bOffLeftX;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setAntiAlias(true);

		boolean isOn = state == STATE_SWITCH_ON || state == STATE_SWITCH_ON2;

		
		
		// draw background
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(isOn ? 0xFF4BD763 : 0xFFE3E3E3);
		canvas.drawPath(sPath, paint);

		
		// Progress drops before easing. AccelerateInterpolator(2) returns t to the fourth power,
		// so the first frame uses 0.9 to give 0.656, and 0.5 gives 0.0625.
		sAnim = sAnim - 0.1f > 0 ? sAnim - 0.1f : 0;
		bAnim = bAnim - 0.1f > 0 ? bAnim - 0.1f : 0;

		float dsAnim = aInterpolator.getInterpolation(sAnim);
		float dbAnim = aInterpolator.getInterpolation(bAnim);

		

		// draw background cover
		float scale = sScale * (isOn ? dsAnim : (1 - dsAnim));
		// When turning on, the cover scales from sScale down to 0; when turning off, it grows from
		// 0 to sScale. Its pivot moves between the track centre and the on-side thumb.
		float translateX = (bOnLeftX + bRadius - sCenterX) * (isOn ? (1 - dsAnim) : dsAnim);
		canvas.save();
		canvas.scale(scale, scale, sCenterX + translateX, sCenterY);
		paint.setColor(0xFFFFFFFF);
		canvas.drawPath(sPath, paint);
		canvas.restore();

		// draw thumb
		canvas.save();
		// The shadow is drawn shadowHeight lower, then the canvas moves back up to draw the thumb
		// itself.
		canvas.translate(calcBTranslate(dbAnim), shadowHeight);

		boolean isState2 = (state == STATE_SWITCH_ON2 || state == STATE_SWITCH_OFF2);
		// Intermediate states reverse the stretch. Settled states start stretched by bOffset and
		// relax to a circle.
		dbAnim = isState2 ? (1 - dbAnim) : dbAnim;
		calcBPath(dbAnim);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF333333);
		paint.setShader(shadowGradient);
		canvas.drawPath(bPath, paint);
		paint.setShader(null);
		canvas.translate(0, -shadowHeight);
		
		// Drawing the thumb slightly smaller around its centre leaves a rim of shadow visible.
		canvas.scale(0.98f,0.98f,bWidth/2, bWidth/2);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFFFFFFF);
		canvas.drawPath(bPath, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(bStrokeWidth * 0.5f);
		paint.setColor(isOn ? 0xFF4ADA60 : 0xFFBFBFBF);
		
		
		canvas.drawPath(bPath, paint);
		canvas.restore();
		
		// Resetting clears the shader and stroke settings; antialias is set again on the next
		// draw.
		paint.reset();

		if (sAnim > 0.0f || bAnim > 0.0f) {
			invalidate();
		}
	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch counts only in a settled state, and only when at least one of bAnim and sAnim
        // has reached 0.
        boolean canTouch = (state == STATE_SWITCH_ON || state == STATE_SWITCH_OFF) && bAnim * sAnim == 0;
        if (canTouch) {
            
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Returning true on DOWN makes the rest of the gesture, including UP, come to
                    // this view.
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                	lastState = state;
                    // The switch enters the intermediate state and then toggleSwitch takes it to
                    // the final state in the same call. So state is already ON or OFF when the
                    // listener runs.
                    if (state == STATE_SWITCH_OFF) {
                        refreshState(STATE_SWITCH_OFF2);
                    } else if (state == STATE_SWITCH_ON) {
                        refreshState(STATE_SWITCH_ON2);
                    }

                    bAnim = 1.0f;
                    invalidate();

                    if (state == STATE_SWITCH_OFF2) {
                        toggleSwitch(STATE_SWITCH_ON);
                        if (listener != null) {
                            listener.toggleToOn(this);
                        }
                    } else if (state == STATE_SWITCH_ON2) {
                        toggleSwitch(STATE_SWITCH_OFF);
                        if (listener != null) {
                            listener.toggleToOff(this);
                        }
                    }
                    break;
                }
            }
        }

        return super.onTouchEvent(event);
    }

    
	private void refreshState(int newState) {
        // isOpened changes only when a settled state is reached; the intermediate states leave it
        // as it is.
        if (!isOpened && newState == STATE_SWITCH_ON) {
            isOpened = true;
        } else if (isOpened && newState == STATE_SWITCH_OFF) {
            isOpened = false;
        }

        this.lastState = state;
        this.state = newState;

        postInvalidate();
    }

    // public methods
   
    public boolean isOpened() {
        return isOpened;
    }

   
    public void setOpened(boolean isOpened) {
        // No animation values are set, so the thumb and cover are drawn at the end positions of
        // the new state.
        refreshState(isOpened ? STATE_SWITCH_ON : STATE_SWITCH_OFF);
    }

    
    public void toggleSwitch(final boolean isOpened) {
        // isOpened changes at once, while the drawn state changes 300 ms later through
        // toggleSwitch(int), which animates.
        this.isOpened = isOpened;

        postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleSwitch(isOpened ? STATE_SWITCH_ON : STATE_SWITCH_OFF);
            }
        }, 300);
    }

    
	public synchronized void toggleSwitch(int which) {
		// Intermediate states are ignored. The cover animates only when lastState is on the
		// opposite side from which, while the thumb always animates.
		if (which == STATE_SWITCH_ON || which == STATE_SWITCH_OFF) {
			if (which == STATE_SWITCH_ON && (lastState == STATE_SWITCH_OFF || lastState == STATE_SWITCH_OFF2) || which == STATE_SWITCH_OFF && (lastState == STATE_SWITCH_ON || lastState == STATE_SWITCH_ON2)) {
				sAnim = 1.0f;
			}
			bAnim = 1.0f;
			refreshState(which);
		}
	}

	
	public interface OnStateChangedListener {
		void toggleToOn(View view);

		void toggleToOff(View view);
	}
	private OnStateChangedListener listener;

	
	public void setOnStateChangedListener(OnStateChangedListener listener) {
		// Null is rejected, so this method cannot clear a listener once it has been set.
		if (listener == null) {
			throw new IllegalArgumentException("empty listener");
		}

		this.listener = listener;
	}
}
