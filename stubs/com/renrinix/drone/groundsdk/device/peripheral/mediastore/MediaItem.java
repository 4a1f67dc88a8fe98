/* Stand-in for the drone SDK: older media item type (the store lists none of these). */
package com.renrinix.drone.groundsdk.device.peripheral.mediastore;

import java.util.Date;
import java.util.List;

public class MediaItem {
    public enum Type { PHOTO, VIDEO }

    public static class Resource {
        private final int duration;
        private final long size;

        public Resource(int duration, long size) { this.duration = duration; this.size = size; }

        public int getDuration() { return duration; }

        public long getSize() { return size; }
    }

    private final String name;
    private final Type type;
    private final Date creationDate;
    private final List<Resource> resources;

    public MediaItem(String name, Type type, Date creationDate, List<Resource> resources) {
        this.name = name; this.type = type; this.creationDate = creationDate; this.resources = resources;
    }

    public String getName() { return name; }

    public Type getType() { return type; }

    public Date getCreationDate() { return creationDate; }

    public List<Resource> getResources() { return resources; }
}
