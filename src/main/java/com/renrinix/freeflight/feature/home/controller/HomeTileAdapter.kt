/*
 * Shows the home screen as a RecyclerView of tiles, one per TileType, and sends tile clicks to a
 * HomeMenuController.HomeMenuListener. Callers add or remove tile types, then the adapter lists
 * them in enum declaration order, using each type's ordinal as its view type. onCreateViewHolder
 * maps that ordinal back to a TileType to inflate the layout and pick the holder, and
 * onBindViewHolder fills the holder using its own tileType. One shared offer pager adapter feeds
 * the promo tile and is reloaded from OfferManager when the "removed_offers" preference changes.
 * The gallery tiles read galleryResources, which setGalleryResources replaces.
 */
package com.renrinix.freeflight.feature.home.controller

import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.renrinix.freeflight.GlideApp
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFeatureAvailable
import com.renrinix.freeflight.commons.view.AutoScrollViewPager
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaResource
import com.renrinix.freeflight.feature.gallery.viewer.ThumbnailLoader
import com.renrinix.freeflight.feature.offer.OfferManager
import com.renrinix.freeflight.feature.offer.adobe.AdobeOffer
import com.renrinix.freeflight.feature.offer.model.Offer
import com.renrinix.freeflight.prefs.OfferPrefs
import com.renrinix.freeflight.util.Feature
import com.renrinix.freeflight.util.device.drone.DroneWatcher
import kotlin.LazyThreadSafetyMode

class HomeTileAdapter(val context: Context) : RecyclerView.Adapter<HomeTileAdapter.TileViewHolder>() {

    /**
     * Receives every tile, link and ad click; while it is null, those clicks do nothing.
     */
    var homeMenuListener: HomeMenuController.HomeMenuListener? = null

    /**
     * A set, so adding the same type twice keeps one tile. Iteration order does not set display
     * order, because getItemViewType sorts by ordinal.
     */
    private val tiles = LinkedHashSet<TileType>()

    /**
     * Owned by the adapter: setGalleryResources copies into it, so later changes to the caller's
     * list are not seen.
     */
    private val galleryResources = mutableListOf<LocalMediaResource>()
    /**
     * Built on first use, which is the init block below; NONE means no locking, so it must first
     * be touched from one thread.
     */
    private val offerPrefs by lazy(LazyThreadSafetyMode.NONE) {
        OfferPrefs(context)
    }
    //Share to avoid GC and listener removed
    private val strongReferenceSharePrefListener =
            SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
                if (key == "removed_offers") {
                    // Reloads the offer list so the promo pager drops offers recorded as removed.
                    // offerPagerAdapter is declared after the init block, but it is only read here
                    // when a change is reported, not at registration.
                    offerPagerAdapter.setItemList(OfferManager.getOrderedOffers())
                }
            }

    /**
     * Property initializers and init blocks run in source order, so the listener declared above is
     * already set when it is registered here.
     */
    init {
        offerPrefs.registerListener(strongReferenceSharePrefListener)
    }

    /**
     * Recomputed on every read from the drone connected at that moment, so each bind of the OTHER
     * tile reflects the current drone.
     */
    private val isLightModeAvailable: Boolean
        get() = DroneWatcher.currentDrone.isFeatureAvailable(Feature.LIGHT_MODE)


    /**
     * Connects the pager's per-offer clicks to homeMenuListener.
     */
    private var adClickedListener: OnAdClickedListener = object : OnAdClickedListener {
        override fun onAdClicked(offer: Offer) {
            homeMenuListener?.openAd(offer)
        }
    }

    /**
     * One instance serves every promo tile holder, so a list refresh reaches whichever pager shows
     * it.
     */
    val offerPagerAdapter = object : AutoScrollViewPager.AutoScrollPagerAdapter<Offer>(context, OfferManager.getOrderedOffers()) {

        override fun inflateView(viewType: Int, container: ViewGroup, listPosition: Int): View {

            val offer = getItem(listPosition)
            // The "custom_adobe_offer_id" offer uses its own layout. Any other offer, or a null
            // item, gets the standard layout with title and subtitle.
            return if(offer?.id != "custom_adobe_offer_id") {
                LayoutInflater.from(context).inflate(R.layout.list_item_home_menu_type_viewpager_item, container, false)

            } else {
                LayoutInflater.from(context).inflate(R.layout.list_item_home_menu_type_viewpager_adobe_item, container, false)
            }
        }

        override fun bindView(convertView: View, listPosition: Int, viewType: Int) {
            val offer = getItem(listPosition)

            // A null item or id leaves the inflated view unbound and without a click listener.
            if (offer?.id != null) {
                if(offer.id != "custom_adobe_offer_id") {
                    val backgroundImageView = convertView.findViewById<ImageView>(R.id.home_menu_item_container_background)
                    val titleTextView = convertView.findViewById<TextView>(R.id.home_menu_item_title)
                    val subtitleTextView = convertView.findViewById<TextView>(R.id.home_menu_item_subtitle)
                    // Standard offers load their picture from the image file OfferManager keeps
                    // for the offer.
                    GlideApp.with(context).load(Uri.fromFile(OfferManager.getOfferImageFile(offer))).into(backgroundImageView)
                    titleTextView.text=offer.title
                    subtitleTextView.text=offer.description
                    convertView.setOnClickListener{
                        adClickedListener.onAdClicked(offer)
                    }
                } else {
                    val backgroundImageView = convertView.findViewById<ImageView>(R.id.home_menu_item_container_background)
                    val descTextView = convertView.findViewById<TextView>(R.id.home_menu_item_desc)
                    val requests = GlideApp.with(context)
                    // The Adobe branch depends on the item with this id being an AdobeOffer. Its
                    // picture and text come from resources, not from the offer file or its title.
                    val adobeOffer = offer as AdobeOffer
                    requests.load(adobeOffer.getImageResource()).into(backgroundImageView)
                    descTextView.setText(adobeOffer.getDescriptionResource())
                    convertView.setOnClickListener{
                        adClickedListener.onAdClicked(offer)
                    }
                }
              }
        }
    }

    /**
     * Neither addTile nor removeTile notifies the RecyclerView, so the caller must request a
     * refresh for the change to show.
     */
    fun addTile(tileType: TileType) {
        tiles.add(tileType)
    }

    fun removeTile(tileType: TileType) {
        tiles.remove(tileType)
    }

    /**
     * Rebinds every tile, not just the gallery ones, because the full data set is marked changed.
     */
    fun setGalleryResources(galleryItems: List<LocalMediaResource>) {
        galleryResources.clear()
        galleryResources.addAll(galleryItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TileViewHolder {
        // viewType is the TileType ordinal returned by getItemViewType. For example, 2 gives FPV,
        // which inflates the simple layout.
        val layoutType = TileType.values()[viewType]
        val view = LayoutInflater.from(parent.context).inflate(layoutType.layoutRes, parent, false)

        return when (layoutType) {
            TileType.THERMAL -> ThermalTileViewHolder(view)
            TileType.PROMO -> {
                // Reloads the offers before the pager is attached, so a new promo tile starts with
                // the current list.
                offerPagerAdapter.setItemList(OfferManager.getOrderedOffers())
                PromoTileViewHolder(view, offerPagerAdapter)
            }
            TileType.FPV -> FpvTileViewHolder(view)
            TileType.GALLERY_GRID -> GalleryGridTileViewHolder(view)
            TileType.GALLERY_SINGLE -> GallerySingleTileViewHolder(view)
            TileType.TUTORIALS -> TutorialsTileViewHolder(view)
            TileType.MAP_PRELOAD -> MapPreloadTileViewHolder(view)
            TileType.IN_APP_STORE -> InAppStoreTileViewHolder(view)
            TileType.OTHER -> OtherTileViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: TileViewHolder, position: Int) {
        // Branches on the holder's own type, not on position. Each cast below matches the holder
        // class onCreateViewHolder made for that type.
        when (holder.tileType) {
            TileType.THERMAL -> {
                val thermalTileViewHolder = holder as ThermalTileViewHolder
                thermalTileViewHolder.setTitle(R.string.welcome_thermal)
                thermalTileViewHolder.setBackground(R.drawable.ic_welcome_thermal)
                thermalTileViewHolder.setIcon(R.drawable.ic_thermal_big)
                holder.view.setOnClickListener{homeMenuListener?.openThermal()}
            }
            TileType.PROMO -> {
                val vpContainer = (holder as PromoTileViewHolder).view.findViewById<AutoScrollViewPager>(R.id.home_menu_item_viewpager)
                // The adapter is set again on every bind, not only when the holder is created, and
                // auto scrolling resumes each time the tile is bound.
                vpContainer.setAdapter(offerPagerAdapter)
                vpContainer.resumeAutoScroll()
            }
            TileType.FPV -> {
                val fpvTileViewHolder = holder as FpvTileViewHolder
                fpvTileViewHolder.setTitle(R.string.piloting_mode_fpv)
                fpvTileViewHolder.setIcon(R.drawable.ic_welcome_fpv_icon)
                fpvTileViewHolder.setBackground(R.drawable.ic_welcome_fpv)
                holder.view.setOnClickListener{homeMenuListener?.openFpv()}
            }
            TileType.GALLERY_GRID -> {
                val galleryGridTileViewHolder = holder as GalleryGridTileViewHolder
                galleryGridTileViewHolder.setTitle(R.string.welcome_gallery)
                galleryGridTileViewHolder.loadThumbnails(galleryResources)
                holder.view.setOnClickListener{homeMenuListener?.openGallery()}
            }
            TileType.GALLERY_SINGLE -> {
                val singleGalleryTileViewHolder = holder as GallerySingleTileViewHolder
                singleGalleryTileViewHolder.setTitle(R.string.welcome_gallery)
                singleGalleryTileViewHolder.loadThumbnails(galleryResources)
                holder.view.setOnClickListener{homeMenuListener?.openGallery()}
            }
            TileType.TUTORIALS -> {
                val tutorialsTileViewHolder = holder as TutorialsTileViewHolder
                tutorialsTileViewHolder.setTitle(R.string.tutorial_title_detail)
                tutorialsTileViewHolder.setIcon(R.drawable.ic_welcome_tutorial)
                tutorialsTileViewHolder.setBackground(R.drawable.ic_tutorials)
                holder.view.setOnClickListener{homeMenuListener?.openTutorials()}
            }
            TileType.MAP_PRELOAD -> {
                val mapPreloadTileViewHolder = holder as MapPreloadTileViewHolder
                mapPreloadTileViewHolder.setTitle(R.string.welcome_map_preload)
                mapPreloadTileViewHolder.setBackground(R.drawable.welcome_map_preload)
                mapPreloadTileViewHolder.setIcon(R.drawable.ic_map_preload)
                holder.view.setOnClickListener{homeMenuListener?.openMapPreload()}
            }
            TileType.IN_APP_STORE -> {
                val inAppStoreTileViewHolder = holder as InAppStoreTileViewHolder
                inAppStoreTileViewHolder.setTitle(R.string.welcome_in_app_shop)
                inAppStoreTileViewHolder.setBackground(R.drawable.welcome_inappshop)
                holder.view.setOnClickListener{homeMenuListener?.openInAppShop()}
            }
            TileType.OTHER -> {
                val otherTileViewHolder = holder as OtherTileViewHolder
                val title1 = otherTileViewHolder.view.findViewById<View>(R.id.home_menu_type_list_title_1)
                // The buy-drone entry is hidden whenever the current drone supports light mode,
                // and shown otherwise.
                title1.visibility = if (isLightModeAvailable) View.GONE else View.VISIBLE
                title1.setOnClickListener {homeMenuListener?.openBuyDrone() }
                otherTileViewHolder.view.findViewById<View>(R.id.home_menu_type_list_title_2).setOnClickListener {homeMenuListener?.openDataConfidentiality() }
                otherTileViewHolder.view.findViewById<View>(R.id.home_menu_type_list_title_3).setOnClickListener { homeMenuListener?.openTermOfUse() }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Sorting by ordinal makes position follow enum order, whatever the add order. With tiles
        // {OTHER, FPV, THERMAL}, position 0 is THERMAL, 1 is FPV and 2 is OTHER. The set is sorted
        // again on every call.
        return tiles.sortedBy { it.ordinal }[position].ordinal
    }

    override fun getItemCount(): Int {
        return tiles.size
    }

    /**
     * Declaration order is the order tiles appear on screen, and the ordinal is the view type.
     * Reordering the constants changes both. Several types share the simple layout but still get
     * separate view types.
     */
    enum class TileType(@param:LayoutRes @field:LayoutRes val layoutRes: Int) {
        THERMAL(R.layout.list_item_home_menu_type_simple),
        PROMO(R.layout.list_item_home_menu_type_viewpager),
        FPV(R.layout.list_item_home_menu_type_simple),
        GALLERY_GRID(R.layout.list_item_home_menu_type_grid),
        GALLERY_SINGLE(R.layout.list_item_home_menu_type_simple),
        TUTORIALS(R.layout.list_item_home_menu_type_simple),
        MAP_PRELOAD(R.layout.list_item_home_menu_type_simple),
        IN_APP_STORE(R.layout.list_item_home_menu_type_simple),
        OTHER(R.layout.list_item_home_menu_type_list)
    }

    /**
     * tileType fixes which bind branch runs. setTitle and setBackground look up their views on
     * each call, so the inflated layout must contain those ids.
     */
    abstract class TileViewHolder(val view: View, val tileType: TileType) : RecyclerView.ViewHolder(view) {

        fun setTitle(@StringRes titleRes: Int) {
            (view.findViewById<View>(R.id.home_menu_title) as TextView).setText(titleRes)
        }

        fun setBackground(@DrawableRes imageRes: Int) {
            (view.findViewById<View>(R.id.home_menu_image) as ImageView).setImageResource(imageRes)
        }
    }

    /**
     * Adds an icon setter for layouts that have the home_menu_icon view.
     */
    abstract class SimpleTileViewHolder(view: View, tileType: TileType) : TileViewHolder(view, tileType) {

        fun setIcon(@DrawableRes imageRes: Int) {
            (view.findViewById<View>(R.id.home_menu_icon) as ImageView).setImageResource(imageRes)
        }
    }

    class ThermalTileViewHolder(view: View) : SimpleTileViewHolder(view, TileType.THERMAL)

    /**
     * Attaches the shared pager adapter as soon as the holder is built. onBindViewHolder attaches
     * it again.
     */
    class PromoTileViewHolder(view: View, offerPagerAdapter: PagerAdapter) : TileViewHolder(view, TileType.PROMO) {
        init {
            val vpContainer = view.findViewById<AutoScrollViewPager>(R.id.home_menu_item_viewpager)
            vpContainer.setAdapter(offerPagerAdapter)
        }
    }

    interface OnAdClickedListener {
        fun onAdClicked(offer: Offer)
    }

    class FpvTileViewHolder(view: View) : SimpleTileViewHolder(view, TileType.FPV)

    /**
     * Fills a grid of three image slots, top left, top right and bottom left, from the start of
     * the gallery list.
     */
    class GalleryGridTileViewHolder(view: View) : TileViewHolder(view, TileType.GALLERY_GRID) {

        private val topLeftImage: ImageView = view.findViewById(R.id.home_menu_image_view_top_left)

        private val topRightImage: ImageView = view.findViewById(R.id.home_menu_image_view_top_right)

        private val bottomLeftImage: ImageView = view.findViewById(R.id.home_menu_image_view_bottom_left)

        /**
         * Fills one slot per available item in list order and shows the no-photo placeholder in
         * the rest. With two items, the top slots show items 0 and 1 and the bottom left shows the
         * placeholder. Items past index 2 are ignored.
         */
        fun loadThumbnails(galleryResources: List<LocalMediaResource>) {
            when (galleryResources.size) {
                0 -> {
                    topLeftImage.setImageResource(R.drawable.ic_no_photo)
                    topRightImage.setImageResource(R.drawable.ic_no_photo)
                    bottomLeftImage.setImageResource(R.drawable.ic_no_photo)
                }
                1 -> {
                    loadGalleryMicroThumbnail(topLeftImage, galleryResources[0])
                    topRightImage.setImageResource(R.drawable.ic_no_photo)
                    bottomLeftImage.setImageResource(R.drawable.ic_no_photo)
                }
                2 -> {
                    loadGalleryMicroThumbnail(topLeftImage, galleryResources[0])
                    loadGalleryMicroThumbnail(topRightImage, galleryResources[1])
                    bottomLeftImage.setImageResource(R.drawable.ic_no_photo)
                }
                else -> {
                    loadGalleryMicroThumbnail(topLeftImage, galleryResources[0])
                    loadGalleryMicroThumbnail(topRightImage, galleryResources[1])
                    loadGalleryMicroThumbnail(bottomLeftImage, galleryResources[2])
                }
            }
        }

        private fun loadGalleryMicroThumbnail(imageView: ImageView, mediaResource: LocalMediaResource) {
            // Passes no first argument and a factor of 0.1 to ThumbnailLoader for each slot.
            ThumbnailLoader.fetchThumbnailInto(null, mediaResource, imageView, 0.1f)
        }
    }

    /**
     * Shows one large thumbnail of the first gallery item, with a default picture and icon when
     * there is none or it fails to load.
     */
    class GallerySingleTileViewHolder(view: View) : SimpleTileViewHolder(view, TileType.GALLERY_SINGLE) {
        var imageView: ImageView
        var iconView: ImageView

        init {
            imageView = view.findViewById(R.id.home_menu_image)
            iconView = view.findViewById(R.id.home_menu_icon)
        }

        /**
         * Only index 0 is used. An empty list restores the default picture and icon.
         */
        fun loadThumbnails(galleryResources: List<LocalMediaResource>) {
            if (galleryResources.isEmpty()) {
                setDefaultGalleryEntry()
            } else {
                loadGalleryMiniThumbnail(imageView, galleryResources[0])
            }
        }

        private fun loadGalleryMiniThumbnail(imageView: ImageView, mediaResource: LocalMediaResource) {
            // A custom Glide target so the tile can react to the outcome: the gallery icon is
            // cleared once a real thumbnail shows, and the defaults come back if loading fails.
            val target = object : DrawableImageViewTarget(imageView) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    super.onResourceReady(resource, transition)
                    iconView.setImageResource(0) // clear old icon resource
                }
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    setDefaultGalleryEntry()
                }
            }
            // Glide's thumbnail(0.1f) first shows a copy at a tenth of the size while the full
            // image loads.
            GlideApp.with(imageView).load(ThumbnailLoader.getResourceThumbnailUri(mediaResource)).thumbnail(0.1f).into(target)
        }

        /**
         * Also used as the failure fallback, so a failed load looks the same as an empty gallery.
         */
        private fun setDefaultGalleryEntry() {
            imageView.setImageResource(R.drawable.welcome_gallery)
            iconView.setImageResource(R.drawable.ic_gallery)
        }
    }

    class TutorialsTileViewHolder(view: View) : SimpleTileViewHolder(view, TileType.TUTORIALS)
    class MapPreloadTileViewHolder(view: View) : SimpleTileViewHolder(view, TileType.MAP_PRELOAD)
    class InAppStoreTileViewHolder(view: View) : SimpleTileViewHolder(view, TileType.IN_APP_STORE)
    /**
     * Its three link views are looked up and wired in onBindViewHolder, so it needs no setters of
     * its own.
     */
    class OtherTileViewHolder(view: View) : TileViewHolder(view, TileType.OTHER)
}
