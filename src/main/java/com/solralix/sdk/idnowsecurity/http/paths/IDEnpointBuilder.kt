/*
 * Builds a slash-separated path from five mutable parts; version 3 becomes the segment "v3".
 */
package com.solralix.sdk.idnowsecurity.http.paths

class IDEnpointBuilder(
    var resource: String,
    var version: Int,
    var hub: String,
    var kind: String,
    var service: String
) {

    fun buildEndPoint() = "/$resource/v$version/$hub/$kind/$service"
}
