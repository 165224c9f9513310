/*
 * Notification id and device uuid, written as one JSON object by Gson.
 */
package com.solralix.sdk.idnowsecurity.http.request

import com.google.gson.Gson

class UpdateNotificationIdRequest {
    var notificationId: String = ""
    var uuidDevice: String = ""

    fun toJson(): String = Gson().toJson(this)
}
