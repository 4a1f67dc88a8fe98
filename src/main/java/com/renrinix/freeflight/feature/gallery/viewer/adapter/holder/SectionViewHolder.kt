/*
 * Shows a section header in the gallery list by putting the Section's title into a single text
 * view.
 */
package com.renrinix.freeflight.feature.gallery.viewer.adapter.holder

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.view.recyclerview.Section

class SectionViewHolder(
        val context: Context,
        val view: View
) : RecyclerView.ViewHolder(view) {

    private val title: TextView

    /**
     * The title view is looked up once here and reused on every bindSection call.
     */
    init {
        title = view.findViewById(R.id.media_header_title)
    }

    internal fun bindSection(section: Section) {
        title.text = section.title
    }
}
