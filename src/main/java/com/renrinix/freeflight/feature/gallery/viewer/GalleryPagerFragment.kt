package com.renrinix.freeflight.feature.gallery.viewer

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import butterknife.BindView
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.getMediaResourceList
import com.renrinix.freeflight.commons.extensions.putMediaResourceList
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.fetchMediaByUids
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isLocalMedia
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isLocalResource
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isMediaGroup
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isPanoramaPhoto
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isPhotoGroup
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isRemoteMedia
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isRemoteResource
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isVideo
import com.renrinix.freeflight.commons.util.media.PhoneMediaManager
import com.renrinix.freeflight.commons.view.CustomSwipeViewPager
import com.renrinix.freeflight.feature.gallery.MediaDeletionListener
import com.renrinix.freeflight.feature.gallery.drone.DroneGroupViewerFragment
import com.renrinix.freeflight.feature.gallery.drone.DronePanoramaGroupViewerFragment
import com.renrinix.freeflight.feature.gallery.local.LocalGroupViewerFragment
import com.renrinix.freeflight.feature.gallery.local.LocalPanoramaGroupViewerFragment
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaItem
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaResource
import com.renrinix.freeflight.feature.gallery.viewer.photo.PhotoViewerFragment
import com.renrinix.freeflight.feature.gallery.viewer.video.standard.VideoViewerFragment

class GalleryPagerFragment : AbsAutoConnectionFragment(),
    MediaDeletionListener, AbsViewerFragment.PagerSwipeListener, PhoneMediaManager.MediaFetchListener {

    enum class GalleryPagerState {
        LOCAL_MEDIA_LIST,
        DRONE_MEDIA_LIST,
        MEDIA_RESOURCE_LIST,
        RESOURCE_LIST
    }

    private var pagerPosition = 0
    private var isLocalMediaList = true
    private var isResourcePager = false
    private var isMediaListLoaded = false
    private var displayAsMediaGroup = false
    private var filterGenerated = false

    private var resourceList: MutableList<MediaItem.Resource> = mutableListOf()
    /**
     * Media list to display.
     * Local media are sorted with the most recent first.
     */
    private var mediaList: MutableList<MediaItem> = mutableListOf()
    private lateinit var pagerAdapter: androidx.fragment.app.FragmentStatePagerAdapter

    private var droneMediaIds: MutableList<String> = mutableListOf()

    private var galleryPagerState = GalleryPagerState.LOCAL_MEDIA_LIST

    //<editor-fold desc="View">

    @BindView(R.id.gallery_pager_view_pager)
    lateinit var viewPager: CustomSwipeViewPager

    //</editor-fold>

    //<editor-fold desc="GroundSdk">

    private var mediaStore: MediaStore? = null

    /** Uid of the drone whose media store is observed: a drone handed again is not observed twice. */
    private var mediaStoreDroneUid: String? = null

    //</editor-fold>
    private var phoneMediaManager: PhoneMediaManager? = null

    //<editor-fold desc="Life Cycle">

    override fun initData() {
        super.initData()

        arguments?.let { bundle ->

            // Pager position, default value: 0
            pagerPosition = bundle.getInt(MEDIA_POSITION_KEY)

            // Whether to display group or not
            displayAsMediaGroup = bundle.getBoolean(DISPLAY_AS_GROUP, displayAsMediaGroup)

            // Whether to display generated resources or not
            filterGenerated = bundle.getBoolean(FILTER_GENERATED_RESOURCE_KEY, filterGenerated)

            // Local/remote medias
            isLocalMediaList = bundle.getBoolean(IS_LOCAL_MEDIAS, isLocalMediaList)

            //Resource List
            bundle.getMediaResourceList(RESOURCE_LIST_KEY)?.let { list ->
                galleryPagerState = GalleryPagerState.RESOURCE_LIST
                resourceList.addAll(list)
                isResourcePager = true
            }

            // Single media item
            bundle.getParcelable<MediaItem>(MEDIA_ITEM_KEY)?.let { mediaItem ->
                galleryPagerState = GalleryPagerState.MEDIA_RESOURCE_LIST

                if (displayAsMediaGroup){
                    mediaList.add(mediaItem)
                } else {
                    // Resource to display
                    resourceList.addAll(mediaItem.resources)
                    isResourcePager = true
                }
            }

            // A media list is read only when no resource list or media item was given.
            if (galleryPagerState == GalleryPagerState.LOCAL_MEDIA_LIST && isLocalMediaList) {
                galleryPagerState = GalleryPagerState.LOCAL_MEDIA_LIST

                // Local media are sorted with the most recent first.
                context?.run {
                    // Without a context no manager is made, and refreshLocalItems then drops
                    // the deleted files itself.
                    phoneMediaManager = PhoneMediaManager(this, this@GalleryPagerFragment, this@GalleryPagerFragment)
                }

                // Local medias
                mediaList
                    .addAll(PhoneMediaManager.localMediaItems
                        .sortedByDescending { it.creationDate.time })

            } else if (galleryPagerState == GalleryPagerState.LOCAL_MEDIA_LIST) {
                galleryPagerState = GalleryPagerState.DRONE_MEDIA_LIST
                // Drone media ids to fetch
                bundle.getStringArrayList(MEDIA_LIST_KEY)?.takeIf { it.isNotEmpty() }?.apply {
                    droneMediaIds.addAll(this)
                }
            }
        }

        // Filling
        viewPager.adapter =
            if (isResourcePager) MediaResourceViewerAdapter(childFragmentManager)
            else MediaItemViewerAdapter(childFragmentManager)

        // Both adapters extend FragmentStatePagerAdapter, so this cast holds whichever one was
        // chosen above.
        pagerAdapter = viewPager.adapter as androidx.fragment.app.FragmentStatePagerAdapter

        // DRONE_MEDIA_LIST waits for the remote fetch, which calls onMediaListReady once the list
        // is filled.
        when (galleryPagerState){

            GalleryPagerState.LOCAL_MEDIA_LIST,
            GalleryPagerState.MEDIA_RESOURCE_LIST,
            GalleryPagerState.RESOURCE_LIST -> onMediaListReady()

            else -> { /* DO NOTHING */ }
        }
    }

    /**
     * Gets the layout resource id.
     *
     * @return the layout resource id
     */
    override fun getLayoutResId(): Int = R.layout.fragment_gallery_pager

    //</editor-fold>

    //<editor-fold desc="AbsAutoConnectionFragment overrides">

    /**
     * Updates the UI with the delegate drone provider.
     *
     * @param drone is the drone instance.
     */
    override fun setDrone(drone: Drone?) {
        if (drone != null && drone.isConnected()) {
            drone.takeIf { it.uid != mediaStoreDroneUid }?.getPeripheral(MediaStore::class.java, this) {
                updateMediaStore(it)
            }
            mediaStoreDroneUid = drone.uid
        } else {
            // The adapter type tells which list is on screen. The screen closes only if that list
            // holds remote items; local-only content stays open without a drone.
            if (pagerAdapter is MediaResourceViewerAdapter &&
                resourceList.any { it.isRemoteResource() }) {
                activity?.finish()
            } else if (pagerAdapter is MediaItemViewerAdapter &&
                mediaList.any { it.isRemoteMedia() }) {
                activity?.finish()
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="Ground SDK">

    private fun updateMediaStore(mediaStore: MediaStore?) {
        this.mediaStore = mediaStore
        refreshItems()
    }

    private fun refreshItems() {
        //If we have local item we must refresh the list differently
        if (mediaList.any { it.isLocalMedia() } || resourceList.any { it.isLocalResource() }) {
            refreshLocalItems()
        } else {
            refreshRemoteItems()
        }
    }

    private fun refreshLocalItems() {
        // A pager of one item or of given resources has no manager: its deleted files are dropped
        // here instead, and a pager left empty closes.
        phoneMediaManager?.fetchMedias() ?: run {
            val isRemoved = resourceList.removeAll { it is LocalMediaResource && it.isDeleted } or
                mediaList.removeAll { item -> item.resources.all { it is LocalMediaResource && it.isDeleted } }
            if (resourceList.isEmpty() && mediaList.isEmpty()) activity?.finish()
            else if (isRemoved) pagerAdapter.notifyDataSetChanged()
        }
    }

    private fun refreshRemoteItems() {

        // Nothing is fetched until setDrone has supplied a MediaStore, or when there are no media
        // and no ids.
        mediaStore.takeIf { mediaList.isNotEmpty() || droneMediaIds.isNotEmpty() }?.let { store ->

            //We check the ids present in the mediaList or from the bundle
            val uids = mediaList.takeIf { it.isNotEmpty() }?.map { it.uid }?.distinct() ?: droneMediaIds

            store.fetchMediaByUids(uids) { newMediaList ->
                val orderedMediaList = newMediaList?.toMutableList()?.apply {
                    if (size > 1) sortByDescending { it.creationDate }
                } ?: mutableListOf()

                // Only counts are compared: a result with the same number of media and resources
                // keeps the current list.
                val needsToUpdateMedia =
                    //If the list changed since we got it we update our current list
                    mediaList.size != orderedMediaList.size
                    //or if the number of resources inside the medias changed
                    || mediaList.flatMap { it.resources }.size != orderedMediaList.flatMap { it.resources }.size
                // An empty result closes the viewer, since nothing is left to page through.
                if (orderedMediaList.isEmpty()) {
                    activity?.finish()
                } else if (needsToUpdateMedia) {
                    mediaList = orderedMediaList
                    pagerAdapter.notifyDataSetChanged()
                    onMediaListReady()
                }
            }
        }

        //We also do the same for the resources
        mediaStore.takeIf { resourceList.isNotEmpty() }?.let { resourceStore ->
            val resourceUids = resourceList.map { it.media.uid }.distinct()
            resourceStore.fetchMediaByUids(resourceUids) { newMediaList ->

                val orderedResourceList = newMediaList?.flatMap { it.resources }?.toMutableList()
                    ?.apply { if (size > 1) sortByDescending { it.creationDate } }
                    ?: mutableListOf()

                //If the list changed since we got it we update our current list
                if(orderedResourceList.isEmpty()){
                    activity?.finish()
                } else if (resourceList.size != orderedResourceList.size) {
                    resourceList = orderedResourceList
                    pagerAdapter.notifyDataSetChanged()
                }
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="Private implementation">

    private fun onMediaListReady() {
        // Only the first call moves the pager, so later list refreshes keep the page the user is
        // on.
        if (!isMediaListLoaded){
            isMediaListLoaded = true
            viewPager.currentItem = pagerPosition
        }
    }

    /**
     * Called when a media is deleted to refresh items
     */
    override fun onMediaDeleted() {
        refreshItems()
    }


    fun goToMediaGroupFragment(media: MediaItem): AbsMediaGroupViewerFragment =
        if (media.isRemoteMedia()) {
            // Drone
            DroneGroupViewerFragment.newInstance(media)
        } else {
            // Local
            LocalGroupViewerFragment.newInstance(media, filterGenerated)
        }

    fun goToPanoramaGroupFragment(media: MediaItem): AbsPanoramaGroupViewerFragment =
        if (media.isRemoteMedia()) {
            // Drone
            DronePanoramaGroupViewerFragment.newInstance(media)
        } else {
            // Local
            LocalPanoramaGroupViewerFragment.newInstance(media)
        }

    /**
     * Handle the swipe enabled
     *
     * @param enabled true if the swipe is enabled
     */
    override fun setSwipeEnabled(enabled: Boolean) {
        viewPager.setScrollable(enabled)
    }
    //</editor-fold>

    //<editor-fold desc="Pager adapters">

    /**
     * Pager adapter showing one viewer per media item.
     */
    private inner class MediaItemViewerAdapter internal constructor(fm: FragmentManager) :
        androidx.fragment.app.FragmentStatePagerAdapter(fm) {

        override fun getCount(): Int {
            return mediaList.size
        }

        override fun getItem(position: Int): Fragment {
            val mediaItem = mediaList[position]
            val fragment = when {
                // Group display wins over every type check below.
                displayAsMediaGroup -> {
                    goToMediaGroupFragment(mediaItem)
                }
                // A video that is a group falls through to the group branches.
                mediaItem.isVideo() && !mediaItem.isMediaGroup() -> {
                    // first() throws if the item has no resources.
                    VideoViewerFragment.newInstance(mediaItem.resources.first())
                }
                // Panorama groups are checked before the generic group case, so they get the
                // panorama viewer.
                mediaItem.photoMode.isPanoramaPhoto() && mediaItem.isMediaGroup() -> {
                    goToPanoramaGroupFragment(mediaItem)
                }
                mediaItem.photoMode.isPhotoGroup() || mediaItem.isMediaGroup() -> {
                    goToMediaGroupFragment(mediaItem)
                }
                else -> {
                PhotoViewerFragment.newInstance(mediaItem.resources.first())
                }
            }
            return fragment
        }

        override fun getItemPosition(`object`: Any): Int {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so a replaced list shows its new items.
            return PagerAdapter.POSITION_NONE
        }
    }

    /**
     * Pager adapter showing one viewer per media resource.
     */
    private inner class MediaResourceViewerAdapter internal constructor(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {

        override fun getCount(): Int {
            return resourceList.size
        }

        override fun getItem(position: Int): Fragment {
            val mediaResource = resourceList[position]

            return if (mediaResource.isVideo()) {
                VideoViewerFragment.newInstance(mediaResource)
            } else {
                PhotoViewerFragment.newInstance(mediaResource)
            }
        }

        override fun getItemPosition(`object`: Any): Int {
            // POSITION_NONE forces pages to be rebuilt after the resource list is swapped.
            return PagerAdapter.POSITION_NONE
        }
    }
    //</editor-fold>

    //<editor-fold desc="Private data">

    override fun onFetchBegin() {
    }

    override fun onFetchEnd(galleryItems: List<LocalMediaItem>) {
        updateLocalMediaList(galleryItems)
    }

    private fun updateLocalMediaList(galleryItems: List<LocalMediaItem>){

        //and sort the local ones
        val galleryList = galleryItems
            .sortedByDescending { it.creationDate.time }

        // An empty fetch closes the viewer.
        if (galleryList.isEmpty()){
            activity?.finish()
            return
        }
        mediaList.clear()
        mediaList.addAll(galleryList)
        pagerAdapter.notifyDataSetChanged()
    }

    //</editor-fold>

    //<editor-fold desc="Companion">

    companion object {

        private const val IS_LOCAL_MEDIAS = "pager_is_local_medias"
        private const val MEDIA_POSITION_KEY = "pager_media_uid"
        private const val MEDIA_LIST_KEY = "pager_media_list"
        private const val MEDIA_ITEM_KEY = "pager_media_item"
        private const val RESOURCE_LIST_KEY = "pager_resource_list"

        private const val DISPLAY_AS_GROUP = "pager_media_display_as_group"
        private const val FILTER_GENERATED_RESOURCE_KEY = "pager_filter_generated_resource"

        /**
         * Get instance of pager fragment.
         *
         * @param position: position of media pictures or videos
         *
         * @return new GalleryPagerFragment instance
         */
        fun newInstance(position: Int, mediaIds: ArrayList<String>? = null, isLocalMedias: Boolean = true): GalleryPagerFragment {
            val galleryPagerFragment = GalleryPagerFragment()
            val args = Bundle()
            args.putInt(MEDIA_POSITION_KEY, position)
            args.putStringArrayList(MEDIA_LIST_KEY, mediaIds)
            args.putBoolean(IS_LOCAL_MEDIAS, isLocalMedias)
            galleryPagerFragment.arguments = args

            return galleryPagerFragment
        }

        /**
         * IS_LOCAL_MEDIAS is not written here or in newInstanceResource: those pagers show the
         * given item or resources only.
         */
        fun newInstance(position: Int, mediaItem: MediaItem, displayAsGroup: Boolean = false, filterGenerated: Boolean): GalleryPagerFragment {
            val galleryPagerFragment = GalleryPagerFragment()
            val args = Bundle()
            args.putInt(MEDIA_POSITION_KEY, position)
            args.putParcelable(MEDIA_ITEM_KEY, mediaItem)
            args.putBoolean(DISPLAY_AS_GROUP, displayAsGroup)
            args.putBoolean(FILTER_GENERATED_RESOURCE_KEY, filterGenerated)

            galleryPagerFragment.arguments = args

            return galleryPagerFragment
        }

        fun newInstanceResource(position: Int, resourceList: List<MediaItem.Resource>): GalleryPagerFragment {
            val galleryPagerFragment = GalleryPagerFragment()
            val args = Bundle()
            args.putInt(MEDIA_POSITION_KEY, position)
            args.putMediaResourceList(RESOURCE_LIST_KEY, resourceList)
            galleryPagerFragment.arguments = args

            return galleryPagerFragment
        }
    }
    //</editor-fold>
}
