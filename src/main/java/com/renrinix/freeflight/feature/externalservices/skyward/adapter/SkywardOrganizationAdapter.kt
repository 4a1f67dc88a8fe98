/*
 * Lets ArrayAdapter inflate or recycle each row for both the closed spinner and its drop-down
 * list, then hands the row to nameOf, which writes the organization's title over the default text.
 */
package com.renrinix.freeflight.feature.externalservices.skyward.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.renrinix.freeflight.feature.externalservices.skyward.client.user.Organization

/**
 * Spinner adapter of the user's Skyward organizations, each shown by its title.
 */
class SkywardOrganizationAdapter(context: Context, layoutRes: Int, organizations: List<Organization>) :
    ArrayAdapter<Organization>(context, layoutRes, organizations) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        nameOf(super.getView(position, convertView, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        nameOf(super.getDropDownView(position, convertView, parent), position)

    /**
     * Rows whose root is not a TextView are returned unchanged; a missing item or title writes an
     * empty string, so a recycled row never keeps an older title.
     */
    private fun nameOf(view: View, position: Int): View {
        (view as? TextView)?.text = getItem(position)?.title ?: ""
        return view
    }
}
