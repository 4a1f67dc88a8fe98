/*
 * Shows a list of items as a NumberPicker, using each item's toString text, and maps the picker's
 * index back to the item.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

class CustomPicker<T> : NumberPicker {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    var items: List<T>? = null

    fun setValues(values: List<T>) {
        items = values
        displayedValues = null
        minValue = 0
        maxValue = values.size - 1
        displayedValues = values.map { it.toString() }.toTypedArray()
        invalidate()
    }

    fun get(): T? {
        // This is null until setValues has been called.
        return items?.get(value)
    }

    fun set(value: T) {
        // This does nothing before setValues has been called.
        items?.let { setValue(it.indexOf(value)) }
    }
}
