package com.solralix.sdk.idnowonboarding.model.step

/**
 * The kind of screen a step runs.
 */
enum class IDStepKind {
    analizeDni,
    analizePassport,
    genericStep,
    genericImageStep,
    matchFaceZoom,
    matchEnrollFaceZoom,
    registerPhone,
    validateOtp,
    compareSignature,
    finishEnrollment
}
