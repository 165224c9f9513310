package com.solralix.sdk.idnowsecurity.http.nodes

import java.io.Serializable

/**
 * One step of a register path: the id sent back as pathId, the name shown to the user and the
 * internal name that picks the step's screen.
 */
class EnrollPath : Serializable {
    var id: String = ""
    var stepName: String = ""
    var internalStepName: String = ""
}
