/*
 * Lists tutorial menu titles in a RecyclerView, highlights the row whose menu equals the selected
 * one, and passes row clicks to a MenuListener. The caller gives items through populate, marks the
 * current menu with setSelected and sets the listener. A click does not move the highlight by
 * itself, so the caller has to call setSelected again. Each view holder gets its title view and
 * colours from ButterKnife when it is created.
 */
package com.renrinix.freeflight.feature.tutorials.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindColor
import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.freeflight.R

class HomeTutorialsMenuItemAdapter(
    context: Context
) : RecyclerView.Adapter<HomeTutorialsMenuItemAdapter.HomeTutorialsViewHolder>() {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    private var tutorialsMenuItems: List<HomeTutorialsMenuItem> = emptyList()
    /**
     * CHECKLIST stays highlighted until setSelected is called.
     */
    private var selectedTutorialMenu: HomeTutorialsMenu = HomeTutorialsMenu.CHECKLIST

    /**
     * While this is null, clicks do nothing.
     */
    private var listener: MenuListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeTutorialsViewHolder {
        // Passing false leaves the row detached, since RecyclerView attaches it itself.
        val view = layoutInflater.inflate(R.layout.item_tutorial_menu, parent, false)
        return HomeTutorialsViewHolder(view)
    }

    override fun onBindViewHolder(holder: HomeTutorialsViewHolder, position: Int) {
        val item: HomeTutorialsMenuItem = tutorialsMenuItems[position]
        holder.bind(item)

        // The highlight is chosen by comparing enums, so two items with the same menu would both
        // be highlighted.
        holder.setSelected(selectedTutorialMenu == item.menu)
        // The listener is read at click time, so a listener set after binding still gets the
        // click.
        holder.itemView.setOnClickListener {
            listener?.onMenuSelected(item.menu)
        }
    }

    override fun getItemCount(): Int = tutorialsMenuItems.size

    /**
     * A null list keeps the current items and an empty list clears them. No notify call is made
     * here, so new items show on the next notify, such as the one in setSelected.
     */
    fun populate(items: List<HomeTutorialsMenuItem>?) {
        items?.let {
            this.tutorialsMenuItems = it
        }
    }

    fun setSelected(menu: HomeTutorialsMenu) {
        selectedTutorialMenu = menu
        // Every row is rebound because both the old and the new row change their highlight.
        notifyDataSetChanged()
    }

    fun setOnMenuSelectedListener(listener: MenuListener?) {
        this.listener = listener
    }

    inner class HomeTutorialsViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        @BindView(R.id.tutorial_menu_item_title)
        var menuTitle: TextView? = null

        @BindColor(R.color.green_turquoise_20)
        var mSelectedBackgroundColor = 0

        @BindColor(R.color.transparent)
        var mDefaultBackgroundColor = 0

        /**
         * Fills menuTitle and both colours through the generated binding. Until this runs, bind
         * and setSelected throw and both colours stay 0.
         */
        init {
            ButterKnife.bind(this, view)
        }

        /**
         * This throws if menuTitle is null, for example after unbind.
         */
        fun bind(menu: HomeTutorialsMenuItem) {
            (menuTitle ?: throw UninitializedPropertyAccessException(
                "lateinit property menuTitle has not been initialized"
            )).setText(menu.titleRes)
        }

        fun setSelected(isSelected: Boolean) {
            (menuTitle ?: throw UninitializedPropertyAccessException(
                "lateinit property menuTitle has not been initialized"
            )).setSelected(isSelected)
            view.setBackgroundColor(
                if (isSelected) mSelectedBackgroundColor else mDefaultBackgroundColor
            )
        }
    }

    interface MenuListener {
        fun onMenuSelected(menu: HomeTutorialsMenu)
    }
}
