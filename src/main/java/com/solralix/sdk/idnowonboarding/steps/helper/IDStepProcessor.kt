package com.solralix.sdk.idnowonboarding.steps.helper

import com.solralix.sdk.idnowonboarding.model.step.IDNowStep
import com.solralix.sdk.idnowsecurity.http.nodes.EnrollDefinition

/**
 * The step list of a register path, in the order its steps run.
 */
class IDStepProcessor {
    companion object {
        fun generateStepDataLabels(enrollDefinition: EnrollDefinition): ArrayList<String> =
            ArrayList(enrollDefinition.enrollPaths.map { it.stepName })

        fun generateStepData(enrollDefinition: EnrollDefinition): ArrayList<IDNowStep> =
            ArrayList(enrollDefinition.enrollPaths.map { IDNowStep(it) })
    }
}
