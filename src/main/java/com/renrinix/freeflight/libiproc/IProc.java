/*
 * Wraps a native tracker held by a handle. The constructor creates the tracker from model and log
 * paths, process runs it on one frame at a time and returns a snapshot of the tracking status, and
 * dispose frees it. autoSelect, selectBox and unselect only record a request in a Selection object
 * under that object's own lock. process forwards the pending request just before the frame, so
 * several requests made between frames collapse to the last one. The native side fills one shared
 * TrackingStatus, which process copies before returning it.
 */
package com.renrinix.freeflight.libiproc;

import androidx.annotation.IntDef;

import com.renrinix.drone.sdkcore.ulog.ULog;
import com.renrinix.drone.sdkcore.ulog.ULogTag;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IProc {

    /**
     * These state codes are grouped by the TrackingState annotation and are returned from
     * TrackingStatus.getState.
     */
    public static final int IPROC_TRACKING_STATE_INACTIVE = 0;
    public static final int IPROC_TRACKING_STATE_SEARCHING = 1;
    public static final int IPROC_TRACKING_STATE_ACTIVE = 2;
    public static final int IPROC_TRACKING_STATE_ABANDONED = 3;
    private static final ULogTag TAG_IPROC = new ULogTag("ff.iproc");

    /**
     * Reused as the native output for every frame. It is only touched inside the synchronized
     * process method.
     */
    private final TrackingStatus mTrackingStatus = new TrackingStatus();
    /**
     * Has its own monitor, so selection calls only wait while process forwards a request, not
     * while a frame is being processed.
     */
    private final Selection mSelection = new Selection();
    /**
     * Holds zero before creation succeeds and after dispose; process and dispose both check it.
     */
    private long mNativePtr;

    public IProc(String modelPriorsPath, String modelNetworkPath, String logDir) {
        mNativePtr = nativeInit(modelPriorsPath, modelNetworkPath, logDir);
        // A zero handle means native creation failed. Throwing here means no IProc object exists
        // with an unusable handle.
        if (mNativePtr == 0) {
            throw new AssertionError("Failed to create native IProc");
        }
    }

    /**
     * Synchronized on the instance, like process, so the handle cannot be freed while a frame is
     * being processed.
     */
    public final synchronized void dispose() {
        if (ULog.d(TAG_IPROC)) {
            ULog.d(TAG_IPROC, "Dispose IProc [handle: " + this + "]");
        }
        // A second dispose throws instead of passing the same handle to native code twice.
        if (mNativePtr == 0) {
            throw new IllegalStateException("IProc already destroyed");
        }
        nativeDispose(mNativePtr);
        mNativePtr = 0;
    }

    /**
     * Only records the request; the native tracker sees it on the next process call.
     */
    public void autoSelect(float x, float y) {
        synchronized (mSelection) {
            mSelection.setAuto(x, y);
        }
    }

    public void selectBox(float x, float y, float w, float h) {
        synchronized (mSelection) {
            mSelection.setBox(x, y, w, h);
        }
    }

    public void unselect() {
        synchronized (mSelection) {
            mSelection.setNone();
        }
    }

    public synchronized TrackingStatus process(long frameHandle) {
        if (mNativePtr == 0) {
            throw new IllegalStateException("Iproc destroyed");
        }
        synchronized (mSelection) {
            // For example, selectBox followed by unselect before the next frame sends only
            // nativeUnSelect.
            if (mSelection.isNew()) {
                switch (mSelection.getType()) {
                    case BOX:
                        nativeSelectBox(mNativePtr, mSelection.getX(), mSelection.getY(), mSelection.getWidth(), mSelection.getHeight());
                        break;

                    case AUTO:
                        nativeAutoSelect(mNativePtr, mSelection.getX(), mSelection.getY());
                        break;

                    case NONE:
                        nativeUnSelect(mNativePtr);
                        break;

                    default:
                        break;
                }
                // Clearing the flag stops the same request from being re-sent on every later
                // frame.
                mSelection.setNew(false);
            }
        }

        // The native call writes into the shared mTrackingStatus in place.
        nativeProcessFrame(mNativePtr, frameHandle, mTrackingStatus);
        // Copying means the next frame cannot change a status a caller is still holding.
        return new TrackingStatus(mTrackingStatus);
    }

    // native side: IProcNative (stubs/) stands in for the absent iproc library
    private long nativeInit(String modelPriorsPath, String modelNetworkPath, String logDir) {
        return IProcNative.nativeInit(modelPriorsPath, modelNetworkPath, logDir);
    }

    private static void nativeClassInit(Class<TrackingStatus> trackingStatusClass) {
        IProcNative.nativeClassInit(trackingStatusClass);
    }

    private static void nativeDispose(long ptr) {
        IProcNative.nativeDispose(ptr);
    }

    private static void nativeProcessFrame(long ptr, long frameHandle, TrackingStatus trackingStatus) {
        IProcNative.nativeProcessFrame(ptr, frameHandle, trackingStatus);
    }

    private static void nativeAutoSelect(long ptr, float x, float y) {
        IProcNative.nativeAutoSelect(ptr, x, y);
    }

    private static void nativeSelectBox(long ptr, float x, float y, float w, float h) {
        IProcNative.nativeSelectBox(ptr, x, y, w, h);
    }

    private static void nativeUnSelect(long ptr) {
        IProcNative.nativeUnSelect(ptr);
    }

    static {
        // Runs once, when IProc is loaded and before any instance exists, and hands the
        // TrackingStatus class to the native side.
        nativeClassInit(TrackingStatus.class);
    }

    /**
     * Latest pending selection request. It is read and written only while holding its own monitor.
     */
    private static class Selection {

        enum Type {
            NONE, BOX, AUTO
        }

        /**
         * The defaults are type NONE and not new, so a fresh IProc forwards nothing until a
         * selection method is called.
         */
        Type mType = Type.NONE;
        float mX, mY, mWidth, mHeight;
        boolean mIsNew;

        Selection() {

        }

        void setBox(float x, float y, float width, float height) {
            mIsNew = true;
            mType = Type.BOX;
            mX = x; mY = y;
            mWidth = width; mHeight = height;
        }

        /**
         * Width and height keep their previous values; process does not read them for AUTO.
         */
        void setAuto(float x, float y) {
            mIsNew = true;
            mType = Type.AUTO;
            mX = x; mY = y;
        }

        /**
         * The coordinates are left as they are; only the type is used for NONE.
         */
        void setNone() {
            mIsNew = true;
            mType = Type.NONE;
        }

        public Type getType() {
            return mType;
        }

        public float getX() {
            return mX;
        }

        public float getY() {
            return mY;
        }

        public float getWidth() {
            return mWidth;
        }

        public float getHeight() {
            return mHeight;
        }

        public boolean isNew() {
            return mIsNew;
        }

        public void setNew(boolean isNew) {
            mIsNew = isNew;
        }
    }

    @IntDef({IPROC_TRACKING_STATE_INACTIVE, IPROC_TRACKING_STATE_SEARCHING, IPROC_TRACKING_STATE_ACTIVE, IPROC_TRACKING_STATE_ABANDONED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TrackingState {
    }

    @SuppressWarnings("unused")
    public class TrackingStatus {

        int mState;
        int mQuality;
        private boolean mIsNewTarget;
        float mChangeOfScale;
        long mTimestamp;
        private TargetBox mTargetBox;
        private TargetDirection mTargetDirection;

        TrackingStatus() {
            mTargetBox = new TargetBox();
            mTargetDirection = new TargetDirection();
        }

        /**
         * Deep copy: the box and direction are new objects, so the copy shares no mutable state
         * with the source.
         */
        TrackingStatus(TrackingStatus trackingStatus) {
            mState = trackingStatus.mState;
            mQuality = trackingStatus.mQuality;
            mIsNewTarget = trackingStatus.mIsNewTarget;
            mChangeOfScale = trackingStatus.mChangeOfScale;
            mTimestamp = trackingStatus.mTimestamp;
            mTargetBox = new TargetBox(trackingStatus.mTargetBox);
            mTargetDirection = new TargetDirection(trackingStatus.mTargetDirection);
        }

        void update(int state, int quality, boolean isNewTarget, float changeOfScale, long timestamp,
                    float x, float y, float w, float h,
                    float az, float el) {
            mState = state;
            mQuality = quality;
            mIsNewTarget = isNewTarget;
            mChangeOfScale = changeOfScale;
            mTimestamp = timestamp;
            // When the state is ABANDONED, the box keeps its previous coordinates while the
            // direction is still updated, so the last known box stays readable.
            if (mState != IPROC_TRACKING_STATE_ABANDONED) {
                mTargetBox.set(x, y, w, h);
            }
            mTargetDirection.set(az, el);
        }

        @TrackingState
        public int getState() {
            return mState;
        }

        public int getQuality() {
            return mQuality;
        }

        public boolean isNewTarget() {
            return mIsNewTarget;
        }

        public float getChangeOfScale() {
            return mChangeOfScale;
        }

        public long getTimestamp() {
            return mTimestamp;
        }

        /**
         * Returns the status's own box. For a status returned by process, this is the copy's box,
         * not the shared one.
         */
        public TargetBox getTargetBox() {
            return mTargetBox;
        }

        public TargetDirection getTargetDirection() {
            return mTargetDirection;
        }
    }

    public class TargetBox {
        float mX, mY, mWidth, mHeight;

        TargetBox() {

        }

        /**
         * Copies the four values so that later set calls on the source do not reach this box.
         */
        TargetBox(TargetBox targetBox) {
            mX = targetBox.mX;
            mY = targetBox.mY;
            mWidth = targetBox.mWidth;
            mHeight = targetBox.mHeight;
        }

        public float getX() {
            return mX;
        }

        public float getY() {
            return mY;
        }

        public float getWidth() {
            return mWidth;
        }

        public float getHeight() {
            return mHeight;
        }

        void set(float x, float y, float w, float h) {
            mX = x;
            mY = y;
            mWidth = w;
            mHeight = h;
        }
    }

    public class TargetDirection {
        float mAzimuth, mElevation;

        TargetDirection() {
        }

        /**
         * Copies both angles so the new direction is independent of its source.
         */
        TargetDirection(TargetDirection targetDirection) {
            mAzimuth = targetDirection.mAzimuth;
            mElevation = targetDirection.mElevation;
        }

        public float getAzimuth() {
            return mAzimuth;
        }

        public float getElevation() {
            return mElevation;
        }

        void set(float azimuth, float elevation) {
            mAzimuth = azimuth;
            mElevation = elevation;
        }
    }
}
