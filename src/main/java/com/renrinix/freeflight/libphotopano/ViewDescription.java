/*
 * Holds the parameters of a panorama view: a Projection made of a camera-to-world Quaternion (a
 * rotation plus three vector parts), a horizontal field of view, a planet factor and a planet
 * width, plus a horizontal crop factor. PhotoPanoView copies one from its renderer each frame, and
 * PhotoPano.customProcess reads one to stitch with that view. Setters are package-private, so
 * outside code can only read it or rebuild it from a Parcel. It travels through a Parcel as eight
 * floats, written and read back in the same fixed order.
 */
package com.renrinix.freeflight.libphotopano;

import android.os.Parcel;
import android.os.Parcelable;

public class ViewDescription implements Parcelable {
    /**
     * Plain mutable value; the no-argument constructor leaves all four components at 0.
     */
    public static class Quaternion {

        private float mRotation;
        private float mVectorX;
        private float mVectorY;
        private float mVectorZ;

        public Quaternion() { }

        public Quaternion(float rotation, float vectorX, float vectorY, float vectorZ) {
            mRotation = rotation;
            mVectorX = vectorX;
            mVectorY = vectorY;
            mVectorZ = vectorZ;
        }

        public float getRotation() {
            return mRotation;
        }

        void setRotation(float rotation) {
            mRotation = rotation;
        }

        public float getVectorX() {
            return mVectorX;
        }

        public float getVectorY() {
            return mVectorY;
        }

        public float getVectorZ() {
            return mVectorZ;
        }

        void setVector(float vectorX, float vectorY, float vectorZ) {
            mVectorX = vectorX;
            mVectorY = vectorY;
            mVectorZ = vectorZ;
        }
    }

    /**
     * Not static, so each instance keeps a reference to its enclosing ViewDescription.
     */
    class Projection {
        private Quaternion mCamToWorld;
        private float mHfov;
        private float mPlanetFactor;
        private float mPlanetWidth;

        Projection() {
            mCamToWorld = new Quaternion();
        }

        Projection(Quaternion camToWorld, float hfov,  float planetFactor, float planetWidth) {
            mCamToWorld = camToWorld;
            mHfov = hfov;
            mPlanetFactor = planetFactor;
            mPlanetWidth = planetWidth;
        }

        /**
         * Copies the fields but shares the same Quaternion object with the source, so setRotation
         * or setVector on one is seen through the other.
         */
        Projection(Projection projection) {
            mCamToWorld = projection.mCamToWorld;
            mHfov = projection.mHfov;
            mPlanetFactor = projection.mPlanetFactor;
            mPlanetWidth = projection.mPlanetWidth;
        }

        public Quaternion getCamToWorld() {
            return mCamToWorld;
        }

        public float getHfov() {
            return mHfov;
        }

        void setHfov(float hFov) {
            mHfov = hFov;
        }

        public float getPlanetFactor() {
            return mPlanetFactor;
        }

        void setPlanetFactor(float planetFactor) {
            mPlanetFactor = planetFactor;
        }

        public float getPlanetWidth() {
            return mPlanetWidth;
        }

        void setPlanetWidth(float planetWidth) {
            mPlanetWidth = planetWidth;
        }
    }

    private Projection mProjection;
    private float mHCropFactor;

    ViewDescription() {
        mProjection = new Projection();
    }

    /**
     * A new Projection is built, so later setHfov or setProjection on the source does not reach
     * the copy; the quaternion is still shared.
     */
    ViewDescription(ViewDescription viewDescription) {
        mProjection = new Projection(viewDescription.mProjection);
        mHCropFactor = viewDescription.mHCropFactor;
    }

    /**
     * Must read the eight floats in exactly the order writeToParcel writes them; changing one side
     * means changing the other.
     */
    public ViewDescription(Parcel in) {
        mProjection = new Projection();
        mProjection.mCamToWorld.mRotation = in.readFloat();
        mProjection.mCamToWorld.mVectorX = in.readFloat();
        mProjection.mCamToWorld.mVectorY = in.readFloat();
        mProjection.mCamToWorld.mVectorZ = in.readFloat();
        mProjection.mHfov = in.readFloat();
        mProjection.mPlanetFactor = in.readFloat();
        mProjection.mPlanetWidth = in.readFloat();
        mHCropFactor = in.readFloat();
    }

    /**
     * Replaces the projection with a new object instead of writing into the old one, so a
     * Projection obtained earlier from getProjection keeps its old values.
     */
    void copyFrom(ViewDescription viewDescription) {
        mProjection = new Projection(viewDescription.mProjection);
        mHCropFactor = viewDescription.mHCropFactor;
    }

    public Projection getProjection() {
        return mProjection;
    }

    void setProjection(Projection projection) {
        mProjection = projection;
    }

    public float getHCropFactor() {
        return mHCropFactor;
    }

    void setHCropFactor(float hCropFactor) {
        mHCropFactor = hCropFactor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(mProjection.mCamToWorld.mRotation);
        dest.writeFloat(mProjection.mCamToWorld.mVectorX);
        dest.writeFloat(mProjection.mCamToWorld.mVectorY);
        dest.writeFloat(mProjection.mCamToWorld.mVectorZ);
        dest.writeFloat(mProjection.mHfov);
        dest.writeFloat(mProjection.mPlanetFactor);
        dest.writeFloat(mProjection.mPlanetWidth);
        dest.writeFloat(mHCropFactor);
    }

    /**
     * Used by Android to rebuild instances from a Parcel; it delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<ViewDescription> CREATOR = new Creator<ViewDescription>() {
        @Override
        public ViewDescription createFromParcel(Parcel source) {
            return new ViewDescription(source);
        }

        @Override
        public ViewDescription[] newArray(int size) {
            return new ViewDescription[size];
        }
    };
}
