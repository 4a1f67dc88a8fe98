/*
 * RecyclerView adapter that lists goggles, marks the selected one with a check icon and passes row
 * taps to a registered listener. setGogglesList replaces the whole list and refreshes every row,
 * while setSelectedGoggles refreshes only the previously and newly selected rows. Selection is
 * matched by data-class equality, so a selected value equal to a list entry marks that row even
 * when it is a different instance.
 */
package com.renrinix.freeflight.feature.fpv.goggles

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.freeflight.R

class GogglesListAdapter(context: Context?)
    : RecyclerView.Adapter<GogglesListAdapter.GogglesItemViewHolder>() {

    private var listener: GogglesSelectionListener? = null

    private var selectedGoggles: FpvGoggles? = null
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    private var goggleList: MutableList<FpvGoggles> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GogglesItemViewHolder {
        return GogglesItemViewHolder(layoutInflater.inflate(R.layout.item_fpv_goggles, parent, false))
    }

    override fun getItemCount(): Int {
        return goggleList.size
    }

    override fun onBindViewHolder(holder: GogglesItemViewHolder, position: Int) {
        val goggles = goggleList[position]
        // The click sends the goggles captured at bind time, and taps do nothing while no listener
        // is set.
        holder.view.setOnClickListener { listener?.onGogglesSelected(goggles) }
        holder.setGoggleType(goggles)
        // Every bind sets the check state, so a recycled holder never keeps the previous row's
        // check icon.
        holder.setSelected(goggles == this.selectedGoggles)
    }

    fun setGoggleSelectionListener(listener: GogglesSelectionListener) {
        this.listener = listener
    }

    fun setGogglesList(goggleList: List<FpvGoggles>) {
        // Copying into the adapter's own list keeps later changes to the caller's list from
        // reaching the adapter without a refresh.
        this.goggleList.clear()
        this.goggleList.addAll(goggleList)
        this.notifyDataSetChanged()
    }

    fun setSelectedGoggles(selectedGoggles: FpvGoggles?) {
        val previousGoggles = this.selectedGoggles
        this.selectedGoggles = selectedGoggles
        // The previous row is refreshed as well so that its check icon is hidden.
        this.notifyItemChanged(goggleList.indexOf(previousGoggles))
        this.notifyItemChanged(goggleList.indexOf(selectedGoggles))
    }

    class GogglesItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        @BindView(R.id.fpv_goggles_check)
        lateinit var gogglesCheckView: ImageView

        @BindView(R.id.fpv_goggles_label)
        lateinit var gogglesLabel: TextView

        init {
            ButterKnife.bind(this, view)
        }

        fun setGoggleType(fpvGoggles: FpvGoggles) {
            gogglesLabel.text = fpvGoggles.fullName
        }

        fun setSelected(isSelected: Boolean) {
            // GONE rather than INVISIBLE, so the check icon takes up no space in unselected rows.
            gogglesCheckView.visibility = if (isSelected) View.VISIBLE else View.GONE
        }
    }

    interface GogglesSelectionListener {
        fun onGogglesSelected(goggles: FpvGoggles)
    }
}
