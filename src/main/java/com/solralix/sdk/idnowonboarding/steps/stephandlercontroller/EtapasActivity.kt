/*
 * Sets up the step-handling screen by inflating its layout and then calling the inherited
 * animate(), so the layout is already in place when animate() runs.
 */
package com.solralix.sdk.idnowonboarding.steps.stephandlercontroller

import android.os.Bundle
import com.solralix.sdk.idnowonboarding.R
import com.solralix.sdk.idnowonboarding.interfaces.SolralixActivity

class EtapasActivity : SolralixActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_etapas)

        animate()
    }

}
