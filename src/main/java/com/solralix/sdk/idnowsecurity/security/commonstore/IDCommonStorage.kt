/*
 * Keeps the SDK's strings in an EncryptedSharedPreferences file whose names and values are
 * encrypted with an AES-256 key held in the Android keystore. Building an instance creates or
 * reuses that key and then opens the file. Each property or get/set pair ties one fixed preference
 * name to a string. Getters return null when nothing is stored, except the two capture flags,
 * which return "false", and getSecureData, which returns "". Setters write through apply(), so a
 * later read on the same preferences sees the value at once while the disk write finishes in the
 * background.
 */
package com.solralix.sdk.idnowsecurity.security.commonstore

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.solralix.sdk.idnowsecurity.http.nodes.KeyValue

/**
 * A wrapper to ensure that the sharedPreference used for the project is encrypted.
 * All sensitive data will be stored using these class.
 * @param context from any UI Component of the backend
 */
class IDCommonStorage(context: Context) {
    /**
     * This keystore alias has to match the alias that MasterKey.Builder(context) uses, or build()
     * rejects the spec passed in setKeyGenParameterSpec.
     */
    val IDNOW_PREFS_MASTER_KEY = "_androidx_security_master_key_"
    /**
     * Name of the backing preferences file; renaming it leaves earlier entries unreadable through
     * this class.
     */
    val IDNOW_PREFS_ID = "com.solralix.idnow.prefs.commonstorage"

    /**
     * Every lookup uses these exact names, so renaming one makes a stored value look absent (null,
     * or "false" for the flags).
     */
    val IDNOW_UNIQUE_DEVICE_IDENTIFIER = "IDNOW_C_UUID_SDK"
    val IDNOW_SHS_SIGNKEY_IDENTIFIER = "IDNOW_C_SHS_SIGN"
    val IDNOW_SHS_PUSHKEY_IDENTIFIER = "IDNOW_C_SHS_PUSH"

    val IDNOW_API_KEY_IDENTIFIER = "IDNOW_A_KEY"
    val IDNOW_API_USER_IDENTIFIER = "IDNOW_A_USER"
    val IDNOW_API_HOST_IDENTIFIER = "IDNOW_A__HOST"

    val IDNOW_SECURE_PIN_IDENTIFIER = "IDNOW_S__PIN"

    val IDNOW_JALVOLIA_ZOOM_URL = "IDNOW_FC__URL"
    val IDNOW_JALVOLIA_ZOOM_LICENSE_KEY = "IDNOW_FC__ZLK"
    val IDNOW_JALVOLIA_ZOOM_TOKEN = "IDNOW_FC__ZT"
    val IDNOW_JALVOLIA_ZOOM_PUBLIC_KEY = "IDNOW_FC__ZPK"

    val IDNOW_REGULA_LICENCE_KEY = "IDNOW_RG__RLK"
    val IDNOW_REGULA_SCENARIO_FRONT = "IDNOW_RG__SF"
    val IDNOW_REGULA_SCENARIO_BACK = "IDNOW_RG__SB"
    val IDNOW_REGULA_ORIENTATION = "IDNOW_RG__OR"
    val IDNOW_REGULA_URL = "IDNOW_RG__URL"
    val IDNOW_REGULA_USESAUTOCAPTURE = "IDNOW_RG__AUTOCAPTURE"
    val IDNOW_REGULA_USESUNCROPPEDIMAGE = "IDNOW_RG__UNCIMAGE"

    val IDNOW_SECURE_DATA = "IDNOW_SD__SD"

    val IDNOW_VEC_DATA = "IDNOW_VD__SS"

    /**
     * MasterKey only accepts a spec with encrypt and decrypt purposes, GCM block mode, no padding
     * and a 256-bit size, so changing any of these makes the build below fail.
     */
    private val masterKeySpec = KeyGenParameterSpec
        .Builder(
            IDNOW_PREFS_MASTER_KEY,
            KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_ENCRYPT
        )
        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
        .setKeySize(256)
        .build()

    /**
     * Generates the keystore key under the alias on first use and reuses it after that, so the
     * data stays readable across app restarts.
     */
    private val masterKey = MasterKey
        .Builder(context)
        .setKeyGenParameterSpec(masterKeySpec)
        .build()

    /**
     * Properties initialise top to bottom, so masterKeySpec and masterKey must stay declared above prefs.
     * Names are encrypted with deterministic AES256_SIV so the same name always finds its entry,
     * while values use AES256_GCM.
     */
    private val prefs = androidx.security.crypto.EncryptedSharedPreferences
        .create(
            context,
            IDNOW_PREFS_ID,
            masterKey,
            androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )

    /**
     * Reads null until a value is set; the setter stores any string it is given as is, with no
     * check.
     */
    var idNowUUID: String?
        get(): String? {
            return prefs.getString(IDNOW_UNIQUE_DEVICE_IDENTIFIER, null)
        }
        set(value) {
            prefs.edit().putString(IDNOW_UNIQUE_DEVICE_IDENTIFIER, value).apply()
        }

    /**
     * Same read and write pattern as the properties, written as explicit functions.
     */
    fun getSHSSign(): String? {
        return prefs.getString(IDNOW_SHS_SIGNKEY_IDENTIFIER, null)
    }

    fun setSHSSign(value: String?) {
        prefs.edit().putString(IDNOW_SHS_SIGNKEY_IDENTIFIER, value).apply()
    }

    fun getSHSPush(): String? {
        return prefs.getString(IDNOW_SHS_PUSHKEY_IDENTIFIER, null)
    }

    fun setSHSPush(value: String?) {
        prefs.edit().putString(IDNOW_SHS_PUSHKEY_IDENTIFIER, value).apply()
    }

    /**
     * The API key, user and host come from three separate entries, so each can be null on its own.
     */
    var APIKey: String?
        get(): String? {
            return prefs.getString(IDNOW_API_KEY_IDENTIFIER, null)
        }
        set(value) {
            prefs.edit().putString(IDNOW_API_KEY_IDENTIFIER, value).apply()
        }

    var APIUser: String?
        get() {
            return prefs.getString(IDNOW_API_USER_IDENTIFIER, null)
        }
        set(value) {
            prefs.edit().putString(IDNOW_API_USER_IDENTIFIER, value).apply()
        }

    var APIHost: String?
        get() {
            return prefs.getString(IDNOW_API_HOST_IDENTIFIER, null)
        }
        set(value) {
            prefs.edit().putString(IDNOW_API_HOST_IDENTIFIER, value).apply()
        }

    /**
     * Stored as given; the encryption of the preferences is its only protection here.
     */
    var securePin: String?
        get() {
            return prefs.getString(IDNOW_SECURE_PIN_IDENTIFIER, null)
        }
        set(value) {
            prefs.edit().putString(IDNOW_SECURE_PIN_IDENTIFIER, value).apply()
        }

    var zoomUrl: String?
        get() {
            return prefs.getString(IDNOW_JALVOLIA_ZOOM_URL, null)
        }
        set(value) {
            prefs.edit().putString(IDNOW_JALVOLIA_ZOOM_URL, value).apply()
        }

    var zoomLicenceText: String?
        get() {
            return prefs.getString(IDNOW_JALVOLIA_ZOOM_LICENSE_KEY, null)
        }
        set(value) {
            prefs.edit().putString(IDNOW_JALVOLIA_ZOOM_LICENSE_KEY, value).apply()
        }

    var zoomLicenceToken: String?
        get() {
            return prefs.getString(IDNOW_JALVOLIA_ZOOM_TOKEN, null)
        }
        set(value) {
            prefs.edit().putString(IDNOW_JALVOLIA_ZOOM_TOKEN, value).apply()
        }

    var zoomPublicKey: String?
        get() {
            return prefs.getString(IDNOW_JALVOLIA_ZOOM_PUBLIC_KEY, null)
        }
        set(value) {
            prefs.edit().putString(IDNOW_JALVOLIA_ZOOM_PUBLIC_KEY, value).apply()
        }



    var regulaLicence: String?
        get() {
            return prefs.getString(IDNOW_REGULA_LICENCE_KEY, null)
        }
        set(value) {
            prefs.edit().putString(IDNOW_REGULA_LICENCE_KEY, value).apply()
        }

    var regulaScenarioFront: String?
        get() {
            return prefs.getString(IDNOW_REGULA_SCENARIO_FRONT, null)
        }
        set(value) {
            prefs.edit().putString(IDNOW_REGULA_SCENARIO_FRONT, value).apply()
        }

    var regulaScenarioBack: String?
        get() {
            return prefs.getString(IDNOW_REGULA_SCENARIO_BACK, null)
        }
        set(value) {
            prefs.edit().putString(IDNOW_REGULA_SCENARIO_BACK, value).apply()
        }

    var regulaOrientation: String?
        get() {
            return prefs.getString(IDNOW_REGULA_ORIENTATION, null)
        }
        set(value) {
            prefs.edit().putString(IDNOW_REGULA_ORIENTATION, value).apply()
        }

    var regulaUrl: String?
        get() {
            return prefs.getString(IDNOW_REGULA_URL, null)
        }
        set(value) {
            prefs.edit().putString(IDNOW_REGULA_URL, value).apply()
        }

    var vecData: String?
        get() {
            return prefs.getString(IDNOW_VEC_DATA, null)
        }
        set(value) {
            prefs.edit().putString(IDNOW_VEC_DATA, value).apply()
        }


    /**
     * A flag kept as text that reads "false" when unset, so callers must compare strings, for
     * example "true" == usesAutoCaptureString, and not expect null.
     */
    var usesAutoCaptureString: String?
        get() {
            return prefs.getString(IDNOW_REGULA_USESAUTOCAPTURE, "false")
        }
        set(value) {
            prefs.edit().putString(IDNOW_REGULA_USESAUTOCAPTURE, value).apply()
        }

    /**
     * Same convention as usesAutoCaptureString: unset reads as "false".
     */
    var usesUncroppedImage: String?
        get() {
            return prefs.getString(IDNOW_REGULA_USESUNCROPPEDIMAGE, "false")
        }
        set(value) {
            prefs.edit().putString(IDNOW_REGULA_USESUNCROPPEDIMAGE, value).apply()
        }

    /**
     * Stores Identifier value locally
     */
    fun setSecureData(keyValue: KeyValue?) {
        // A null keyValue is ignored silently. Its key shares the file with the fixed names above,
        // so a key equal to, say, IDNOW_A_KEY overwrites APIKey.
        keyValue?.let {
            prefs.edit().putString(keyValue.key, keyValue.value).apply()
        }
    }

    /**
     * Retrieves stored Identifier value for the required key
     */
    fun getSecureData(key: String): String? {
        // Unlike the properties, a missing key gives "" and not null, so callers can pass the
        // result straight to isNullOrEmpty.
        return prefs.getString(key, "")
    }

    /**
     * Clears stored Identifier value for the required key
     */
    fun clearSecureData(key: String) {
        // Clears the entry by writing null through the same editor path the setters use, not by
        // calling remove().
        prefs.edit().putString(key, null).apply()
    }

    companion object {
        /**
         * Since a length is never negative, length <= 0 only holds for 0: null gives true, ""
         * gives true, and " " gives false because whitespace is not trimmed.
         */
        fun isNullOrEmpty(str: String?): Boolean {
            return str == null || str.length <= 0
        }
    }
}
