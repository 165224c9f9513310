/*
 * A mutable holder for a transaction signature and its timestamp, both non-null Strings.
 */
package com.solralix.sdk.idnowsecurity.http.nodes

class IDSignResponse {
    var trxSign: String = ""
    var timeStamp: String = ""
}
