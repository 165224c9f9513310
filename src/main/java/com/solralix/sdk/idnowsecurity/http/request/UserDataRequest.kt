package com.solralix.sdk.idnowsecurity.http.request

import com.google.gson.Gson
import java.io.Serializable

/**
 * The user's own data for an init enrollment. No caller sets any field yet.
 */
class UserDataRequest: Serializable {

    fun toJson(): String = Gson().toJson(this)
}
