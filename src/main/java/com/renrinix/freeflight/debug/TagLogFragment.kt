/*
 * Shows a dialog that asks for a tag and hands the text to its host, which must implement
 * TagAcquiredListener. onAttach captures the host, onCreateDialog builds an AlertDialog around an
 * edit field, and onStart turns the positive button off. A text watcher then enables the button
 * only while the input is not blank, and pressing it routes through onClick to the listener.
 */
package com.renrinix.freeflight.debug

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.renrinix.freeflight.R

class TagLogFragment : DialogFragment() {

    /**
     * Implemented by the hosting context; it receives the text exactly as typed, without trimming.
     */
    interface TagAcquiredListener {
        fun onTagAcquired(tag: String)
    }

    private lateinit var nameInputText: EditText

    private lateinit var listener: TagAcquiredListener

    private lateinit var dialog: AlertDialog

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that does not implement the interface makes this cast throw ClassCastException.
        listener = context as TagAcquiredListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Enter tag")

        val container = LayoutInflater.from(builder.context).inflate(R.layout.fragment_debug_log_dialog, null)

        nameInputText = container.findViewById(android.R.id.edit)
        nameInputText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Nothing to do here.
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Nothing to do here.
            }

            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only input counts as blank, so typing "  " keeps the button disabled.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = !s.isNullOrBlank()
            }
        })
        builder.setView(container)

        builder.setPositiveButton("Rename") { dialog, which -> onClick(dialog, which) }
        builder.setNegativeButton("Cancel", null)
        // Kept in a field so that the watcher and onStart can reach its buttons.
        dialog = builder.create()

        return dialog
    }

    override fun onStart() {
        super.onStart()

        // super.onStart shows the dialog, and only then does getButton return the button, so this
        // must come after it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
    }

    private fun onClick(dialog: DialogInterface, buttonId: Int) {
        if (buttonId == AlertDialog.BUTTON_POSITIVE) {
            listener.onTagAcquired(nameInputText.text.toString())
        }
    }
}
