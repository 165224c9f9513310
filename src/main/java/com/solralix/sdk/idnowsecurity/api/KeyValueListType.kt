/*
 * A Gson TypeToken that keeps the List<KeyValue?> element type at runtime for parsing.
 */
package com.solralix.sdk.idnowsecurity.api

import com.google.gson.reflect.TypeToken
import com.solralix.sdk.idnowsecurity.http.nodes.KeyValue

internal class KeyValueListType : TypeToken<List<KeyValue?>>()
