package com.renrinix.freeflight.commons.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.renrinix.drone.groundsdk.device.peripheral.wifi.Band
import com.renrinix.drone.groundsdk.device.peripheral.wifi.Channel
import com.renrinix.freeflight.R

/**
 * View displaying connectable channels ids and wifi interference curves.
 *
 * This view uses a set of displayable [Channel]s, and occupation percents associated to these
 * channels to draw the background view as follow:
 *  - channel blocks,
 *  - band name of the first channel for each band (5GHz or 2.4GHz)
 *  - occupation curves, one below each displayed channel.
 *
 * @param context the view context
 * @param attrs the layout attributes
 * @param defStyleAttr the style to apply to this view. If 0, this parameter is ignored.
 */
class WifiChannelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    /**
     * Path for the dashed line along the bottom edge, filled in by onDraw.
     */
    private val bottomLine = Path()

    /** Rect to compute channelId text size and position. */
    private val channelIdRect = Rect()

    /** Rect to compute Band text size and position. */
    private val bandRect = Rect()

    /** Bottom dashed line paint. */
    private val dashedLinePaint = Paint().apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2f
        // Dashes are 2px drawn, then 4px gap.
        pathEffect = DashPathEffect(floatArrayOf(2f, 4f), 0f)
    }

    /** Channel block border paint. */
    private val blockBorderPaint = Paint().apply {
        style = Paint.Style.STROKE
        color = ContextCompat.getColor(context, R.color.white_10)
        strokeWidth = 2f
    }

    /** Channel block text (channel id) paint. */
    private val blockTextPaint = TextPaint().apply {
        typeface = ResourcesCompat.getFont(context, R.font.rajdhani_semibold)
        color = ContextCompat.getColor(context, R.color.white_10)
        textSize = context.resources.getDimension(R.dimen.preferences_network_channel_id_size)
    }

    /** Channel block / text selection's background paint. */
    private val selectionPaint = Paint().apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.green_turquoise_15)
    }

    /** Selected channel block's text paint. */
    private val selectionTextPaint = TextPaint().apply {
        typeface = ResourcesCompat.getFont(context, R.font.rajdhani_semibold)
        color = ContextCompat.getColor(context, R.color.green_turquoise)
        textSize = context.resources.getDimension(R.dimen.preferences_network_channel_id_size)
    }

    /** Occupation curves paint. */
    private val curvePaint = Paint().apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.white_20)
    }

    /** Band name text paint. */
    private val bandTextPaint = TextPaint().apply {
        typeface = ResourcesCompat.getFont(context, R.font.rajdhani_medium)
        color = ContextCompat.getColor(context, R.color.white_30)
        textSize = context.resources.getDimension(R.dimen.preferences_network_band_size)
    }

    /** Set of all channels displayed by this view. */
    private var channels: Set<Channel>? = null

    /** Map of occupation percent per channel id. */
    private var occupationPerChannel: Map<Int, Int>? = null

    /** Selected channel. */
    private var selectedChannel: Channel? = null

    /** Width of a channel block. */
    private var blockWidth = 0f

    /** Optional channel clicked listener. */
    var onChannelClickedListener: OnChannelClickedListener? = null

    /**
     * Sets the set of channels that this view displays.
     *
     * @param channels set of channels to display
     */
    fun setChannels(channels: Set<Channel>) {
        // The iteration order of this set gives the left-to-right block order used both when
        // drawing and when mapping a touch to a channel.
        this.channels = channels
        invalidate()
    }

    /**
     * Sets the occupation percent per channel id for all wifi channels.
     *
     * @param occupationMap map of occupation percent per channel id.
     */
    fun setOccupationPerChannel(occupationMap: Map<Int, Int>) {
        occupationPerChannel = occupationMap
        invalidate()
    }

    /**
     * Selects a channel in this view.
     *
     * @param channel the channel to select
     */
    fun select(channel: Channel) {
        // Re-selecting the current channel skips the redraw.
        if (selectedChannel != channel) {
            selectedChannel = channel
            invalidate()
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // blockWidth stays 0 until a draw with a non-empty channel set, so touches before that are
        // ignored.
        if (isEnabled && event != null && event.action == MotionEvent.ACTION_UP && blockWidth > 0) {
            // Touches released past the last block select the last channel
            val touchChannelIndex = (event.x / blockWidth).toInt().let {
                val channelCount = channels?.size ?: 0
                // With blockWidth 100 and 6 channels, x = 650 gives index 6, which is clamped to
                // 5. The integer width division can leave a strip wider than the last block.
                if (it >= channelCount) channelCount - 1 else it.coerceAtLeast(0)
            }
            channels?.takeIf { it.isNotEmpty() }?.also { channelList ->
                val clickedChannel = channelList.elementAt(touchChannelIndex)
                // The listener runs before selectedChannel changes, and it runs even when the
                // already selected channel is tapped again.
                onChannelClickedListener?.onChannelClicked(clickedChannel)
                selectedChannel = clickedChannel
                invalidate()
            }
        }
        // Always consumes the event, so the view keeps receiving the gesture up to ACTION_UP.
        return true
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // Draw bottom line
        bottomLine.reset()
        bottomLine.moveTo(0f, height.toFloat())
        bottomLine.lineTo(width.toFloat(), height.toFloat())
        // The bottom-line path is rebuilt before the null check, even when nothing is drawn.
        if (canvas == null) return
        canvas.drawPath(bottomLine, dashedLinePaint)

        // blockWidth comes from integer division. For example, 1000 / 6 gives 166, which leaves
        // 4px on the right. The last border is drawn at the full canvas width, and the selected
        // last block is widened to match.
        channels?.takeIf { it.isNotEmpty() }?.let { channels ->
            blockWidth = (canvas.width / channels.size).toFloat()
            // Draw last vertical block border
            canvas.drawLine(canvas.width.toFloat(), 0f, canvas.width.toFloat(), canvas.height.toFloat(),
                    blockBorderPaint)

            // Draw band names, one for each band on the left of the first channel with this band
            for (band in Band.values()) {
                // Uses set iteration order, so each band's label goes above the first channel of
                // that band in display order.
                val firstChannelOfBandIndex = channels.indexOfFirst { channel -> channel.band == band }
                if (firstChannelOfBandIndex != -1) {
                    drawBandLabel(canvas, channels.elementAt(firstChannelOfBandIndex), firstChannelOfBandIndex)
                }
            }

            // Draw curves before background rects
            channels.forEachIndexed { index, channel -> drawCurve(canvas, channel, index) }

            // Draw background rects, then channel ids
            channels.forEachIndexed { index, channel -> drawBlock(canvas, channel, index) }
        }
    }

    /**
     * Draws a band name in the channel view.
     *
     * @param canvas the canvas parameter from `onDraw()`
     * @param channel the first channel belonging to a given band
     * @param index index of the given channel in the channel set
     */
    private fun drawBandLabel(canvas: Canvas, channel: Channel, index: Int) {
        val bandText = channel.band.let {
            when (it) {
                Band.B_2_4_GHZ -> "2.4GHz"
                Band.B_5_GHZ -> "5GHz"
            }
        }
        bandTextPaint.getTextBounds(bandText, 0, bandText.length, bandRect)
        // The label starts 0.2 of a block into its channel, e.g. x = 320 for index 3 with
        // blockWidth 100. The baseline at the text height puts its top near the view's top edge.
        canvas.drawText(bandText, ((index + 0.2) * blockWidth).toFloat(), bandRect.height().toFloat(), bandTextPaint)
    }

    /**
     * Draws channel block and text.
     *
     * @param canvas the canvas parameter from `onDraw()`
     * @param channel the channel to draw
     * @param index index of the channel to draw in the channel set
     */
    private fun drawBlock(canvas: Canvas, channel: Channel, index: Int) {
        val left = index * blockWidth

        // Draw block left separator
        canvas.drawLine(left, 0f, left, height.toFloat(), blockBorderPaint)

        val textPaint: TextPaint
        if (channel == selectedChannel) {
            // Draw background for selected channel
            textPaint = selectionTextPaint
            val blockRight = (left + blockWidth).let {
                // This stretches a block to the right edge when less than one block width remains
                // after it. With width 1000 and blockWidth 166, the last block's right edge goes
                // from 996 to 1000.
                if (width - it.toInt() < blockWidth) width.toFloat() else it
            }
            canvas.drawRect(RectF(left, 0f, blockRight, height.toFloat()), selectionPaint)
        } else {
            // Do not draw background for non selected channels
            textPaint = blockTextPaint
        }

        // Draw Channel ID
        val channelIdString = channel.channelId.toString()
        textPaint.getTextBounds(channelIdString, 0, channelIdString.length, channelIdRect)
        // Centers the text horizontally from the bounds' right edge. The baseline is half the text
        // height below the middle, so the glyphs sit centered vertically.
        canvas.drawText(channelIdString,
                left + (blockWidth / 2 - (channelIdRect.right / 2)),
                height / 2f + channelIdRect.height() / 2,
                textPaint)
    }

    /**
     * Draws a curve for the given channel.
     *
     * @param canvas the canvas parameter from `onDraw()`
     * @param channel the channel to draw the curve for
     * @param index index of the channel in the channel set
     */
    private fun drawCurve(canvas: Canvas, channel: Channel, index: Int) {
        // The maximum covers every entry in the map, including channels not displayed. Channels
        // with no entry get no curve.
        val occupationPercent = occupationPerChannel?.get(channel.channelId)
        val maxOccupation = occupationPerChannel?.values?.maxOrNull()

        if (occupationPercent != null && maxOccupation != null) {
            // Center the curve in block
            val centerX = (index * blockWidth) + (blockWidth / 2)
            // Y at bottom of view
            val leftY = height.toFloat()
            // Y at top of curve
            val topY = height - (height.toFloat() / maxOccupation * occupationPercent)
            // Width of the bottom of the curve
            val curveWidth = blockWidth * getCurveRatio(channel.band) / 2
            // Deviation from top vertex of curve to bottom vertex to draw a bell shaped curve
            val inOutCurve = SLOPE_FACTOR * curveWidth
            // Control-point offsets for a bell shape. With curveWidth 50, inOutCurve is 12.5 and
            // inCurve is 37.5.
            val inCurve = (1 - SLOPE_FACTOR) * curveWidth

            // Draw the curve
            val path = Path()
            // Start to bottom left corner of the curve
            path.moveTo(centerX - curveWidth, leftY)
            // Draw curve to top vertex
            path.cubicTo(centerX - curveWidth + inCurve, leftY, centerX - inOutCurve, topY, centerX, topY)
            // Draw curve to bottom right corner
            path.cubicTo(centerX + inOutCurve, topY, centerX + curveWidth - inCurve, leftY,
                    centerX + curveWidth, leftY)

            // Curves are drawn before the blocks, so the selection fill and channel ids paint over
            // them.
            canvas.drawPath(path, curvePaint)
        }
    }

    /**
     * Returns the width ratio to use for curve drawing, which depends on the frequency band
     * the curve is representing.
     *
     * @param band band used to determine the ratio to apply to the curve width
     *
     * @return the curve width ratio
     */
    private fun getCurveRatio(band: Band): Float {
        // Multiplier of blockWidth for the full curve width.
        return (when (band) {
            Band.B_2_4_GHZ -> 5
            Band.B_5_GHZ -> 1
        }).toFloat()
    }

    /**
     * Listener called when a channel is clicked.
     */
    fun interface OnChannelClickedListener {
        fun onChannelClicked(channel: Channel)
    }

    companion object {
        /**
         * Proportion of the curve starting once the curve has a linear slope. Used to draw a
         * bell shaped curve.
         */
        private const val SLOPE_FACTOR = 0.25f
    }
}
