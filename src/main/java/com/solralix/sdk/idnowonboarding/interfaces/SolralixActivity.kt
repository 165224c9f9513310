package com.solralix.sdk.idnowonboarding.interfaces

import android.animation.LayoutTransition
import android.os.Bundle
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import com.solralix.sdk.idnowonboarding.R

open class SolralixActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Throws if no content view holding tn_parent is set yet. Does nothing when that
     * layout has no transition.
     */
    fun animate() {
        val layout: ViewGroup = findViewById(R.id.tn_parent)
        layout.layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)
    }
}
