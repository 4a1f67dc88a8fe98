/*
 * Shows one imported custom map file as a list row: its name, a long-form localized import date, a
 * map preview for KML files and a folder icon for zip archives or directories. The constructor
 * binds the annotated views through ButterKnife, and RecyclerView then calls bind for each file.
 * For KML files, initMap rebuilds the embedded map and loads the file as a layer once the map
 * reports it is ready.
 */
package com.renrinix.freeflight.feature.custommap

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.getCreationDate
import com.renrinix.freeflight.map.GLMapLayout
import com.renrinix.freeflight.map.MapViewFactory
import com.renrinix.freeflight.map.WrappedMap
import com.renrinix.freeflight.map.WrappedMapView

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CustomMapViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    @BindView(R.id.custom_map_item_container) lateinit var containerView: ViewGroup
    @BindView(R.id.custom_map_item_file_name) lateinit var nameView: TextView
    @BindView(R.id.custom_map_item_file_date) lateinit var dateText: TextView
    @BindView(R.id.custom_map_item_delete) lateinit var removeView: ImageButton
    @BindView(R.id.custom_map_item_map) lateinit var map: GLMapLayout
    @BindView(R.id.custom_map_item_image) lateinit var folderView: ImageView

    /**
     * Long date style in the device locale, built once per holder and reused on every bind.
     */
    private val dateInstanceFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG, Locale.getDefault())

    init {
        ButterKnife.bind(this, view)
    }

    fun bind(file: File) {
        nameView.text = file.name
        // Joins the localized label, a space and the file's formatted creation timestamp.
        val importDate = StringBuilder().let {
            it.append(dateText.context.getString(R.string.map_custom_import_date_item)).append(" ").append(
                dateInstanceFormat.format(Date(file.getCreationDate()))
            )
        }
        dateText.text = importDate
        // Only a name ending in .kml, compared case-sensitively, gets a preview; every other row
        // hides the map.
        val hasKmlLayer = file.name.endsWith(".kml")
        if (hasKmlLayer) {
            initMap(file.absoluteFile)
        }
        map.visibility = if (hasKmlLayer) View.VISIBLE else View.GONE
        val fileIsZippedOrFolder = file.name.endsWith(".zip") || file.isDirectory
        folderView.visibility = if (fileIsZippedOrFolder) View.VISIBLE else View.GONE
    }

    private fun initMap(kmlFile: File) {
        // Clears the previous map view so a recycled holder does not stack one map per bind.
        map.removeAllViews()
        val wrappedMapView = MapViewFactory.createAndAddToLayout(map, 0, true)
        wrappedMapView.onCreate(null)
        wrappedMapView.getMapAsync(object : WrappedMapView.IOnMapReadyCallback {
            override fun onMapReady(wrappedMap: WrappedMap) {
                wrappedMap.createKmlLayer(kmlFile, wrappedMapView.getView().context, true)
            }
        })
    }
}
