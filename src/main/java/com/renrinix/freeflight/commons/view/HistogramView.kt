/*
 * Draws values on a 0 to 100 scale as a filled area, with points spread evenly across the width
 * and the shape closed along the bottom edge. setHistogram scales fractions to that range and
 * posts the change; updateData swaps the list and redraws.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class HistogramView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyle: Int = 0
) : View(context, attrs, defStyle) {
	var data = listOf<Int>()
	private val path = Path()
	private val paintGraph = Paint(Paint.ANTI_ALIAS_FLAG)

	init {
		paintGraph.style = Paint.Style.FILL_AND_STROKE
		paintGraph.color = GRAPH_COLOR
		setBackgroundColor(BACKGROUND_COLOR)
		if (isInEditMode) {
			updateData(listOf(10, 20, 50, 40, 45, 25, 60))
		}
	}

	override fun onDraw(canvas: Canvas?) {
		if (canvas != null) {
			val h = height.toFloat()
			val w = width.toFloat()
			path.reset()
			val count = data.size
			// Four values on a 300 px wide view give a step of 100, so x runs 0, 100, 200, 300.
			val step = w / (count - 1)
			path.moveTo(0f, h)
			for (i in 0 until count) {
				// A value of 50 at a height of 200 gives v = 100, drawn at y = 100.
				val v = ((data[i] - MIN_VALUE).toFloat() / MAX_VALUE) * h
				path.lineTo(i * step, h - v)
			}
			path.lineTo(w, h)
			path.close()
			canvas.drawPath(path, paintGraph)
		}
		super.onDraw(canvas)
	}

	fun setHistogram(histogram: FloatArray) {
		val data = ArrayList<Int>(histogram.size)
		for (elem in histogram) {
			// toInt truncates, so 0.379 becomes 37.
			data.add((elem * 100).toInt())
		}
		post { updateData(data) }
	}

	fun updateData(newData: List<Int>) {
		data = newData
		invalidate()
	}

	companion object {
		private const val GRAPH_COLOR = Color.WHITE
		private const val BACKGROUND_COLOR = Color.TRANSPARENT
		private const val MAX_VALUE = 100
		private const val MIN_VALUE = 0
	}

}
