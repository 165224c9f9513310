/*
 * A mutable holder pairing an API user with its key, as initSDK receives it.
 */
package com.solralix.sdk.idnowsecurity.http.nodes

class IDCredentials(
    var apiUser: String,
    var apiKey: String
)
