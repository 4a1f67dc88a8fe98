/*
 * Lets ArrayAdapter build each spinner row and drop-down row, then passes it to showName, which
 * replaces the adapter's default text, the item's toString, with the profile's name.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.renrinix.freeflight.feature.gallery.encrypt.model.EncryptProfile

/**
 * Spinner adapter of encryption profiles: each row shows the profile's name, never its passphrase.
 */
class EncryptionProfileAdapter(context: Context, @LayoutRes resource: Int, profiles: List<EncryptProfile>)
    : ArrayAdapter<EncryptProfile>(context, resource, profiles) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
            showName(super.getView(position, convertView, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
            showName(super.getDropDownView(position, convertView, parent), position)

    /**
     * Only a TextView root gets text; a null name is set as is and shows as empty text.
     */
    private fun showName(view: View, position: Int): View {
        (view as? TextView)?.text = getItem(position)?.name
        return view
    }
}
