/*
 * Base for one editable parameter of a timeline action. It keeps a name and a value and lazily
 * builds a table row holding a name label followed by subclass-specific editors. The value setter
 * and refresh push model changes into the view, while updateValue pulls the user's input back out
 * of it. The row is cached per parameter and dropped on clone, so each copy builds its own.
 */
package com.renrinix.freeflight.flightplan.timeline.parameters

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TableRow
import android.widget.TextView
import com.renrinix.freeflight.R

abstract class ActionParameter<V>
/**
 * Constructor. Sets the parameter "name" as well as the value
 *
 * @param name The parameter name
 * @param mValue The value
 */
(val name: String, private var mValue: V) : Cloneable {
    /**
     * Cached row; it is null until getView first runs, and again after destroyView.
     */
    private var view: ParameterView? = null

    open var value: V
        get() = mValue
        set(value) {
            mValue = value
            refresh()
        }

    fun getView(context: Context): TableRow {
        var view: ParameterView? = view
        if (view == null) {
            view = createTableRow(context)
        }
        // A cached row still attached to an earlier parent is detached so the caller can add it
        // elsewhere, then refreshed to show the current value.
        if (view!!.parent != null) {
            (view.parent as ViewGroup).removeView(view)
            view.refresh()
        }
        this.view = view
        return view
    }

    /**
     * Both do nothing and return null when no view has been built yet.
     */
    fun refresh(): Unit? = view?.refresh()

    fun updateValue(): Unit? = view?.updateValue()

    fun destroyView() {
        view = null
    }

    protected abstract fun createTableRow(context: Context): ParameterView

    public override fun clone(): ActionParameter<V> {
        // The shallow copy from super.clone would share the cached row, so the copy drops it.
        var clone: ActionParameter<V> = super.clone() as ActionParameter<V>
        clone.destroyView()
        return clone
    }

    abstract inner class ParameterView(context: Context) : TableRow(context) {
        protected val defaultTitleLayoutParams: LayoutParams
            get() {
                var layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, mDefaultElementHeight)
                layoutParams.setMargins(0, DEFAULT_MARGIN_TOP, DEFAULT_LABEL_MARGIN_LEFT, DEFAULT_MARGIN_BOTTOM)
                return layoutParams
            }

        protected val defaultValueLayoutParams: LayoutParams
            get() {
                val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, mDefaultElementHeight)
                layoutParams.setMargins(0, DEFAULT_MARGIN_TOP, 0, DEFAULT_MARGIN_BOTTOM)
                return layoutParams
            }
        protected val mDefaultElementHeight: Int
        protected val mTextSize: Int

        /**
         * Runs before subclass init blocks, so the name label is always the first cell and
         * subclass views follow it.
         */
        init {

            mDefaultElementHeight = context.resources.getDimensionPixelSize(R.dimen.timeline_action_popup_element_height)
            mTextSize = context.resources.getDimensionPixelSize(R.dimen.timeline_action_popup_text_size)
            val nameText = TextView(context)
            nameText.text = name
            nameText.layoutParams = defaultTitleLayoutParams
            nameText.gravity = Gravity.CENTER_VERTICAL
            addView(nameText)
        }

        abstract fun updateValue()

        abstract fun refresh()
    }

    companion object {

        /**
         * These are passed to setMargins, so they are pixel values.
         */
        protected const val DEFAULT_MARGIN_TOP = 10
        protected const val DEFAULT_MARGIN_BOTTOM = 10
        protected const val DEFAULT_LABEL_MARGIN_LEFT = 20
    }
}
