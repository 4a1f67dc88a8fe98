/*
 * Shows a coordinate as text next to an icon. It inflates its own layout in init and binds the
 * children with ButterKnife when inflation finishes. setCoordinateFormat only records the format,
 * and the text is formatted when setCoordinate runs, so the format must be set first.
 */
package com.renrinix.freeflight.piloting.coordinates

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.BindView
import butterknife.ButterKnife

import com.google.android.gms.maps.model.LatLng
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.toString

class PilotingCoordinatesView @JvmOverloads constructor(context: Context,
                         attrs: AttributeSet? = null,
                         defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.piloting_coordinates_root_view)
    lateinit var rootView: ViewGroup

    @BindView(R.id.piloting_coordinates_coordinate)
    lateinit var coordinateView: TextView

    @BindView(R.id.piloting_coordinates_icon)
    lateinit var iconView: ImageView

    /**
     * This stays null until setCoordinateFormat is called and is passed unchanged to the LatLng
     * toString extension.
     */
    private var coordinatesSystem: Int? = null

    init {
        inflate(context, R.layout.view_piloting_coordinates, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        ButterKnife.bind(this)
    }

    fun setCoordinateFormat(format: Int) {
        coordinatesSystem = format
    }

    fun setCoordinate(latLng: LatLng?) {
        coordinateView.text = latLng.toString(coordinatesSystem)
    }

    fun setIcon(@DrawableRes drawable: Int) {
        // The drawable is resolved against the context's theme, so themed attributes in the icon
        // take effect.
        iconView.setImageDrawable(resources.getDrawable(drawable, context?.theme))
    }
}
