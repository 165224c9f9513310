package com.solralix.sdk.idnowsecurity.http.nodes

/**
 * The user a credentials lookup finds. Nothing reads its fields yet.
 */
class User
