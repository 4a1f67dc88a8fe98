/*
 * Draws a HUD overlay that splits the view into gridSize by gridSize equal cells with 1-pixel
 * lines in the grid_line color, and redraws whenever gridSize changes.
 */
package com.renrinix.freeflight.piloting.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.renrinix.freeflight.R

class HudGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    var gridSize: Int = 3
        set(value) {
            // Values of zero or less are ignored, so gridSize stays at least 1, and with 1 onDraw
            // draws no lines.
            if (value > 0) {
                field = value
                invalidate()
            }
        }

    private val mLinePaint: Paint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.grid_line)
        strokeWidth = 1f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Draw gridSize - 1 horizontal and vertical lines.
        for (i in 1 until gridSize) {
            // Multiplying before dividing puts line i at i/gridSize of the size: gridSize 3 on a
            // height of 300 gives rows at 100 and 200.
            canvas.drawLine(
                0f,
                (height * i).toFloat() / gridSize,
                width.toFloat(),
                (height * i).toFloat() / gridSize,
                mLinePaint
            )
            canvas.drawLine(
                (width * i).toFloat() / gridSize,
                0f,
                (width * i).toFloat() / gridSize,
                height.toFloat(),
                mLinePaint
            )
        }
    }
}
