package com.solralix.sdk.idnowonboarding.steps.helper

import android.content.Context
import android.util.TypedValue

class IDStepCellProcessor {
    companion object {
        /**
         * The pixel height of dp on this device's screen.
         */
        fun calculateDpHeight(context: Context, dp: Float): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
    }
}
