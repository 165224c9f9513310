package com.solralix.sdk.idnowonboarding.model.config

import java.io.Serializable

/**
 * The onboarding configuration the step screens pass along in their intents.
 */
class IDNowOnboardingConfiguration : Serializable
