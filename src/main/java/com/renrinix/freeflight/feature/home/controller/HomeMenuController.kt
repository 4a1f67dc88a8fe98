/*
 * Builds the home menu's horizontal tile grid and keeps its set of tiles in step with the current
 * drone, offers, in-app unlock state and gallery content. configureTiles decides every non-gallery
 * tile and runs on construction, on resume and on each setDrone. setGalleryThumbnails separately
 * picks the single or grid gallery tile. Both finish with notifyDataSetChanged so the RecyclerView
 * redraws.
 */
package com.renrinix.freeflight.feature.home.controller

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.hasThermalSupport
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isSpecialBoard
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.util.ui.UIUtils
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaResource
import com.renrinix.freeflight.feature.inapp.InAppManager
import com.renrinix.freeflight.feature.offer.OfferManager
import com.renrinix.freeflight.feature.offer.model.Offer

class HomeMenuController(val fragment: Fragment, rootView: ViewGroup, val listener: HomeMenuListener) : LifeCycleObserver, AbsViewController(rootView) {
    private val tileAdapter = HomeTileAdapter(rootView.context)
    private var tileLayoutManager: RecyclerView.LayoutManager
    private var recyclerView: RecyclerView

    init {
        ButterKnife.bind(this, rootView)

        // In horizontal orientation the span count is the number of rows, read from resources, and
        // further tiles flow into new columns.
        tileLayoutManager = GridLayoutManager(rootView.context, rootView.context.resources.getInteger(R.integer.home_menu_row_count), GridLayoutManager.HORIZONTAL, false)

        tileAdapter.homeMenuListener = listener

        recyclerView = rootView.findViewById<RecyclerView>(R.id.home_menu_tiles).also {
            it.layoutManager = tileLayoutManager
            it.adapter = tileAdapter
        }

        configureTiles()
        // Starts with no gallery resources, which selects the single gallery tile.
        setGalleryThumbnails(emptyList())
    }

    /**
     * Offers and the in-app unlock state can change while paused, so the tiles are recomputed.
     */
    override fun onResume() {
        configureTiles()
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        configureTiles()
    }

    private fun configureTiles() {
        // Each optional tile is either added or removed on every run, so calling this again after
        // any input changes re-evaluates the whole set.
        if (currentDrone.hasThermalSupport()) {
            tileAdapter.addTile(HomeTileAdapter.TileType.THERMAL)
        } else {
            tileAdapter.removeTile(HomeTileAdapter.TileType.THERMAL)
        }

        if (OfferManager.getOrderedOffers().isNotEmpty()) {
            tileAdapter.addTile(HomeTileAdapter.TileType.PROMO)
        } else {
            tileAdapter.removeTile(HomeTileAdapter.TileType.PROMO)
        }

        // FPV appears only on a non-tablet, and only when the drone has neither thermal support
        // nor a special board.
        if (!currentDrone.hasThermalSupport() && !UIUtils.isTablet(rootView.context) && !currentDrone.isSpecialBoard()) {
            tileAdapter.addTile(HomeTileAdapter.TileType.FPV)
        } else {
            tileAdapter.removeTile(HomeTileAdapter.TileType.FPV)
        }

        // Tutorials, map preload and other are added on every run regardless of state.
        tileAdapter.addTile(HomeTileAdapter.TileType.TUTORIALS)

        tileAdapter.addTile(HomeTileAdapter.TileType.MAP_PRELOAD)

        // The store tile is requested only while in-app purchases are still locked.
        if (InAppManager.areInAppUnlocked()) {
            tileAdapter.removeTile(HomeTileAdapter.TileType.IN_APP_STORE)
        } else {
            tileAdapter.addTile(HomeTileAdapter.TileType.IN_APP_STORE)
        }

        tileAdapter.addTile(HomeTileAdapter.TileType.OTHER)
        // the adapter leaves the notification to its caller
        tileAdapter.notifyDataSetChanged()
    }

    fun setGalleryThumbnails(galleryResources: List<LocalMediaResource>) {
        tileAdapter.setGalleryResources(galleryResources)

        // More than one resource selects the grid tile, and zero or one selects the single tile.
        // For example, an empty list gives the single tile and three resources give the grid. The
        // other type is removed each time.
        if (galleryResources.size > 1) {
            tileAdapter.removeTile(HomeTileAdapter.TileType.GALLERY_SINGLE)
            tileAdapter.addTile(HomeTileAdapter.TileType.GALLERY_GRID)
        } else {
            tileAdapter.removeTile(HomeTileAdapter.TileType.GALLERY_GRID)
            tileAdapter.addTile(HomeTileAdapter.TileType.GALLERY_SINGLE)
        }
        tileAdapter.notifyDataSetChanged()
    }

    /**
     * Actions implemented by the host; the tile adapter receives this listener at init.
     */
    interface HomeMenuListener {
        fun openGallery()

        fun openFpv()

        fun openThermal()

        fun openTutorials()

        fun openInAppShop()

        fun openMapPreload()

        fun openAd(offer: Offer)

        fun openDataConfidentiality()

        fun openTermOfUse()

        fun openBuyDrone()
    }
}
