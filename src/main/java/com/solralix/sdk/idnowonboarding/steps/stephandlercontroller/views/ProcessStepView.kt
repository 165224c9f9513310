/*
 * Builds one row of the step list in code: a fixed-size circle holding the step number, with the
 * step name beside it. setEstado records the state and paints the circle and the name with the
 * customization colour for that state; setIndex and setText fill in the two texts.
 */
package com.solralix.sdk.idnowonboarding.steps.stephandlercontroller.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.solralix.sdk.idnowonboarding.model.config.IDNowOnboardingConfiguration

/**
 * One cell of the step list: the step's number in a circle of its state's colour, and its name.
 */
class ProcessStepView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    enum class STATUS { SELECTED, SUCCESS, FAIL, PENDING }

    /**
     * Only setEstado changes it, and a new view reports PENDING with no colours applied until
     * setEstado is first called.
     */
    var estado: STATUS = STATUS.PENDING
        private set
    private val indexView = TextView(context)
    private val nameView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // 36 dp in pixels: at density 2.0 the circle is 72 px square and the name sits 24 px from
        // it.
        val size = (36 * resources.displayMetrics.density).toInt()
        indexView.gravity = Gravity.CENTER
        indexView.setTextColor(Color.WHITE)
        addView(indexView, LayoutParams(size, size))
        nameView.setPadding(size / 3, 0, 0, 0)
        addView(nameView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setEstado(status: STATUS, customization: IDNowOnboardingConfiguration.Customization) {
        estado = status
        // Color.parseColor throws for a null or unparsable string, so the chosen customization
        // colour has to be set.
        val colour = Color.parseColor(when (status) {
            STATUS.SELECTED -> customization.idNowTintColor
            STATUS.SUCCESS -> customization.idNowSuccessColor
            STATUS.FAIL -> customization.idNowErrorColor
            STATUS.PENDING -> customization.idNowPendingColor
        })
        // A new oval drawable each call, filled with the same colour as the name text.
        indexView.background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(colour) }
        nameView.setTextColor(colour)
    }

    fun setText(text: String?) {
        nameView.text = text
    }

    fun setIndex(index: Int) {
        indexView.text = index.toString()
    }
}
