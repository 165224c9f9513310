package com.solralix.sdk.idnowsecurity.http.nodes

import java.io.Serializable

/**
 * The steps of a register path, in the order they run.
 */
class EnrollDefinition : Serializable {
    var enrollPaths: ArrayList<EnrollPath> = ArrayList()
}
