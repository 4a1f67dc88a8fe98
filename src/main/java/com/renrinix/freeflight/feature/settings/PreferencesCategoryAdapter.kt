/*
 * Feeds a RecyclerView the list of preference categories: a fixed list of eight entries, minus any
 * hidden ones. Adapter positions count only visible entries, so getActualIndex maps each position
 * back to an index in items before binding. A click on a row only reports its category to the
 * listener; the caller must call setSelected to move the highlight. Every change to hidden entries
 * or to the selection redraws the whole list.
 */
package com.renrinix.freeflight.feature.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.settings.model.PrefCategory
import com.renrinix.freeflight.feature.settings.model.PreferencesCategory

class PreferencesCategoryAdapter(context: Context) : RecyclerView.Adapter<PreferencesCategoryViewHolder>() {

    // region nested definition
    interface CategoryListener {
        fun onCategorySelected(category: PrefCategory)
    }
    // endregion

    private val layoutInflater = LayoutInflater.from(context)
    /**
     * Starts on DEFAULT_CATEGORY and falls back to it when setSelected is given a hidden category.
     */
    private var selectedCategory = DEFAULT_CATEGORY
    private var listener: CategoryListener? = null
    private val items = listOf(
            PreferencesCategory(PrefCategory.CONTROLS, R.string.preferences_controls_title, R.drawable.ic_preferences_piloting_selector),
            PreferencesCategory(PrefCategory.BEHAVIOUR, R.string.preferences_behaviour_title, R.drawable.ic_preferences_behaviour_selector),
            PreferencesCategory(PrefCategory.THERMAL, R.string.preferences_thermal_title, R.drawable.ic_preferences_thermal_selector),
            PreferencesCategory(PrefCategory.SE, R.string.preferences_se_title, R.drawable.ic_preferences_se_selector),
            PreferencesCategory(PrefCategory.INTERFACE, R.string.preferences_interface_title, R.drawable.ic_preferences_interface_selector),
            PreferencesCategory(PrefCategory.SAFETY, R.string.preferences_safety_title, R.drawable.ic_preferences_safety_selector),
            PreferencesCategory(PrefCategory.CAMERA, R.string.preferences_camera_title, R.drawable.ic_preferences_camera_selector),
            PreferencesCategory(PrefCategory.NETWORK, R.string.preferences_network_title, R.drawable.ic_preferences_network_selector)
    )

    /**
     * hideCategory keeps each category here at most once, so getItemCount stays equal to the
     * number of visible rows.
     */
    private val hiddenItems: MutableList<PrefCategory> = mutableListOf()

    // region overridden
    override fun getItemCount() = items.size - hiddenItems.size

    override fun onBindViewHolder(holder: PreferencesCategoryViewHolder, position: Int) {
        val index = getActualIndex(position)
        val item = items[index]
        holder.bind(item)
        val isItemSelected = selectedCategory == item.category
        holder.setSelected(isItemSelected)
        // The listener field is read at click time, not bind time, so a listener set later still
        // receives clicks on rows already shown.
        holder.view.setOnClickListener { listener?.onCategorySelected(item.category) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreferencesCategoryViewHolder {
        val view = layoutInflater.inflate(R.layout.item_preferences_category, parent, false)
        return PreferencesCategoryViewHolder(view)
    }
    // endregion

    private fun getActualIndex(position: Int): Int {
        // Starts at -1 so the first visible entry brings the count to 0. For example, with THERMAL
        // hidden, position 2 passes CONTROLS (0) and BEHAVIOUR (1). THERMAL leaves the count at 1,
        // and SE raises it to 2, so index 3 is returned.
        var skippedCategories = -1
        for ((index, item) in items.withIndex()) {
            if (!hiddenItems.contains(item.category)) {
                skippedCategories++
            }
            if (position == skippedCategories) return index
        }
        // Reached only when no visible entry matches the position, which is then returned
        // unchanged.
        return position
    }

    fun setSelected(category: PrefCategory) {
        selectedCategory = if (hiddenItems.contains(category)) {
            DEFAULT_CATEGORY
        } else {
            category
        }
        notifyDataSetChanged()
    }

    fun setOnCategorySelectedListener(listener: CategoryListener?) {
        this.listener = listener
    }

    fun showCategory(category: PrefCategory) {
        hiddenItems.remove(category)
        notifyDataSetChanged()
    }

    fun hideCategory(category: PrefCategory) {
        if (!hiddenItems.contains(category)) {
            hiddenItems.add(category)
            notifyDataSetChanged()
        }
    }

    companion object {

        val DEFAULT_CATEGORY = PrefCategory.CONTROLS
    }
}
