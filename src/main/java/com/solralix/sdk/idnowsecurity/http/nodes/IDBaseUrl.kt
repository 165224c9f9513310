package com.solralix.sdk.idnowsecurity.http.nodes

/**
 * The back end's base URL, which initSDK stores.
 */
class IDBaseUrl(
    var baseUrl: String
)
