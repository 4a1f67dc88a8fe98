/*
 * Holds one media item of a run and passes it between Android components as a Parcelable. The
 * public constructor derives thumbnailUrl from url, while the parcel constructor reads back
 * whatever was written. The reader must take the fields in exactly the order writeToParcel writes
 * them, with the three flags packed into one boolean array. The image and thumbnail bitmaps are
 * not parcelled, so they are null on the receiving side.
 */
package com.renrinix.freeflight.academy;

import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Patterns;

import com.renrinix.freeflight.util.SocialNetworksUtils;

public class MediaInfos implements Parcelable {

    /**
     * Size and slot indexes of the packed flag array; writer and reader both index it through
     * these constants, so changing a slot here keeps both sides in step.
     */
    private static final int BOOLEAN_VARIABLES_SIZE = 3;
    private static final int IS_A_VIDEO_POSITION = 0;
    private static final int IS_LOCAL_POSITION = 1;
    private static final int IS_UPLOADED_POSITION = 2;

    public static final Creator<MediaInfos> CREATOR = new Creator<MediaInfos>() {
        @Override
        public MediaInfos createFromParcel(Parcel source) {
            return new MediaInfos(source);
        }

        @Override
        public MediaInfos[] newArray(int size) {
            return new MediaInfos[size];
        }
    };

    @NonNull
    public final String id;
    @NonNull
    public final String runId;
    @NonNull
    public final String name;
    @NonNull
    public final String date;
    public final boolean isAVideo;
    @NonNull
    public final String url;
    @Nullable
    public BitmapDrawable image;
    @Nullable
    public BitmapDrawable thumbnail;
    @NonNull
    public final String thumbnailUrl;
    public boolean isLocal;
    public boolean isUploaded;

    public MediaInfos(@NonNull String id, @NonNull String url, @NonNull String runId,
                      @NonNull String name, @NonNull String date, boolean isAVideo) {
        this.id = id;
        this.url = url;
        // The thumbnail url is derived once, here; isLocal and isUploaded start false and are set
        // by callers afterwards.
        this.thumbnailUrl = getOnlineThumbnailUrl(url);
        this.runId = runId;
        this.name = name;
        this.date = date;
        this.isAVideo = isAVideo;
    }

    private MediaInfos(@NonNull Parcel in) {
        this.id = in.readString();
        this.runId = in.readString();
        this.name = in.readString();
        this.date = in.readString();
        boolean[] booleanVariables = new boolean[BOOLEAN_VARIABLES_SIZE];
        // readBooleanArray fills an array that must already have the written length, which is why
        // it is sized with BOOLEAN_VARIABLES_SIZE before the call.
        in.readBooleanArray(booleanVariables);
        this.isAVideo = booleanVariables[IS_A_VIDEO_POSITION];
        this.isLocal = booleanVariables[IS_LOCAL_POSITION];
        this.isUploaded = booleanVariables[IS_UPLOADED_POSITION];
        this.url = in.readString();
        this.thumbnailUrl = in.readString();
    }

    @NonNull
    private String getOnlineThumbnailUrl(@NonNull String url) {
        // An empty url, or one that does not match Patterns.WEB_URL (such as a local file path),
        // is kept unchanged as its own thumbnail url; only web urls are passed to
        // SocialNetworksUtils.
        return TextUtils.isEmpty(url) || !Patterns.WEB_URL.matcher(url).matches()
                ? url
                : SocialNetworksUtils.getThumbnailUrl(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (id, runId, name, date, flags, url, thumbnailUrl) must match the
        // read order in the parcel constructor.
        dest.writeString(this.id);
        dest.writeString(this.runId);
        dest.writeString(this.name);
        dest.writeString(this.date);
        boolean[] booleanVariables = new boolean[BOOLEAN_VARIABLES_SIZE];
        booleanVariables[IS_A_VIDEO_POSITION] = this.isAVideo;
        booleanVariables[IS_LOCAL_POSITION] = this.isLocal;
        booleanVariables[IS_UPLOADED_POSITION] = this.isUploaded;
        dest.writeBooleanArray(booleanVariables);
        dest.writeString(this.url);
        dest.writeString(this.thumbnailUrl);
    }
}
