/* Stand-in for the drone SDK: a plain media item a test puts in a MediaStore, with the photo mode and panorama type it is
   given (Parcelable, as the app passes media between screens). */
package com.renrinix.drone.groundsdk.internal;

import android.location.Location;
import android.os.Parcel;

import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

public class StandInMediaItem implements MediaItem {
    public static class Res implements MediaItem.Resource {
        private final String uid;
        private final Format format;
        private final long size;
        private final long duration;
        private StandInMediaItem media;

        public Res(String uid, Format format, long size, long duration) {
            this.uid = uid; this.format = format; this.size = size; this.duration = duration;
        }

        @Override public String getUid() { return uid; }
        @Override public MediaItem getMedia() { return media; }
        @Override public Format getFormat() { return format; }
        @Override public long getSize() { return size; }
        @Override public long getDuration() { return duration; }
        @Override public Date getCreationDate() { return media.getCreationDate(); }
        /**
         * This stub gives no location for any resource.
         */
        @Override public Location getLocation() { return null; }
        @Override public EnumSet<MetadataType> getAvailableMetadata() { return media.getAvailableMetadata(); }
        @Override public EnumSet<Track> getAvailableTracks() {
            return format == Format.MP4 ? EnumSet.of(Track.DEFAULT_VIDEO) : EnumSet.noneOf(Track.class);
        }

        /* parcelled as its media and its index there */
        @Override public int describeContents() { return 0; }

        @Override public void writeToParcel(Parcel dest, int flags) {
            media.writeToParcel(dest, flags);
            // A resource is parcelled as its whole media item plus its index, so reading it back
            // builds a new media item and returns that item's resource at the same index.
            dest.writeInt(media.resources.indexOf(this));
        }

        public static final Creator<Res> CREATOR = new Creator<Res>() {
            @Override public Res createFromParcel(Parcel in) {
                StandInMediaItem m = StandInMediaItem.CREATOR.createFromParcel(in);
                return (Res) m.resources.get(in.readInt());
            }

            @Override public Res[] newArray(int size) { return new Res[size]; }
        };
    }

    private final String uid;
    private final Type type;
    private final Date creationDate;
    private final PhotoMode photoMode;
    private final PanoramaType panoramaType;
    private final EnumSet<MetadataType> metadata;
    private final List<Resource> resources = new ArrayList<>();

    public StandInMediaItem(String uid, Type type, Date creationDate, PhotoMode photoMode, PanoramaType panoramaType,
                            EnumSet<MetadataType> metadata, List<Res> resources) {
        this.uid = uid; this.type = type; this.creationDate = creationDate; this.photoMode = photoMode;
        this.panoramaType = panoramaType; this.metadata = metadata;
        for (Res r : resources) { r.media = this; this.resources.add(r); }
    }

    /** One photo (one JPG resource) or one video (one MP4 resource). */
    public static StandInMediaItem of(String uid, Type type) {
        List<Res> res = new ArrayList<>();
        // Each item made by of() has the fixed size 1024 and, for a video, the fixed duration
        // 10_000, whatever file it stands for.
        res.add(new Res(uid + "-0", type == Type.VIDEO ? Resource.Format.MP4 : Resource.Format.JPG, 1024, type == Type.VIDEO ? 10_000 : 0));
        return new StandInMediaItem(uid, type, new Date(), type == Type.PHOTO ? PhotoMode.SINGLE : null, null, EnumSet.noneOf(MetadataType.class), res);
    }

    @Override public String getUid() { return uid; }
    /**
     * In this stub the name is always the uid and the run uid is always null.
     */
    @Override public String getName() { return uid; }
    @Override public Type getType() { return type; }
    @Override public String getRunUid() { return null; }
    @Override public Date getCreationDate() { return creationDate; }
    @Override public int getExpectedResourceCount() { return resources.size(); }
    @Override public PhotoMode getPhotoMode() { return photoMode; }
    @Override public PanoramaType getPanoramaType() { return panoramaType; }
    @Override public EnumSet<MetadataType> getAvailableMetadata() { return metadata; }
    @Override public List<Resource> getResources() { return resources; }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeInt(type.ordinal());
        dest.writeLong(creationDate.getTime());
        dest.writeInt(photoMode == null ? -1 : photoMode.ordinal());
        dest.writeInt(panoramaType == null ? -1 : panoramaType.ordinal());
        // Only the THERMAL flag survives parcelling; any other metadata type in the set is lost
        // when the item is read back.
        dest.writeInt(metadata.contains(MetadataType.THERMAL) ? 1 : 0);
        dest.writeInt(resources.size());
        for (Resource r : resources) {
            dest.writeString(r.getUid());
            dest.writeInt(r.getFormat().ordinal());
            dest.writeLong(r.getSize());
            dest.writeLong(r.getDuration());
        }
    }

    public static final Creator<StandInMediaItem> CREATOR = new Creator<StandInMediaItem>() {
        @Override public StandInMediaItem createFromParcel(Parcel in) {
            String uid = in.readString();
            Type type = Type.values()[in.readInt()];
            Date date = new Date(in.readLong());
            int mode = in.readInt();
            int panorama = in.readInt();
            EnumSet<MetadataType> meta = in.readInt() == 1 ? EnumSet.of(MetadataType.THERMAL) : EnumSet.noneOf(MetadataType.class);
            List<Res> res = new ArrayList<>();
            for (int i = in.readInt(); i > 0; i--) {
                res.add(new Res(in.readString(), Resource.Format.values()[in.readInt()], in.readLong(), in.readLong()));
            }
            return new StandInMediaItem(uid, type, date, mode < 0 ? null : PhotoMode.values()[mode],
                    panorama < 0 ? null : PanoramaType.values()[panorama], meta, res);
        }

        @Override public StandInMediaItem[] newArray(int size) { return new StandInMediaItem[size]; }
    };
}
