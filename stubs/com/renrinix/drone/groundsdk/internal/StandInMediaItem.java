/* Stand-in for the drone SDK: a plain media item a test puts in a MediaStore. */
package com.renrinix.drone.groundsdk.internal;

import android.location.Location;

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
        private MediaItem media;

        public Res(String uid, Format format, long size, long duration) {
            this.uid = uid; this.format = format; this.size = size; this.duration = duration;
        }

        @Override public String getUid() { return uid; }
        @Override public MediaItem getMedia() { return media; }
        @Override public Format getFormat() { return format; }
        @Override public long getSize() { return size; }
        @Override public long getDuration() { return duration; }
        @Override public Date getCreationDate() { return media.getCreationDate(); }
        @Override public Location getLocation() { return null; }
        @Override public EnumSet<MetadataType> getAvailableMetadata() { return media.getAvailableMetadata(); }
        @Override public EnumSet<Track> getAvailableTracks() {
            return format == Format.MP4 ? EnumSet.of(Track.DEFAULT_VIDEO) : EnumSet.noneOf(Track.class);
        }
    }

    private final String uid;
    private final Type type;
    private final Date creationDate;
    private final PhotoMode photoMode;
    private final EnumSet<MetadataType> metadata;
    private final List<Resource> resources = new ArrayList<>();

    public StandInMediaItem(String uid, Type type, Date creationDate, PhotoMode photoMode, EnumSet<MetadataType> metadata, List<Res> resources) {
        this.uid = uid; this.type = type; this.creationDate = creationDate; this.photoMode = photoMode; this.metadata = metadata;
        for (Res r : resources) { r.media = this; this.resources.add(r); }
    }

    /** One photo (one JPG resource) or one video (one MP4 resource). */
    public static StandInMediaItem of(String uid, Type type) {
        List<Res> res = new ArrayList<>();
        res.add(new Res(uid + "-0", type == Type.VIDEO ? Resource.Format.MP4 : Resource.Format.JPG, 1024, type == Type.VIDEO ? 10_000 : 0));
        return new StandInMediaItem(uid, type, new Date(), type == Type.PHOTO ? PhotoMode.SINGLE : null, EnumSet.noneOf(MetadataType.class), res);
    }

    @Override public String getUid() { return uid; }
    @Override public String getName() { return uid; }
    @Override public Type getType() { return type; }
    @Override public String getRunUid() { return null; }
    @Override public Date getCreationDate() { return creationDate; }
    @Override public int getExpectedResourceCount() { return resources.size(); }
    @Override public PhotoMode getPhotoMode() { return photoMode; }
    @Override public PanoramaType getPanoramaType() { return null; }
    @Override public EnumSet<MetadataType> getAvailableMetadata() { return metadata; }
    @Override public List<Resource> getResources() { return resources; }
}
