/*
 * Builds the gallery's two yes/no confirmation dialogs, one for cancelling a download and one for
 * deleting media, both in the GalleryDialog style. Each title goes through customiseTitle, which
 * sets the rajdhani font across the whole string. Callers get an AlertDialog that is created but
 * not shown. The buttons run the lambdas the caller passes in.
 */
package com.renrinix.freeflight.feature.gallery

import android.app.AlertDialog
import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import androidx.core.content.res.ResourcesCompat
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.text.CustomTypefaceSpan

object ConfirmActionDialogBuilder {
    /**
     * Only Yes reaches onConfirmAction; No has a null listener, so it just dismisses the dialog.
     */
    fun createConfirmCancelDownloadDialog(
        context: Context,
        onConfirmAction: () -> Unit
    ): AlertDialog =
        AlertDialog.Builder(context, R.style.GalleryDialog)
            .setTitle(customiseTitle(context, R.string.cancel_download_title))
            .setMessage(R.string.cancel_download_message)
            .setNegativeButton(R.string.no, null)
            .setPositiveButton(R.string.yes) { _, _ -> onConfirmAction.invoke() }
            .create()

    /**
     * isRemoteMedia picks the SD-card or the gallery strings for both title and message.
     * nbFileToDelete only selects the plural form and is not formatted into the text.
     */
    fun createConfirmDeleteMediaDialog(
        context: Context,
        nbFileToDelete: Int,
        isRemoteMedia: Boolean,
        onNegativeAction: () -> Unit = { },
        onConfirmAction: () -> Unit,
    ): AlertDialog =
        AlertDialog.Builder(context, R.style.GalleryDialog)
            .setTitle(
                customiseTitle(
                    context, if (isRemoteMedia) R.string.alert_delete_confirmation_message_sd_card
                    else R.string.alert_delete_confirmation_message_gallery
                )
            )
            .setMessage(
                context.resources.getQuantityString(
                    if (isRemoteMedia) R.plurals.alert_delete_confirmation_message_sd_card
                    else R.plurals.alert_delete_confirmation_message_gallery,
                    nbFileToDelete
                )
            )
            .setOnCancelListener {
                // Cancelling with back or an outside touch is handled like the Cancel button, so
                // onNegativeAction runs on either path.
                onNegativeAction.invoke()
            }
            .setNegativeButton(R.string.cancel) { _, _ ->
                onNegativeAction.invoke()
            }
            .setPositiveButton(R.string.delete) { _, _ ->
                onConfirmAction.invoke()
            }
            .create()

    /**
     * The span runs from 0 to message.length, and INCLUSIVE_INCLUSIVE also gives the font to text
     * inserted later at either end.
     */
    private fun customiseTitle(context: Context, resText: Int): SpannableStringBuilder =
        SpannableStringBuilder(context.getString(resText)).also { message ->
            message.setSpan(
                CustomTypefaceSpan(
                    Typeface.create(
                        ResourcesCompat.getFont(
                            context,
                            R.font.rajdhani
                        ), Typeface.NORMAL
                    )
                ),
                0,
                message.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
}
