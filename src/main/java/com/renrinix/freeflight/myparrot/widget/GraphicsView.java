/*
 * Draws a scrollable, pinch-zoomable chart of one run's recorded samples: altitude against a left
 * axis, speed against a right axis, and battery level as a middle curve on a fixed 0 to 100 scale,
 * all over a shared time grid. setRunAndRunDetails feeds updateRunDetails, which fills the three
 * Curve sample lists, derives axis ranges and label steps, and builds a Content that Grid and
 * onDraw then read. VirtualScreen holds the horizontal viewport: the chart is laid out on a
 * virtual width equal to the real content width times mScaleFactor, and gestures move or resize
 * that window. Grid and every Curve map the same visible fraction of the virtual width onto one
 * content rectangle, so grid columns, labels and samples stay aligned.
 */
package com.renrinix.freeflight.myparrot.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ScaleGestureDetector.SimpleOnScaleGestureListener;
import android.view.View;
import android.widget.Scroller;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.academy.model.ARAcademyRun;
import com.renrinix.freeflight.academy.model.ARAcademyRunDetailData;
import com.renrinix.freeflight.academy.model.ARAcademyRunDetails;
import com.renrinix.freeflight.commons.util.maths.MathUtilsKt;
import com.renrinix.freeflight.commons.util.ui.MetricsServant;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Touch gestures, fling animation, layout size and restored state all end up in mVirtualScreen,
 * and each change there ends in invalidate, so onDraw always repaints from the current viewport.
 */
public class GraphicsView extends View {

    /**
     * Keys of the Bundle built by onSaveInstanceState and read back by onRestoreInstanceState;
     * both sides must use the same names.
     */
    private static final String SAVE_INSTANCE_STATE_PARENT_KEY = "parent";
    private static final String SAVE_INSTANCE_STATE_SCALE_FACTOR_KEY = "scaleFactor";
    private static final String SAVE_INSTANCE_STATE_RELATIVE_START_POSITION = "startX";

    private static final int DEFAULT_ALTITUDE_COLOR = Color.CYAN;
    private static final int DEFAULT_SPEED_COLOR = Color.GREEN;
    private static final int DEFAULT_BATTERY_COLOR = Color.BLACK;
    private static final int DEFAULT_GRID_COLOR = Color.LTGRAY;
    private static final float DEFAULT_TEXT_SIZE = 9.5f;
    private static final float DEFAULT_TITLE_TEXT_SIZE = 16.0f;
    private static final float DEFAULT_GRID_HORIZONTAL_MARGIN = 25.f;
    private static final float DEFAULT_GRID_VERTICAL_MARGIN = 25.f;

    /**
     * Bounds for mScaleFactor; onScale also caps the factor by run length, so short runs may never
     * reach MAX_SCALE_FACTOR.
     */
    private static final float MIN_SCALE_FACTOR = 1.0f;
    private static final float MAX_SCALE_FACTOR = 5.0f;

    private static final float DEFAULT_STROKE_WIDTH = 3.0f;
    private static final float DEFAULT_GRID_LINE_WIDTH = 1.0f;
    private static final int DEFAULT_GRID_LEFT_PADDING = 5;

    /**
     * Candidate altitude label steps in ascending order; computeAltitudeInterval takes the first
     * one that covers the altitude range in at most eight rows.
     */
    private static final int[] ALTITUDE_INTERVALS = new int[]{
            1, 2, 5, 10, 20, 50, 100, 150, 200, 400, 500, 1000, 1500
    };

    private final Paint mGridPaint;
    private final Paint mTimePaint;
    private final Paint mSpeedPaint;
    private final Paint mAltitudePaint;
    private final Paint mBatteryPaint;
    /**
     * Left, Right, Middle
     */
    private final Curve mAltitudeCurve;
    private final Curve mSpeedCurve;
    private final BatteryCurve mBatteryCurve;
    private final MetricsServant mMetricsServant;
    /**
     * Virtual width is contains all run data.
     * It is calculated by using virtual screen multiplied with current scale.
     */
    private final VirtualScreen mVirtualScreen;

    private final ScaleGestureDetector mScaleGestureDetector;
    private final GestureDetector mGestureDetector;
    private final String mSpeedTitle;
    private final String mAltitudeTitle;
    private final String mBatteryTitle;
    private final Grid mGrid;
    /**
     * Starts as 5 dp converted to pixels in the constructor; it widens the gap between the left
     * value labels and the grid.
     */
    private float mGridLeftPadding;
    private float mTextSize;
    private float mTitleTextSize;
    private float mGridHorizontalMargin;
    private float mGridVerticalMargin;
    /**
     * Left min-max values
     */
    private float mMinAltitude;
    private float mMaxAltitude;
    private float mAltitudeInterval;
    /**
     * Right min-max values
     */
    private float mMaxSpeed;
    private float mSpeedInterval;
    /**
     * Battery
     */
    private float mBatteryLevelAtStart;
    /**
     * Interval between time labels
     */
    private float mTimeInterval;
    /**
     * Left, Right, Middle Y Axis
     */
    private Content mContent;
    /**
     * A factor of 1 means the whole run fits the visible width; it is saved and restored with the
     * view state.
     */
    private float mScaleFactor = MIN_SCALE_FACTOR;
    private ARAcademyRun mRun;
    private ARAcademyRunDetails mRunDetails;
    /**
     * Held in milliseconds, as computeTimeInterval divides it by 1000 and computeBottomValues
     * divides it by a millisecond interval.
     */
    private float mTotalRunTime;
    private final List<ARAcademyRunDetailData> mRunDetailDataList = new ArrayList<>();

    public GraphicsView(Context context) {
        this(context, null);
    }

    public GraphicsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GraphicsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Converts the dp constant into pixels for the current screen density.
        mGridLeftPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_GRID_LEFT_PADDING, context.getResources().getDisplayMetrics());

        int altitudeColor = DEFAULT_ALTITUDE_COLOR;
        int speedColor = DEFAULT_SPEED_COLOR;
        int batteryColor = DEFAULT_BATTERY_COLOR;
        int gridColor = DEFAULT_GRID_COLOR;
        float gridLineWidth = DEFAULT_GRID_LINE_WIDTH;
        float strokeWidth = DEFAULT_STROKE_WIDTH;
        mTextSize = DEFAULT_TEXT_SIZE;
        mTitleTextSize = DEFAULT_TITLE_TEXT_SIZE;
        mGridHorizontalMargin = DEFAULT_GRID_HORIZONTAL_MARGIN;
        mGridVerticalMargin = DEFAULT_GRID_VERTICAL_MARGIN;

        // Each numeric index below reads one entry of the GraphicsView styleable array, and the
        // value set just above is kept when that attribute is absent; recycle hands the array
        // back, so it must not be read afterwards.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GraphicsView, 0, 0);

        gridLineWidth = typedArray.getDimension(4, gridLineWidth);
        strokeWidth = typedArray.getDimension(7, strokeWidth);
        mTextSize = typedArray.getDimension(8, mTextSize);
        mTitleTextSize = typedArray.getDimension(9, mTitleTextSize);
        mGridHorizontalMargin = typedArray.getDimension(3, mGridHorizontalMargin);
        mGridVerticalMargin = typedArray.getDimension(5, mGridVerticalMargin);

        gridColor = typedArray.getColor(2, gridColor);
        speedColor = typedArray.getColor(6, speedColor);
        batteryColor = typedArray.getColor(1, batteryColor);
        altitudeColor = typedArray.getColor(0, altitudeColor);
        typedArray.recycle();

        Resources resources = getResources();
        mMetricsServant = new MetricsServant(context);

        // Titles carry the unit reported by MetricsServant, matching the converted values that
        // updateRunDetails plots.
        mSpeedTitle = String.format("%s (%s)", resources.getString(R.string.my_piloting_speed), mMetricsServant.getSpeedUnit());
        mBatteryTitle = resources.getString(R.string.my_flights_details_graphics_battery_title).toUpperCase();
        mAltitudeTitle = String.format("%s (%s)", resources.getString(R.string.my_piloting_altitude), mMetricsServant.getDistanceUnit());

        // getWidth is still 0 before layout, so this starting width is provisional; onSizeChanged
        // later replaces it with the laid-out width minus both horizontal margins.
        mVirtualScreen = new VirtualScreen(context, (int) (getWidth() - 2 * mGridHorizontalMargin));
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
        mGestureDetector = new GestureDetector(context, new GestureListener());

        // Grid and all three curves share this single VirtualScreen, which keeps grid columns and
        // curve samples scrolled by the same amount.
        mGrid = new Grid(mVirtualScreen);

        mGridPaint = new Paint();
        mTimePaint = new Paint();
        mSpeedPaint = new Paint();
        mAltitudePaint = new Paint();
        mBatteryPaint = new Paint();

        // The time paint gets width 0, so initPaint leaves its stroke width at the Paint default;
        // it is only used for text.
        initPaint(mGridPaint, gridColor, gridLineWidth, Style.STROKE);
        initPaint(mTimePaint, Color.WHITE, 0.f, Style.STROKE);
        initPaint(mSpeedPaint, speedColor, strokeWidth, Style.STROKE);
        initPaint(mAltitudePaint, altitudeColor, strokeWidth, Style.STROKE);
        initPaint(mBatteryPaint, batteryColor, strokeWidth, Style.STROKE);

        // The curves keep these Paint objects, and Grid.draw borrows the same objects for axis
        // text, switching their style around the text calls.
        mAltitudeCurve = new Curve(mVirtualScreen, mAltitudePaint);
        mSpeedCurve = new Curve(mVirtualScreen, mSpeedPaint);
        mBatteryCurve = new BatteryCurve(mVirtualScreen, mBatteryPaint);
    }

    /**
     * setFlags replaces every flag with anti-aliasing only; a strokeWidth of 0 or less leaves the
     * existing stroke width unchanged.
     */
    private void initPaint(Paint paint, int color, float strokeWidth, Style style) {
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        paint.setStyle(style);
        paint.setStrokeJoin(Join.ROUND);
        paint.setStrokeCap(Cap.ROUND);

        paint.setColor(color);
        if (strokeWidth > 0.f) {
            paint.setStrokeWidth(strokeWidth);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {

        // The scroll position is saved as a fraction of the virtual width rather than in pixels,
        // so the same part of the run is shown again even if the view comes back with another
        // width.
        Bundle bundle = new Bundle();

        bundle.putParcelable(SAVE_INSTANCE_STATE_PARENT_KEY, super.onSaveInstanceState());
        bundle.putFloat(SAVE_INSTANCE_STATE_RELATIVE_START_POSITION, mVirtualScreen.getRelativeStartPosition());
        bundle.putFloat(SAVE_INSTANCE_STATE_SCALE_FACTOR_KEY, mScaleFactor);

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(SAVE_INSTANCE_STATE_PARENT_KEY));
            // The scale factor is restored before updateRealScreenWidth because the virtual width
            // is computed from it; restoreState then places the window at once or, while the real
            // width is 0, keeps the fraction until the next width update.
            mScaleFactor = bundle.getFloat(SAVE_INSTANCE_STATE_SCALE_FACTOR_KEY);
            mVirtualScreen.updateRealScreenWidth(getWidth());
            mVirtualScreen.restoreState(bundle.getFloat(SAVE_INSTANCE_STATE_RELATIVE_START_POSITION, 0));
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The grid is drawn first so curves paint over its lines; Grid.draw also rebuilds the
        // content bounds the curves read below.
        mGrid.draw(canvas);

        // mContent is null until the first setRunAndRunDetails call, and then only the grid step
        // runs, which itself returns early without content.
        final Content content = mContent;
        if (content == null)
            return;
        if (content.mLeftCurve != null)
            content.mLeftCurve.draw(canvas, mGrid.getContentBounds(), mContent.mMinLeftValue, mContent.mMaxLeftValue);
        // The middle curve always uses the fixed 0 to 100 range, whatever values its samples hold.
        if (content.mMiddleCurve != null)
            content.mMiddleCurve.draw(canvas, mGrid.getContentBounds(), Content.MIN_MIDDLE_CURVE_VALUE, Content.MAX_MIDDLE_CURVE_VALUE);
        if (content.mRightCurve != null)
            content.mRightCurve.draw(canvas, mGrid.getContentBounds(), mContent.mMinRightValue, mContent.mMaxRightValue);
    }

    @Override
    public void computeScroll() {
        // Called by the framework while drawing; VirtualScreen moves the window along an active
        // fling.
        mVirtualScreen.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event so a pinch and a drag can be recognised from the same
        // stream; returning true keeps the view receiving the rest of the gesture after the down
        // event.
        mScaleGestureDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);

        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The width handed over excludes both horizontal margins, the same width Grid uses for its
        // content rectangle.
        mVirtualScreen.updateRealScreenWidth((int) (w - 2 * mGridHorizontalMargin));
    }

    public void setRunAndRunDetails(final ARAcademyRun run, final ARAcademyRunDetails runDetails) {
        mRun = run;
        mRunDetails = runDetails;

        // Passing null for either argument clears the chart, because updateRunDetails only reads
        // data when both are present.
        updateRunDetails();
    }

    private void updateRunDetails() {

        // Every derived value and curve is reset first, so a missing run or missing details gives
        // empty curves and a default grid instead of data from an earlier run.
        mTotalRunTime = mTimeInterval = mMaxAltitude = mMinAltitude = mBatteryLevelAtStart = mMaxSpeed = 0f;
        mRunDetailDataList.clear();
        final Curve speedCurve = mSpeedCurve;
        final Curve altitudeCurve = mAltitudeCurve;
        final Curve batteryCurve = mBatteryCurve;
        speedCurve.clear();
        altitudeCurve.clear();
        batteryCurve.clear();

        if (mRun != null && mRunDetails != null) {

            mTotalRunTime = mRun.getTotalRunTime();
            if (mRunDetails.getDetailsData() != null) {
                mRunDetailDataList.addAll(mRunDetails.getDetailsData());
            }

            for (ARAcademyRunDetailData data : mRunDetailDataList) {

                // Values are converted into display units before the min and max checks, so axis
                // ranges match the units in the titles.
                float altitude = mMetricsServant.convertDistance((float) data.getAltitude());
                int battery = data.getBatteryLevel();
                float speed = mMetricsServant.convertSpeed((float) data.getSpeed());

                // Min and max both start at zero, so the altitude range always includes zero;
                // samples 3, 7 and 2 give a range of 0 to 7. One branch is enough because no value
                // can be both above the max and below the min.
                if (altitude > mMaxAltitude) {
                    mMaxAltitude = altitude;
                } else if (altitude < mMinAltitude) {
                    mMinAltitude = altitude;
                }

                if (speed > mMaxSpeed) {
                    mMaxSpeed = speed;
                }

                // The first positive battery reading becomes the start level; samples before it
                // are stored as -1, which BatteryCurve draws at that start level, so the battery
                // line begins flat instead of falling to zero.
                if (mBatteryLevelAtStart == 0.0f && battery > 0) {
                    mBatteryLevelAtStart = battery;
                }

                speedCurve.addValue(speed);
                altitudeCurve.addValue(altitude);

                if (mBatteryLevelAtStart > 0.0f) {
                    batteryCurve.addValue(battery);
                } else {
                    batteryCurve.addValue(-1f);
                }

            }

            // Forces at least one unit of altitude span and speed range; a run at constant
            // altitude 0 gets an axis of 0 to 1 instead of a zero-height range.
            if ((mMaxAltitude - mMinAltitude) < 1.0) {
                mMaxAltitude = mMinAltitude + 1.0f;
            }
            if (mMaxSpeed < 1.0) {
                mMaxSpeed = 1.0f;
            }

        }

        // These must run before new Content, whose constructor reads mMinAltitude, mMaxAltitude,
        // mAltitudeInterval and mMaxSpeed; the grid then needs the new content before invalidate
        // triggers a redraw.
        computeSpeedInterval();
        computeAltitudeInterval();
        computeTimeInterval();

        mContent = new Content();
        mGrid.setContent(mContent);

        invalidate();
    }

    /**
     * Picks a speed step from fixed thresholds, for example a top speed of 7 gives 2 and a top
     * speed of 12 gives 5.
     */
    private void computeSpeedInterval() {
        if (mMaxSpeed > 10.0f) {
            mSpeedInterval = 5.0f;
        } else if (mMaxSpeed > 5.0f) {
            mSpeedInterval = 2.0f;
        } else if (mMaxSpeed > 2.0f) {
            mSpeedInterval = 1.0f;
        } else if (mMaxSpeed > 1.0) {
            mSpeedInterval = 0.5f;
        } else if (mMaxSpeed > 0.5) {
            mSpeedInterval = 0.2f;
        } else {
            mSpeedInterval = 0.1f;
        }
    }

    /**
     * For a range of 37, steps 1 and 2 cover only 8 and 16, so 5 is taken since 8 × 5 = 40. A
     * range above 8 × 1500 = 12000 matches no step and mAltitudeInterval keeps its previous value.
     */
    private void computeAltitudeInterval() {
        float diffAltitude = mMaxAltitude - mMinAltitude;
        for (int altitudeInterval : ALTITUDE_INTERVALS) {
            if (diffAltitude <= 8 * altitudeInterval) {
                mAltitudeInterval = altitudeInterval;
                break;
            }
        }
    }

    /**
     * Picks the spacing between time columns from the run length in seconds and the current zoom.
     * A 400 s run at scale 1 falls in the over-300 branch and gets 60 s; at a scale of exactly 3
     * it gets 15 s, and other scales above 2 get 30 s.
     */
    private void computeTimeInterval() {
        float totalRunTimeInSeconds = mTotalRunTime / 1000.f;

        if (totalRunTimeInSeconds > 1200) {
            if (mScaleFactor <= 2) {
                mTimeInterval = 240;
            } else if (mScaleFactor == 3) {
                mTimeInterval = 60;
            } else {
                mTimeInterval = 120;
            }
        } else if (totalRunTimeInSeconds > 600) {
            if (mScaleFactor <= 2) {
                mTimeInterval = 120;
            } else if (mScaleFactor == 3) {
                mTimeInterval = 30;
            } else {
                mTimeInterval = 60;
            }
        } else if (totalRunTimeInSeconds > 300) {
            if (mScaleFactor <= 2) {
                mTimeInterval = 60;
            } else if (mScaleFactor == 3) {
                mTimeInterval = 15;
            } else {
                mTimeInterval = 30;
            }
        } else if (totalRunTimeInSeconds > 120) {
            if (mScaleFactor <= 2) {
                mTimeInterval = 30;
            } else if (mScaleFactor == 3) {
                mTimeInterval = 10;
            } else {
                mTimeInterval = 15;
            }
        } else if (totalRunTimeInSeconds > 60) {
            if (mScaleFactor <= 2) {
                mTimeInterval = 15;
            } else if (mScaleFactor == 3) {
                mTimeInterval = 5;
            } else {
                mTimeInterval = 10;
            }
        } else if (totalRunTimeInSeconds > 30) {
            if (mScaleFactor <= 2) {
                mTimeInterval = 10;
            } else {
                mTimeInterval = 5;
            }
        } else if (totalRunTimeInSeconds > 10) {
            mTimeInterval = 5;
        } else if (totalRunTimeInSeconds > 2) {
            mTimeInterval = 1;
        } else {
            mTimeInterval = .5f;
        }

        // Converted to milliseconds so computeBottomValues can divide mTotalRunTime by it
        // directly.
        mTimeInterval *= 1000f;
    }

    /**
     * Returns the baseline that centres text vertically on valueYPosition. With ascent -10 and
     * descent 3 the height is 13 and the baseline is valueYPosition + 3.5, so the glyphs span 6.5
     * px above and below the requested centre.
     */
    private float getTextYPosition(Paint paint, float valueYPosition) {

        float realTextHeight = paint.descent() - paint.ascent();

        return valueYPosition - (paint.descent() - realTextHeight / 2.f);
    }

    /**
     * Draws grid lines and all axis labels; rows follow the current Content while columns follow
     * the scroll offset and zoom held by VirtualScreen.
     */
    private class Grid {
        private VirtualScreen mVirtualScreen;
        private Content mContent;

        public float mBottomInterval;
        public int mNumberOfColumns;
        private Rect mContentBounds;

        public Grid(VirtualScreen virtualScreen) {
            mVirtualScreen = virtualScreen;
        }

        public void setContent(Content content) {
            mContent = content;
        }

        public Rect getContentBounds() {
            return mContentBounds;
        }

        public void draw(Canvas canvas) {
            float rowInterval, x;
            float textXPosition, textYPosition;
            final Context context = getContext();
            final Typeface titleFont = ResourcesCompat.getFont(context, R.font.rajdhani_medium);
            final Typeface labelsFont = ResourcesCompat.getFont(context, R.font.rajdhani_medium);

            Content content = mContent;

            if (content == null)
                return;

            // Bounds are rebuilt from the current view size on every draw, so after a resize they
            // already match; curves read this same Rect through getContentBounds.
            mContentBounds = new Rect((int) mGridHorizontalMargin, (int) mGridVerticalMargin, (int) (getWidth() - mGridHorizontalMargin),
                    (int) (getHeight() - mGridVerticalMargin));
            float gridRightPadding = mGridHorizontalMargin * 0.1f;
            // All rows share one height; Content decides how many there are.
            rowInterval = (float) mContentBounds.height() / content.mNumberOfRows;
            float titleYPosition = mContentBounds.top / 2.f;

            float textYPositionPadding = mGridVerticalMargin / 2;
            // Time labels are centred in the bottom margin, and titles in the top margin at half
            // the top inset.
            float timeTextYPosition = mContentBounds.bottom + textYPositionPadding;

            // Draw horizontal line
            for (int  i = 0; i < content.mNumberOfRows + 1; i++) {
                float y = mContentBounds.top + i * rowInterval;

                canvas.drawLine(mContentBounds.left, y, mContentBounds.right, y, mGridPaint);
            }

            // Find left bottom interval between columns
            computeBottomValues();
            // Draw left vertical line
            canvas.drawLine(mContentBounds.left, mContentBounds.top, mContentBounds.left, mContentBounds.bottom, mGridPaint);

            // Draw vertical lines bottom top
            // Draw labels horizontal from left
            mTimePaint.setTextSize(mTextSize);
            mTimePaint.setTextAlign(Align.CENTER);
            mTimePaint.setTypeface(labelsFont);

            for (int i = 0; i < mNumberOfColumns; ++i) {
                // Columns are placed on the virtual width and shifted left by the scroll offset; x
                // grows with i, so columns left of the bounds are skipped and the loop stops at
                // the first one past the right edge.
                x = mContentBounds.left - mVirtualScreen.getFirstXDisplayed() + (i * mBottomInterval);
                if (x < mContentBounds.left)
                    continue;
                if (x > mContentBounds.right)
                    break;
                float time = i * mTimeInterval;
                canvas.drawLine(x, mContentBounds.top, x, mContentBounds.bottom, mGridPaint);
                if (i > 0) {
                    // For column 5 with a 15000 ms step the time is 75000 ms, i.e. 75 s, printed
                    // as 1:15; column 0 gets a line but no label.
                    int timeInSeconds = (int) (time / 1000.f);
                    int minutesCount = timeInSeconds / 60;
                    int secondsCount = timeInSeconds % 60;

                    String timeString = String.format(Locale.getDefault(), "%d:%02d", minutesCount, secondsCount);
                    canvas.drawText(timeString, x, getTextYPosition(mTimePaint, timeTextYPosition), mTimePaint);
                }
            }
            canvas.drawLine(mContentBounds.right, mContentBounds.top, mContentBounds.right, mContentBounds.bottom, mGridPaint);

            // Left axis
            if (content.mLeftPaint != null && content.mLeftTitle != null) {

                // The curve's own Paint is switched to FILL for text and back to STROKE
                // afterwards, because onDraw uses the same object to stroke the altitude curve.
                content.mLeftPaint.setStyle(Style.FILL);

                // Text title
                content.mLeftPaint.setTextSize(mTitleTextSize);
                content.mLeftPaint.setTextAlign(Align.LEFT);
                content.mLeftPaint.setTypeface(titleFont);
                canvas.drawText(content.mLeftTitle, mContentBounds.left, getTextYPosition(content.mLeftPaint, titleYPosition), content.mLeftPaint);

                // Text values
                content.mLeftPaint.setTextSize(mTextSize);
                content.mLeftPaint.setTextAlign(Align.RIGHT);
                content.mLeftPaint.setTypeface(labelsFont);

                for (int i = 0; i < content.mNumberOfRows + 1; i++) {
                    float value = i * content.mLeftInterval + content.mMinLeftValue;
                    int integerValue = (int) value;
                    // Whole values print without decimals and others with one, so 40 shows as 40
                    // and 2.5 as 2.5.
                    String valueFormat = (integerValue == value) ? Integer.toString(integerValue) : String.format(Locale.getDefault(), "%.1f", value);
                    textYPosition = getTextYPosition(content.mLeftPaint, mContentBounds.bottom - i * rowInterval);
                    // Right-aligned text ends to the left of the grid by the right padding plus
                    // mGridLeftPadding.
                    textXPosition = mContentBounds.left - gridRightPadding - mGridLeftPadding;

                    canvas.drawText(valueFormat, textXPosition, textYPosition, content.mLeftPaint);
                }

                content.mLeftPaint.setStyle(Style.STROKE);
            }

            // Middle axis
            if (content.mMiddlePaint != null && content.mMiddleTitle != null) {

                content.mMiddlePaint.setStyle(Style.FILL);

                content.mMiddlePaint.setTextSize(mTitleTextSize);
                content.mMiddlePaint.setTextAlign(Align.CENTER);
                content.mMiddlePaint.setTypeface(titleFont);
                // The battery title is centred over the full view width; this axis has no value
                // labels since its range is fixed.
                canvas.drawText(content.mMiddleTitle, getWidth() / 2.f, getTextYPosition(content.mMiddlePaint, titleYPosition),
                        content.mMiddlePaint);

                content.mMiddlePaint.setStyle(Style.STROKE);
            }

            // Right axis
            if (content.mRightPaint != null && content.mRightTitle != null) {

                content.mRightPaint.setStyle(Style.FILL);

                // Text title
                content.mRightPaint.setTextSize(mTitleTextSize);
                content.mRightPaint.setTextAlign(Align.RIGHT);
                content.mRightPaint.setTypeface(titleFont);
                canvas.drawText(content.mRightTitle, mContentBounds.right, getTextYPosition(content.mRightPaint, titleYPosition),
                        content.mRightPaint);

                content.mRightPaint.setTextSize(mTextSize);
                content.mRightPaint.setTextAlign(Align.RIGHT);
                content.mRightPaint.setTypeface(labelsFont);

                for (int i = 0; i < content.mNumberOfRows + 1; i++) {
                    // Right labels use the same rows as the left axis, so each speed value sits on
                    // a shared horizontal line and always prints with one decimal.
                    float value = i * content.mRightInterval + content.mMinRightValue;

                    String valueFormat = String.format(Locale.getDefault(), "%.1f", value);
                    textYPosition = getTextYPosition(content.mRightPaint, mContentBounds.bottom - i * rowInterval);
                    // Right-aligned at the outer edge of the right margin minus a small padding,
                    // so the labels sit inside the margin.
                    textXPosition = mContentBounds.right + mGridHorizontalMargin - gridRightPadding;

                    canvas.drawText(valueFormat, textXPosition, textYPosition, content.mRightPaint);
                }

                content.mRightPaint.setStyle(Style.STROKE);
            }
        }

        /**
         * A 70 s run with a 15 s step gives 4.67, rounded up to 5 columns. Spacing divides the
         * virtual width by the unrounded 4.67, so on a 1000 px virtual width each step is 214.3 px
         * and the run's end lands exactly at the end of the virtual width. If either value is
         * zero, both fields keep their previous values.
         */
        private void computeBottomValues() {
            if (mTotalRunTime > 0f && mTimeInterval > 0.0f) {
                float numberOfColumns = mTotalRunTime / mTimeInterval;
                mNumberOfColumns = (int) Math.ceil(numberOfColumns);
                if (mNumberOfColumns < 1) {
                    mNumberOfColumns = 1;
                }
                mBottomInterval = mVirtualScreen.getVirtualWidth() / numberOfColumns;
            }
        }
    }

    /**
     * Places altitude on the left axis, battery in the middle and speed on the right, and derives
     * axis ranges so both side axes share one set of horizontal lines.
     */
    private class Content {

        public static final int MIN_MIDDLE_CURVE_VALUE = 0;
        public static final int MAX_MIDDLE_CURVE_VALUE = 100;

        /**
         * Candidate speed steps in ascending order; computeRightValues takes the first that fits
         * in the row count set by the left axis.
         */
        private final float[] SPEED_INTERVALS = new float[]{
                0.1f, 0.2f, 0.5f, 1.0f, 1.5f, 2.0f, 2.5f, 3.0f, 4.0f, 5.0f, 6.0f, 7.0f, 8.0f, 9.0f, 10.0f, 15.0f, 20.0f, 25.0f, 30.0f
        };

        public Curve mLeftCurve, mRightCurve, mMiddleCurve;
        public String mLeftTitle, mRightTitle, mMiddleTitle;
        public Paint mLeftPaint, mRightPaint, mMiddlePaint;
        public float mLeftInterval, mRightInterval;
        public float mMinLeftValue, mMaxLeftValue, mMinRightValue, mMaxRightValue;
        private final int MIN_NUMBER_OF_ROW = 2;
        /**
         * The default of 5 is replaced by computeLeftValues before the right axis is computed.
         */
        public int mNumberOfRows = 5;

        public Content() {

            // The left axis must be computed first because it sets mNumberOfRows, which
            // computeRightValues depends on.
            computeLeftValues(mMinAltitude, mMaxAltitude, mAltitudeInterval);
            computeRightValues(0.f, mMaxSpeed, SPEED_INTERVALS);

            setPaints(mAltitudePaint, mBatteryPaint, mSpeedPaint);
            setTitles(mAltitudeTitle, mBatteryTitle, mSpeedTitle);
            setCurves(mAltitudeCurve, mBatteryCurve, mSpeedCurve);
        }

        /**
         * Min rounds down and max rounds up to the step: min 0, max 37 and step 5 give 0 to 40 in
         * 8 rows. Min 0, max 1 and step 1 give a single row, which is raised to 2 with the max
         * moved to 2.
         */
        private void computeLeftValues(float minLeftValue, float maxLeftValue, float leftInterval) {
            mLeftInterval = leftInterval;

            mMinLeftValue = (float) Math.floor(minLeftValue / mLeftInterval) * mLeftInterval;
            mMaxLeftValue = (float) Math.ceil(maxLeftValue / mLeftInterval) * mLeftInterval;

            mNumberOfRows = (int) ((mMaxLeftValue - mMinLeftValue) / mLeftInterval);

            if (mNumberOfRows < MIN_NUMBER_OF_ROW) {
                mNumberOfRows = MIN_NUMBER_OF_ROW;
                mMaxLeftValue = mMinLeftValue + mNumberOfRows * leftInterval;
            }
        }

        /**
         * For a top speed of 12 and 8 rows, the first step with 8 × step ≥ 12 is 1.5, giving 0 to
         * 12. The max comes from the row count, not the data, so the top label lines up with the
         * left axis; if no step fits, mRightInterval keeps its previous value.
         */
        private void computeRightValues(float minRightValue, float maxRightValue, float[] rightIntervals) {

            float diff = maxRightValue - minRightValue;
            for (float rightInterval : rightIntervals) {
                if (mNumberOfRows * rightInterval >= diff) {
                    mRightInterval = rightInterval;
                    break;
                }
            }

            mMinRightValue = (float) Math.floor(minRightValue / mRightInterval) * mRightInterval;
            mMaxRightValue = mMinRightValue + mNumberOfRows * mRightInterval;
        }

        private void setPaints(Paint leftPaint, Paint middlePaint, Paint rightPaint) {
            mLeftPaint = leftPaint;
            mMiddlePaint = middlePaint;
            mRightPaint = rightPaint;
        }

        private void setTitles(String leftTitle, String middleTitle, String rightTitle) {
            mLeftTitle = leftTitle;
            mMiddleTitle = middleTitle;
            mRightTitle = rightTitle;
        }

        private void setCurves(Curve leftCurve, Curve middleCurve, Curve rightCurve) {
            mLeftCurve = leftCurve;
            mMiddleCurve = middleCurve;
            mRightCurve = rightCurve;
        }
    }

    /**
     * Stores one value per sample in recording order and draws only the slice inside the current
     * viewport as a smoothed path.
     */
    private class Curve {

        private final Paint mPaint;
        protected final List<Float> mValues;
        private final VirtualScreen mVirtualScreen;

        public Curve(VirtualScreen virtualScreen, Paint paint) {
            mValues = new ArrayList<>();

            mPaint = paint;
            mVirtualScreen = virtualScreen;
        }

        public void setContent(Content content) {
            mContent = content;
        }

        public void clear() {
            mValues.clear();
        }

        public void addValue(float value) {
            mValues.add(value);
        }

        /**
         * With 200 samples and a window spanning 0.25 to 0.75 of the virtual width, samples 50 to
         * 149 are stretched across the full rect width; the value range is supplied by the caller.
         */
        public void draw(Canvas canvas, Rect rect, float minVal, float maxVal) {

            int startPoint, endPoint;

            if (rect == null)
                return;

            int valuesSize = mValues.size();
            startPoint = (int) (mVirtualScreen.getRelativeStartPosition() * valuesSize);
            endPoint = (int) (mVirtualScreen.getRelativeEndPosition() * valuesSize);

            Path path = new Path();

            if (startPoint < endPoint) {

                // Dividing by count minus one puts the first visible sample on rect.left and the
                // last on rect.right.
                float xInterval = (float) (rect.width()) / (endPoint - startPoint - 1);

                boolean firstStep = true;

                // p is reused for every sample, while p1 and p2 are separate objects updated
                // through set, so they never share state with p.
                CurvePoint p1 = null, p2 = null, cp = new CurvePoint(0, 0), p = new CurvePoint(0, 0);

                for (int i = startPoint; i < endPoint; ++i) {
                    float x = rect.left + (i - startPoint) * xInterval;
                    float y = rect.bottom - computeVerticalPosition(mValues.get(i), minVal, maxVal, rect.height());
                    if (firstStep) {
                        path.moveTo(x, y);
                        p1 = new CurvePoint(x, y);
                        firstStep = false;
                    } else {
                        p.set(x, y);
                        // On the second sample the path runs straight to the midpoint of the first
                        // two samples.
                        if (p2 == null) {
                            p2 = new CurvePoint(0, 0);
                            p2.setMiddle(p1, p);
                            path.lineTo(p2.x, p2.y);
                            p1.set(p);
                        } else {
                            // Each later sample adds a quadratic segment with the previous sample
                            // as control point, ending at the midpoint between it and the current
                            // sample, which keeps the path smooth at each join.
                            cp.setMiddle(p1, p);
                            path.quadTo(p1.x, p1.y, cp.x, cp.y);
                            p2.set(cp);
                            p1.set(p);
                        }
                    }
                }
                // After the loop p holds the last visible sample, so the path closes with a
                // straight segment from the last midpoint to it.
                path.lineTo(p.x, p.y);
            }

            canvas.drawPath(path, mPaint);
        }

        /**
         * Linear mapping: value 20 in a range of 0 to 40 with height 300 gives 150, which the
         * caller subtracts from rect.bottom because canvas y grows downward.
         */
        protected float computeVerticalPosition(float value, float minVal, float maxVal, float height) {
            return (value - minVal) / (maxVal - minVal) * height;
        }
    }

    /**
     * Uses negative values as placeholders for samples recorded before the first battery reading.
     */
    private class BatteryCurve extends Curve {

        public BatteryCurve(VirtualScreen virtualScreen, Paint paint) {
            super(virtualScreen, paint);
        }

        @Override
        protected float computeVerticalPosition(float value, float minVal, float maxVal, float height) {
            // The -1 placeholders from updateRunDetails are drawn at the starting battery level.
            if (value < 0) value = mBatteryLevelAtStart;
            return super.computeVerticalPosition(value, minVal, maxVal, height);
        }
    }

    /**
     * Mutable point so Curve.draw can reuse a few instances for all samples of a path.
     */
    private class CurvePoint {
        public float x, y;

        public CurvePoint(float aX, float aY) {
            x = aX;
            y = aY;
        }

        public void set(float aX, float aY) {
            x = aX;
            y = aY;
        }

        public void set(CurvePoint p) {
            x = p.x;
            y = p.y;
        }

        /**
         * Sets this point to the midpoint; for (0, 0) and (10, 4) it becomes (5, 2).
         */
        public void setMiddle(CurvePoint p1, CurvePoint p2) {
            x = (p2.x + p1.x) / 2;
            y = (p2.y + p1.y) / 2;
        }
    }

    /**
     * Viewport in pixels: the virtual width is the scale factor times the real content width, and
     * mFirstXDisplayed is the left edge of the visible window, held between 0 and
     * mMaxFirstXDisplayed.
     */
    private class VirtualScreen {

        private final Scroller mFlingTracker;

        private int mMaxFirstXDisplayed;

        private int mWidth;
        private int mRealScreenWidth;
        private int mFirstXDisplayed;
        private boolean mIsScaling;

        /**
         * -1 means no restored position is waiting for a real width.
         */
        private float mSavedRelativeStartPosition = -1f;

        public VirtualScreen(Context context, int realScreenWidth) {
            mRealScreenWidth = realScreenWidth;
            mWidth = mRealScreenWidth;
            mFlingTracker = new Scroller(context);
        }

        public int getFirstXDisplayed() {
            return mFirstXDisplayed;
        }

        /**
         * The offset is truncated to an int, clamped to the scrollable range, and the view
         * redrawn; every scroll path goes through here.
         */
        public void setFirstXDisplayed(float firstX) {
            mFirstXDisplayed = (int) firstX;
            mFirstXDisplayed = MathUtilsKt.clamp(mFirstXDisplayed, 0, mMaxFirstXDisplayed);
            invalidate();
        }

        /**
         * Fractions of the virtual width that Curve.draw multiplies by the sample count; with
         * width 2000, offset 500 and real width 1000 they are 0.25 and 0.75.
         */
        public float getRelativeStartPosition() {
            return (float) mFirstXDisplayed / mWidth;
        }

        public float getRelativeEndPosition() {
            return (float) (mFirstXDisplayed + mRealScreenWidth) / mWidth;
        }

        /**
         * A real width of 0 means layout has not happened yet, so the fraction is kept for
         * updateRealScreenWidth to apply.
         */
        public void restoreState(float relativeStartPosition) {
            if (mRealScreenWidth == 0) {
                mSavedRelativeStartPosition = relativeStartPosition;
            } else {
                setFirstXDisplayed(mWidth * relativeStartPosition);
            }
        }

        public int getVirtualWidth() {
            return mWidth;
        }

        /**
         * Recomputes the virtual width from the current scale; reapplying the old offset re-clamps
         * it against the new maximum.
         */
        public void updateRealScreenWidth(int realScreenWidth) {

            mRealScreenWidth = realScreenWidth;
            mWidth = (int) (mScaleFactor * mRealScreenWidth);
            mMaxFirstXDisplayed = mWidth - mRealScreenWidth;

            if (mSavedRelativeStartPosition >= 0f) {
                setFirstXDisplayed(mWidth * mSavedRelativeStartPosition);
                mSavedRelativeStartPosition = -1f;
            } else {
                setFirstXDisplayed(mFirstXDisplayed);
            }
        }

        /**
         * The new factor is held between 1 and the smaller of 5 and run seconds divided by 5, so a
         * 12 s run zooms to at most 2.4 and a run under 5 s stays at 1. When the factor is
         * unchanged nothing else runs.
         */
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            float lastScaleFactor = mScaleFactor;
            mScaleFactor *= scaleFactor;

            mScaleFactor = Math.max(MIN_SCALE_FACTOR, Math.min(mScaleFactor, Math.max(
                    MIN_SCALE_FACTOR, Math.min(MAX_SCALE_FACTOR, mTotalRunTime / 1000f / 5f))
            ));

            if (lastScaleFactor != mScaleFactor) {
                computeTimeInterval();

                // The width grows by the ratio of new to old factor, truncated to an int, and
                // never drops below the real width.
                float scale = mScaleFactor / lastScaleFactor;
                float lastWidth = mWidth;
                mWidth *= scale;
                if (mWidth < mRealScreenWidth) {
                    mWidth = mRealScreenWidth;
                }

                mMaxFirstXDisplayed = mWidth - mRealScreenWidth;
                // Shifting by half the added width keeps the window centred: going from 1000 to
                // 1500 px wide at offset 0 moves the offset to 250, and the old centre 500 becomes
                // 750, the middle of the new window.
                setFirstXDisplayed(mFirstXDisplayed + (mWidth - lastWidth) / 2);
            }

            return true;
        }

        /**
         * Returns false while a scale is already in progress, which tells the detector not to
         * start another scale gesture.
         */
        public boolean onScaleBegin() {
            if (mIsScaling) return false;
            mIsScaling = true;
            return true;
        }

        public void onScaleEnd() {
            mIsScaling = false;
        }

        /**
         * A new touch stops any running fling so the chart halts under the finger.
         */
        public boolean onDown() {
            mFlingTracker.forceFinished(true);
            return true;
        }

        /**
         * Only flings that are more horizontal than vertical scroll the chart; the velocity is
         * negated because the offset moves opposite to the finger, and postInvalidateOnAnimation
         * leads to computeScroll on the following frames.
         */
        public boolean onFling(float velocityX, float velocityY) {
            if (!mIsScaling) {
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityY);
                if (absVelocityX > absVelocityY) {
                    mFlingTracker.fling(mFirstXDisplayed, 0, (int) -velocityX, 0, 0, mMaxFirstXDisplayed, 0, 0);
                    ViewCompat.postInvalidateOnAnimation(GraphicsView.this);
                }
            }

            return true;
        }

        /**
         * distanceX is positive when the finger moves left, which raises the offset; at scale 1
         * the maximum offset is 0, so nothing would move anyway.
         */
        public boolean onScroll(float distanceX) {
            if (!mIsScaling && mScaleFactor != 1.0f) {
                setFirstXDisplayed(mFirstXDisplayed + distanceX);
            }
            return true;
        }

        /**
         * While the Scroller is still running, its current x becomes the new offset;
         * setFirstXDisplayed invalidates, so the next frame calls this method again until the
         * fling ends.
         */
        public void computeScroll() {
            if (mFlingTracker.computeScrollOffset()) {
                setFirstXDisplayed(mFlingTracker.getCurrX());
            }
        }
    }

    /**
     * Forwards down, fling and scroll callbacks to VirtualScreen, passing on only the values it
     * needs.
     */
    private class GestureListener extends SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return mVirtualScreen.onDown();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return mVirtualScreen.onFling(velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return mVirtualScreen.onScroll(distanceX);
        }
    }

    /**
     * Forwards pinch callbacks to VirtualScreen; onScaleBegin also needs the superclass result, so
     * a gesture starts only when both accept it.
     */
    private class ScaleListener extends SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return mVirtualScreen.onScale(detector);
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return mVirtualScreen.onScaleBegin() && super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            mVirtualScreen.onScaleEnd();
            super.onScaleEnd(detector);
        }
    }
}
