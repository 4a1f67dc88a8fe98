/*
 * Draws a pie of proportional wedges inside a square whose side is the view's height, starting at
 * the top and going clockwise. setData turns the values into degree sweeps through getPieSegment.
 * On the first call it also has setAngle run a ValueAnimator that grows mAngleToDraw from 0 to
 * 360, so onDraw paints a growing sweep through drawAngle. When that animation ends mAnimated is
 * cleared and onDraw switches to drawSegments, which paints every wedge at full size. In the
 * layout editor setFakeData supplies two sample values and the sweep is skipped.
 */
package com.renrinix.freeflight.commons.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.util.maths.MathUtilsKt;

public class PieChart extends View {

    /**
     * Canvas angles run clockwise from the 3 o'clock position, so 270 degrees puts the first
     * wedge's edge at 12 o'clock.
     */
    private static final float PIE_CHART_STARTING_POINT = 270;
    private static final long ANIMATION_DURATION_MS = 2000;
    private static final long ANIMATION_DELAY_MS = 100;
    private static final float MIN_ANGLE = 0;
    private static final float MAX_ANGLE = 360;

    private final RectF mRectF = new RectF();
    private final Paint mPiePaint = new Paint();
    private final Paint mSecondSegmentPaint;
    /**
     * Target sweep set by setAngle and clamped to 0..360. It starts at 0, so the first setData
     * call finds it below 360 and animates.
     */
    private float mAngle;

    private int[] mColor;
    private float[] mSegment;

    /**
     * Sweep currently painted by drawAngle: the animator's running value, or mAngle directly when
     * no animation runs.
     */
    private float mAngleToDraw;
    private ValueAnimator mAngleAnimator;
    private boolean mAnimated;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPiePaint.setAntiAlias(true);
        mPiePaint.setDither(true);
        mPiePaint.setStyle(Paint.Style.FILL);

        mSecondSegmentPaint = new Paint();
        mSecondSegmentPaint.setAntiAlias(true);
        mSecondSegmentPaint.setDither(true);
        mSecondSegmentPaint.setStyle(Paint.Style.STROKE);

        if (isInEditMode()) {
            setFakeData();
        }
    }

    public void setData(float[] data, int[] colors) {
        if (data.length != colors.length) {
            return;
        }

        mColor = colors;
        mSegment = getPieSegment(data);

        // Only the first call finds mAngle below 360; later calls keep the 360 already reached and
        // just redraw with the new segments. The animated branch reads mColor[1], so it needs at
        // least two entries.
        if (mAngle != MAX_ANGLE) {
            mAnimated = true;
            mPiePaint.setColor(mColor[0]);
            mSecondSegmentPaint.setColor(mColor[1]);
            setAngle(MAX_ANGLE);
        } else {
            invalidate();
        }
    }

    private float[] getPieSegment(float[] data) {
        float[] angleArray = new float[data.length];
        float sum = getTotal(data);
        for (int i = 0; i < data.length; i++) {
            // Each value's share of 360 degrees: the sample 5213 and 3411 total 8624, giving about
            // 217.6 and 142.4. A zero total makes float division yield NaN or infinity rather than
            // throwing.
            angleArray[i] = data[i] / sum * MAX_ANGLE;
        }
        return angleArray;
    }

    private float getTotal(float[] data) {
        float sum = 0;
        for (float a : data) {
            sum += a;
        }

        return sum;
    }

    private void setAngle(float angle) {
        mAngle = MathUtilsKt.clamp(angle, MIN_ANGLE, MAX_ANGLE).floatValue();
        if (mAngleAnimator != null) {
            mAngleAnimator.cancel();
        }

        if (mAnimated && !isInEditMode()) {
            mAngleAnimator = ValueAnimator.ofFloat(MIN_ANGLE, mAngle);
            // Duration scales with the sweep: 360 degrees takes 2000 ms, and 180 would take 1000
            // ms.
            long animationDuration = (long) ((Math.abs(mAngle) / MAX_ANGLE) * ANIMATION_DURATION_MS);
            mAngleAnimator.setDuration(animationDuration);
            mAngleAnimator.addUpdateListener(animation -> {
                mAngleToDraw = (float) animation.getAnimatedValue();
                invalidate();
            });

            mAngleAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clearing mAnimated makes onDraw paint the final segments instead of the
                    // sweep; a cancel leaves the flag set.
                    mAnimated = false;
                    mAngleAnimator = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mAngleAnimator = null;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            mAngleAnimator.setStartDelay(ANIMATION_DELAY_MS);
            mAngleAnimator.start();
        } else {
            mAngleToDraw = mAngle;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mSegment == null || mColor == null) {
            return;
        }

        if (isInEditMode()) {
            drawAngle(canvas);
            drawSegments(canvas);
        } else {
            if (!mAnimated) {
                drawSegments(canvas);
            } else {
                drawAngle(canvas);
            }
        }
    }

    private void drawSegments(Canvas canvas) {
        if (mSegment == null || mColor == null) {
            return;
        }
        mRectF.set(0, 0, getHeight(), getHeight());

        float angle = PIE_CHART_STARTING_POINT;

        for (int i = 0; i < mSegment.length; i++) {
            // Only index 0 uses the fill paint; every later wedge uses the stroke paint, with its
            // color set just before drawing. Each arc starts where the previous one ended, e.g.
            // 270 and then 487.6 for the sample data.
            Paint paint = i == 0 ? mPiePaint : mSecondSegmentPaint;
            paint.setColor(mColor[i]);
            canvas.drawArc(mRectF, angle, mSegment[i], true, paint);
            angle += mSegment[i];
        }
    }

    private void drawAngle(Canvas canvas) {
        if (mSegment == null) {
            return;
        }
        mRectF.set(0, 0, getHeight(), getHeight());
        // Until the sweep passes the first segment, only a partial first wedge shows. After that
        // the first wedge is full and the rest of the sweep goes to the second paint: at 300
        // degrees with a 217.6 first segment, the second arc covers 82.4.
        if (mAngleToDraw < mSegment[0]) {
            canvas.drawArc(mRectF, PIE_CHART_STARTING_POINT, mAngleToDraw, true, mPiePaint);
        } else {
            canvas.drawArc(mRectF, PIE_CHART_STARTING_POINT, mSegment[0], true, mPiePaint);
            canvas.drawArc(mRectF, PIE_CHART_STARTING_POINT + mSegment[0], mAngleToDraw - mSegment[0], true, mSecondSegmentPaint);
        }
    }

    private void setFakeData() {
        if (isInEditMode()) {
            float[] fakeData = new float[]{5213, 3411};
            int[] fakeColors = new int[]{ContextCompat.getColor(getContext(), R.color.media_memory_used_orange), ContextCompat.getColor(getContext(), R.color.media_memory_non_used)};
            setData(fakeData, fakeColors);
        }
    }
}
