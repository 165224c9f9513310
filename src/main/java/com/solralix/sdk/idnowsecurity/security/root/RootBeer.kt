package com.solralix.sdk.idnowsecurity.security.root

/**
 * The root check IDFingerprint runs is the served RootBeer library's.
 */
typealias RootBeer = com.scottyab.rootbeer.RootBeer
