package com.solralix.sdk.idnowsecurity.http.codes

/**
 * Response codes of the enrollment services and of the SDK's own process calls. code is the
 * value the back end sends.
 */
enum class IDEnrollmentResponseCodes(val code: String, val description: String) {
    COD_OK("00", "OK"),
    COD_USER_BLOCKED("20", "User blocked"),
    COD_ERROR("99", "Error")
}
