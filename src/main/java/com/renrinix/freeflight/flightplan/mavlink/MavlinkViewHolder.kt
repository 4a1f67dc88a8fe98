/*
 * Shows one saved flight plan as a RecyclerView row, with its title, formatted date, product name
 * and map screenshot. ButterKnife binds the four views in init, so bind and setSelected depend on
 * that having run first. bind reads the screenshot from an LruCache that the caller passes in,
 * keyed by plan uuid, and decodes it from disk only on a cache miss. setSelected only changes how
 * the title and row look.
 */
package com.renrinix.freeflight.flightplan.mavlink

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.device.getName
import com.renrinix.freeflight.commons.view.SquareImageView
import com.renrinix.freeflight.flightplan.model.SavedPlanParser
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanGeneralInfo

class MavlinkViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    @BindView(R.id.mavlink_item_title)
    internal lateinit var titleView: TextView
    @BindView(R.id.mavlink_item_snapshot)
    internal lateinit var mapView: SquareImageView
    @BindView(R.id.mavlink_item_date)
    internal lateinit var dateView: TextView
    @BindView(R.id.mavlink_item_product)
    internal lateinit var productView: TextView

    init {
        ButterKnife.bind(this, view)
    }

    fun bind(savedPlan: SavedPlanGeneralInfo, bitmapCache: LruCache<String, Bitmap>) {
        titleView.text = savedPlan.title
        val context = itemView.context
        dateView.text = savedPlan.getDateFormatted(context)
        productView.text = savedPlan.product.getName()
        // A null uuid skips both cache and disk, so the bitmap is null and setImageBitmap clears
        // any image left over from the row this holder showed before.
        val uuid = savedPlan.uuid
        // Use the cached screenshot, or load it from disk and cache it
        val bitmap = uuid?.run { bitmapCache.get(uuid) }
                ?: uuid?.run {
                    val options = BitmapFactory.Options()
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888
                    // decodeFile returns null when the file is missing or cannot be decoded;
                    // nothing is cached then, so each later bind for that uuid reads the disk
                    // again.
                    BitmapFactory.decodeFile(SavedPlanParser.getSavedPlanScreenshotFilePath(uuid), options)
                            ?.also { bitmapCache.put(uuid, it) }
                }
        mapView.setImageBitmap(bitmap)
        mapView.heightWidthRatio = 0.5f
    }

    fun setSelected(isSelected: Boolean) {
        val context = itemView.context
        itemView.isSelected = isSelected
        // Both branches set the color and the font, so a reused holder never keeps the title style
        // of its previous row.
        if (isSelected) {
            titleView.setTextColor(ContextCompat.getColor(context, R.color.green_turquoise))
            titleView.typeface = ResourcesCompat.getFont(context, R.font.rajdhani_semibold)
        } else {
            titleView.setTextColor(ContextCompat.getColor(context, R.color.white))
            titleView.typeface = ResourcesCompat.getFont(context, R.font.rajdhani_medium)
        }
    }
}
