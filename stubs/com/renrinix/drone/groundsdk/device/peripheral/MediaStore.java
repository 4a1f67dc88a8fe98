/* Stand-in for the drone SDK: the media on the drone; delete removes them (the new list is reported once the
   deletion has ended), download writes a photo as a plain JPEG (a video as an empty file) on the main looper,
   after it has returned its task (as a drone reports a download later). */
package com.renrinix.drone.groundsdk.device.peripheral;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.renrinix.drone.groundsdk.Ref;
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaDeleter;
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaDestination;
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaDownloader;
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem;
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaTaskStatus;
import com.renrinix.drone.groundsdk.device.peripheral.mediastore.DownloadDestination;
import com.renrinix.drone.groundsdk.device.peripheral.mediastore.MediaResourceList;
import com.renrinix.drone.groundsdk.internal.Component;
import com.renrinix.drone.groundsdk.internal.Holder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MediaStore extends Component implements Peripheral {
    /** A thumbnail's size; a downloaded photo is the same plain picture, 16 times as wide and high. */
    private static final int THUMBNAIL_WIDTH = 64, THUMBNAIL_HEIGHT = 36, FULL_SCALE = 16;

    private final Holder<List<MediaItem>> list = new Holder<>(Collections.emptyList());

    public Ref<List<MediaItem>> browse(Ref.Observer<? super List<MediaItem>> observer) { return new Ref<>(list, observer); }

    public Ref<Bitmap> fetchThumbnailOf(MediaItem media, Ref.Observer<? super Bitmap> observer) { return thumbnail(observer); }

    public Ref<Bitmap> fetchThumbnailOf(MediaItem.Resource resource, Ref.Observer<? super Bitmap> observer) { return thumbnail(observer); }

    public int getPhotoMediaCount() { return count(MediaItem.Type.PHOTO, false); }

    public int getVideoMediaCount() { return count(MediaItem.Type.VIDEO, false); }

    public int getPhotoResourceCount() { return count(MediaItem.Type.PHOTO, true); }

    public int getVideoResourceCount() { return count(MediaItem.Type.VIDEO, true); }

    /** Removes the resources; a media left without resources is removed too. */
    public Ref<MediaDeleter> delete(Collection<? extends MediaItem.Resource> resources, Ref.Observer<? super MediaDeleter> observer) {
        Set<MediaItem.Resource> gone = new HashSet<>(resources);
        Holder<MediaDeleter> h = new Holder<>(new MediaDeleter(MediaTaskStatus.RUNNING, 0, gone.size()));
        Ref<MediaDeleter> ref = new Ref<>(h, observer);
        List<MediaItem> kept = new ArrayList<>();
        for (MediaItem m : list.get()) {
            List<? extends MediaItem.Resource> rs = m.getResources();
            boolean all = !rs.isEmpty() && gone.containsAll(rs);
            if (!all) {
                try { rs.removeAll(gone); } catch (UnsupportedOperationException ignored) { }
                kept.add(m);
            }
        }
        h.set(new MediaDeleter(MediaTaskStatus.COMPLETE, gone.size(), gone.size()));
        setMedia(kept);
        return ref;
    }

    public Ref<MediaDeleter> wipe(Ref.Observer<? super MediaDeleter> observer) {
        Holder<MediaDeleter> h = new Holder<>(new MediaDeleter(MediaTaskStatus.RUNNING, 0, list.get().size()));
        Ref<MediaDeleter> ref = new Ref<>(h, observer);
        int n = list.get().size();
        h.set(new MediaDeleter(MediaTaskStatus.COMPLETE, n, n));
        setMedia(Collections.emptyList());
        return ref;
    }

    /**
     * Running at once; then, on the main looper, writes one file per resource into the destination, named by the
     * resource uid, then completes: a photo (JPG or DNG) is a plain JPEG of its thumbnail's colour at full size, a
     * video an empty file (the StreamServer replays it). A closed task writes no more.
     */
    public Ref<MediaDownloader> download(Collection<? extends MediaItem.Resource> resources, MediaDestination destination,
                                         Ref.Observer<? super MediaDownloader> observer) {
        Holder<MediaDownloader> h = new Holder<>(new MediaDownloader(MediaTaskStatus.RUNNING, 0, null, null));
        Ref<MediaDownloader> ref = new Ref<>(h, observer);
        File dir = destination.getDirectory();
        new Handler(Looper.getMainLooper()).post(() -> {
            int done = 0;
            for (MediaItem.Resource r : resources) {
                if (ref.get() == null) return;
                File f = new File(dir, r.getUid());
                try {
                    dir.mkdirs();
                    if (r.getFormat() == MediaItem.Resource.Format.MP4) {
                        f.createNewFile();
                    } else {
                        try (OutputStream out = new FileOutputStream(f)) {
                            plain(THUMBNAIL_WIDTH * FULL_SCALE, THUMBNAIL_HEIGHT * FULL_SCALE).compress(Bitmap.CompressFormat.JPEG, 90, out);
                        }
                    }
                } catch (IOException e) {
                    h.set(new MediaDownloader(MediaTaskStatus.ERROR, done * 100 / resources.size(), r, null));
                    return;
                }
                done++;
                h.set(new MediaDownloader(MediaTaskStatus.FILE_PROCESSED, done * 100 / resources.size(), r, f));
            }
            h.set(new MediaDownloader(MediaTaskStatus.COMPLETE, 100, null, null));
        });
        return ref;
    }

    /* older calls: the older item type is never listed, tasks complete at once */
    public Ref<List<com.renrinix.drone.groundsdk.device.peripheral.mediastore.MediaItem>> newMediaList(
            Ref.Observer<? super List<com.renrinix.drone.groundsdk.device.peripheral.mediastore.MediaItem>> observer) {
        return new Ref<>(new Holder<>(Collections.emptyList()), observer);
    }

    public Ref<com.renrinix.drone.groundsdk.device.peripheral.mediastore.MediaDeleter> newMediaDeleter(
            MediaResourceList resources, Ref.Observer<? super com.renrinix.drone.groundsdk.device.peripheral.mediastore.MediaDeleter> observer) {
        return new Ref<>(new Holder<>(new com.renrinix.drone.groundsdk.device.peripheral.mediastore.MediaDeleter(
                com.renrinix.drone.groundsdk.device.peripheral.mediastore.MediaTaskStatus.COMPLETE)), observer);
    }

    public Ref<com.renrinix.drone.groundsdk.device.peripheral.mediastore.MediaDeleter> newAllMediaDeleter(
            Ref.Observer<? super com.renrinix.drone.groundsdk.device.peripheral.mediastore.MediaDeleter> observer) {
        setMedia(Collections.emptyList());
        return newMediaDeleter(null, observer);
    }

    public Ref<com.renrinix.drone.groundsdk.device.peripheral.mediastore.MediaDownloader> newMediaDownloader(
            MediaResourceList resources, DownloadDestination destination,
            Ref.Observer<? super com.renrinix.drone.groundsdk.device.peripheral.mediastore.MediaDownloader> observer) {
        return new Ref<>(new Holder<>(new com.renrinix.drone.groundsdk.device.peripheral.mediastore.MediaDownloader(
                com.renrinix.drone.groundsdk.device.peripheral.mediastore.MediaTaskStatus.COMPLETE, 100)), observer);
    }

    public Ref<Bitmap> fetchResourceThumbnail(com.renrinix.drone.groundsdk.device.peripheral.mediastore.MediaItem.Resource resource,
                                              Ref.Observer<? super Bitmap> observer) {
        return thumbnail(observer);
    }

    /* stand-in call for tests: the media on the drone (notifies) */
    public void setMedia(List<? extends MediaItem> media) {
        list.set(Collections.unmodifiableList(new ArrayList<>(media)));
        notifyChanged();
    }

    public List<MediaItem> getMedia() { return list.get(); }

    private int count(MediaItem.Type type, boolean resources) {
        int n = 0;
        for (MediaItem m : list.get()) if (m.getType() == type) n += resources ? m.getResources().size() : 1;
        return n;
    }

    private static Ref<Bitmap> thumbnail(Ref.Observer<? super Bitmap> observer) {
        return new Ref<>(new Holder<>(plain(THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT)), observer);
    }

    private static Bitmap plain(int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GRAY);
        return b;
    }
}
