package com.solralix.sdk.idnowonboarding.model.data

import com.solralix.sdk.idnowonboarding.model.config.IDNowOnboardingConfiguration
import com.solralix.sdk.idnowsecurity.http.nodes.EnrollDefinition
import java.io.Serializable

/**
 * What an app hands IDNowStepHandler in the "onboardingdata" extra: the register path's steps,
 * the transaction they belong to and the configuration every step gets.
 */
class IDNowOnboardingData : Serializable {
    var uuidTransaction: String = ""
    var enrollDefinition: EnrollDefinition = EnrollDefinition()
    var configuration: IDNowOnboardingConfiguration = IDNowOnboardingConfiguration()
}
