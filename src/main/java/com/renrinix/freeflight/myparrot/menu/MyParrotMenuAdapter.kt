/*
 * Shows the menu items in a RecyclerView, highlights the row whose menu matches the current
 * selection, and reports taps to an optional listener. populate only swaps the backing list
 * without notifying the adapter. setSelected records the chosen menu and rebinds every row.
 */
package com.renrinix.freeflight.myparrot.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrinix.freeflight.R
import com.renrinix.freeflight.myparrot.model.MyParrotMenu
import com.renrinix.freeflight.myparrot.model.MyParrotMenuItem

class MyParrotMenuAdapter(context: Context) : RecyclerView.Adapter<MyParrotMenuViewHolder>() {
    private val mLayoutInflater = LayoutInflater.from(context)
    private var mItems: List<MyParrotMenuItem> = listOf()
    /**
     * MY_FLIGHTS is highlighted until setSelected is first called.
     */
    private var mSelectedMenu = MyParrotMenu.MY_FLIGHTS
    private var mListener: MenuListener? = null

    interface MenuListener {
        fun onMenuSelected(menu: MyParrotMenu)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyParrotMenuViewHolder {
        val itemView = mLayoutInflater.inflate(R.layout.item_myparrot_menu, parent, false)
        return MyParrotMenuViewHolder(itemView)
    }

    override fun getItemCount(): Int = mItems.size

    override fun onBindViewHolder(holder: MyParrotMenuViewHolder, position: Int) {
        val item = mItems[position]
        holder.bind(item)
        holder.setSelected(mSelectedMenu == item.menu)
        // A tap does not move the highlight itself; the listener must call setSelected. With no
        // listener, taps are ignored.
        holder.itemView.setOnClickListener {
            mListener?.onMenuSelected(item.menu)
        }
    }

    fun populate(items: List<MyParrotMenuItem>?) {
        // A null list is ignored, so the previous items stay.
        items?.let {
            mItems = items
        }
    }

    fun setSelected(menu: MyParrotMenu) {
        mSelectedMenu = menu
        // A full rebind is used because both the old and the new selected rows must repaint.
        notifyDataSetChanged()
    }

    fun setOnMenuSelectedListener(listener: MenuListener?) {
        mListener = listener
    }
}
