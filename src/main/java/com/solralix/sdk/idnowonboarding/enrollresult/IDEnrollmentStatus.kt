/*
 * Defines three enrollment status values, each one serializable through java.io.Serializable.
 */
package com.solralix.sdk.idnowonboarding.enrollresult

import java.io.Serializable

enum class IDEnrollmentStatus : Serializable {
    R,
    MR,
    Error
}
