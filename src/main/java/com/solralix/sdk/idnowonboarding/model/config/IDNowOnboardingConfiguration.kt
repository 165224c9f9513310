package com.solralix.sdk.idnowonboarding.model.config

import com.solralix.sdk.idnowsecurity.http.nodes.KeyValue
import com.solralix.sdk.idnowsecurity.http.request.CommonParamsRequest
import com.solralix.sdk.idnowsecurity.http.request.CommonUserDataRequest
import java.io.Serializable

/**
 * The onboarding configuration the step screens pass along in their intents.
 */
class IDNowOnboardingConfiguration : Serializable {
    var uuidTransaction: String = ""
    var commonParams: CommonParamsRequest = CommonParamsRequest()
    var commonUserData: CommonUserDataRequest = CommonUserDataRequest()
    var additionalHeaders: ArrayList<KeyValue> = ArrayList()
    var customization: Customization = Customization()
    var country: String = ""
    var maxFrontAttemps: Int = 3
    var maxBackAttemps: Int = 3

    /**
     * Colours of the screens, as Color.parseColor reads them ("#RRGGBB" or "#AARRGGBB").
     */
    class Customization : Serializable {
        var idNowTintColor: String = "#4E3574"
        var idNowBodyColor: String = "#FFFFFF"
        var idNowSuccessColor: String = "#2E7D32"
        var idNowErrorColor: String = "#C62828"
        var idNowPendingColor: String = "#9E9E9E"
    }
}
