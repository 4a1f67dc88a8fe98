/*
 * Shows a dialog with a text field and passes the entered text to the hosting context through
 * SendLogListener when "Send log" is pressed. Cancel only dismisses the dialog.
 */
package com.renrinix.freeflight.debug

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.renrinix.freeflight.R

class SendLogFragment : DialogFragment() {
    private lateinit var listener: SendLogListener
    private lateinit var nameInputText: EditText

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement SendLogListener, or this cast throws when the fragment is
        // attached.
        listener = context as SendLogListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        val view = LayoutInflater.from(builder.context).inflate(R.layout.fragment_debug_log_dialog, null)
        // The layout must contain a view with the id android.R.id.edit, or this lookup fails.
        nameInputText = view.findViewById(android.R.id.edit)

        builder.apply {
            setTitle("Send a custom log message")
            setView(view)
            setPositiveButton("Send log", this@SendLogFragment::onClick)
            setNegativeButton("Cancel", null)
        }

        return builder.create()
    }

    private fun onClick(dialog: DialogInterface, buttonId: Int) {
        when (buttonId) {
            // Only the positive button reaches here, because the negative button has no listener.
            DialogInterface.BUTTON_POSITIVE -> listener.sendLog(nameInputText.text.toString())
        }
    }

    interface SendLogListener {
        fun sendLog(log: String)
    }
}
