/*
 * Puts a TextView's text on the system clipboard and confirms the copy with a short toast.
 */
package com.renrinix.freeflight.commons.extensions.android

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.TextView
import android.widget.Toast

import com.renrinix.freeflight.R

/**
 * Copies the content of a TextView to the clipboard
 */
fun TextView.copyToClipboard() {
    val clipboard = rootView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The same string resource serves as both the clip's label and the toast message.
    val clip = ClipData.newPlainText(rootView.context.getString(R.string.common_copied_to_clipboard), this.text)
    clipboard.setPrimaryClip(clip)
    Toast.makeText(
        rootView.context,
        rootView.context.getString(R.string.common_copied_to_clipboard),
        Toast.LENGTH_SHORT
    )
        .show()
}
