package com.solralix.sdk.idnowonboarding.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.solralix.sdk.idnowonboarding.R

/**
 * Two-button variant. Each button runs its own listener and then dismisses. dismissListener runs
 * when the dialog is closed otherwise (back press, touch outside).
 */
class DaviPlataCustomDialogMultiple(
    private val title: String,
    private val message: String,
    private val buttonText: String,
    private val cancelButtonText:String,
    private val clickListener: View.OnClickListener,
    private val dismissListener: DialogInterface.OnDismissListener,
    private val cancelClickListener: View.OnClickListener

) : DialogFragment() {

    // The system re-creates a shown dialog with no arguments after a rotation or a process restore.
    constructor() : this("", "", "", "", View.OnClickListener {}, DialogInterface.OnDismissListener {},
        View.OnClickListener {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A re-created dialog has lost the caller's texts and listeners, so it closes instead of showing.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Set background or transparency if needed
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_daviplata_dialog_transp)
        // This replaces the fragment's own listener, so it runs the fragment's onDismiss (which
        // removes the fragment) before the caller's. A button's dismiss() clears it before closing.
        dialog!!.setOnDismissListener { onDismiss(it); dismissListener.onDismiss(it) }

        // Inflate the layout
        val view = inflater.inflate(R.layout.dialog_daviplata_custom_dialog_multiple, container, false)

        // An empty title hides the title view. GONE takes no layout space, so the message moves up
        // with no blank gap.
        if(title == ""){
            view.findViewById<TextView>(R.id.titleViewDialogDaviPlata).visibility = View.GONE

        }else{
            view.findViewById<TextView>(R.id.titleViewDialogDaviPlata).text = title

        }

        view.findViewById<TextView>(R.id.textViewDialogDaviPlata).text = message
        view.findViewById<Button>(R.id.buttonDialogDaviPlata).text = buttonText
        view.findViewById<Button>(R.id.buttonDialogDaviPlata2).text = cancelButtonText

        // The confirm listener runs before dismiss, so it still sees the dialog open.
        view.findViewById<Button>(R.id.buttonDialogDaviPlata).setOnClickListener {
            clickListener.onClick(it)
            dismiss() // Dismiss the dialog when the button is clicked
        }

        // Cancel follows the same order as confirm: its own listener first, then dismiss.
        view.findViewById<Button>(R.id.buttonDialogDaviPlata2).setOnClickListener {
            cancelClickListener.onClick(it)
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
