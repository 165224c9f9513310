package com.solralix.sdk.idnowonboarding.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.solralix.sdk.idnowonboarding.R

/**
 * Simple one-button dialog. The button runs the caller's listener and then closes the dialog.
 */
class DaviPlataCustomDialog(
    private val title: String,
    private val message: String,
    private val buttonText: String,
    private val clickListener: View.OnClickListener
) : DialogFragment() {

    // The system re-creates a shown dialog with no arguments after a rotation or a process restore.
    constructor() : this("", "", "", View.OnClickListener {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A re-created dialog has lost the caller's texts and listener, so it closes instead of showing.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Set background or transparency if needed
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_daviplata_dialog_transp)

        // Inflate the layout
        val view = inflater.inflate(R.layout.dialog_daviplata_custom_dialog, container, false)

        // An empty title hides the title view. GONE takes no layout space, so the message moves up
        // with no blank gap.
        if(title == ""){
            view.findViewById<TextView>(R.id.titleViewDialogDaviPlata).visibility = View.GONE

        }else{
            view.findViewById<TextView>(R.id.titleViewDialogDaviPlata).text = title

        }

        view.findViewById<TextView>(R.id.textViewDialogDaviPlata).text = message
        view.findViewById<Button>(R.id.buttonDialogDaviPlata).text = buttonText

        // The caller's listener runs before dismiss, so it still sees the dialog open.
        view.findViewById<Button>(R.id.buttonDialogDaviPlata).setOnClickListener {
            clickListener.onClick(it)
            dismiss() // Dismiss the dialog when the button is clicked
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        // Example: a screen 1080 px wide gives a dialog 918 px wide. Height wraps the content.
        val width = (resources.displayMetrics.widthPixels * 0.85).toInt()  // 85% of screen width
        dialog!!.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
