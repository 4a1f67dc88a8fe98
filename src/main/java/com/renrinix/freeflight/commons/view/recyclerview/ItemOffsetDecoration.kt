package com.renrinix.freeflight.commons.view.recyclerview

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Decoration to add offset to the elements of a [RecyclerView].
 *
 * @param mItemOffset offset to apply to [RecyclerView] elements.
 * @param mOrientation orientation of the list.
 */
class ItemOffsetDecoration @JvmOverloads constructor(private var mItemOffset: Int, private var mOrientation: Orientation = Orientation.BOTH) : RecyclerView.ItemDecoration() {

    /**
     * Enum representing the orientation of a list. By default, if the orientation is not defined
     * the [BOTH] orientation will be used and the offsets will be applied to both the vertical and
     * the horizontal axes.
     */
    enum class Orientation {
        HORIZONTAL,
        VERTICAL,
        BOTH
    }

    /**
     * Constructor.
     *
     * @param context [Context] used to retrieve the offset.
     * @param itemOffsetId id of the resource referencing to the offset value.
     */
    constructor(context: Context, @DimenRes itemOffsetId: Int) : this(context.resources.getDimensionPixelSize(itemOffsetId))

    /**
     * Constructor.
     *
     * @param context [Context] used to retrieve the offset.
     * @param orientation [Orientation] of the list.
     * @param itemOffsetId id of the resource referencing  to the offset value.
     */
    constructor(context: Context, @DimenRes itemOffsetId: Int, orientation: Orientation) : this(context.resources.getDimensionPixelSize(itemOffsetId), orientation)

    /** @suppress */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // HORIZONTAL pads left and right, VERTICAL pads top and bottom, and BOTH pads all four
        // sides.
        val isVertical = mOrientation == Orientation.HORIZONTAL || mOrientation == Orientation.BOTH
        val isHorizontal = mOrientation == Orientation.VERTICAL || mOrientation == Orientation.BOTH
        val xOffset = if (isVertical) mItemOffset else 0
        val yOffset = if (isHorizontal) mItemOffset else 0
        // Each item is padded on both sides, so adjacent items are twice the offset apart. For
        // example, an offset of 8 with VERTICAL gives 8 above the first item and 16 between items.
        outRect.set(xOffset, yOffset, xOffset, yOffset)
    }
}
