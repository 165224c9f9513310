/*
 * Converts bitmaps to and from Base64 text with two static functions. Encoding compresses the
 * bitmap into an in-memory byte stream with the given format and quality, then Base64-encodes
 * those bytes. Decoding reverses the Base64 step and asks BitmapFactory to rebuild the image.
 */
package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.idnowautocamera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

import java.io.ByteArrayOutputStream

class IDNowBitmap {
    companion object {
        fun getStringFromBitmap(bitmapPicture: Bitmap?, quality: Int, compressFormat: Bitmap.CompressFormat): String? {
            val encodedImage: String?
            try {
                val byteArrayBitmapStream = ByteArrayOutputStream()
                // A null bitmap writes nothing here, so zero bytes get encoded instead of null
                // being returned.
                bitmapPicture?.compress(compressFormat, quality, byteArrayBitmapStream)
                val b = byteArrayBitmapStream.toByteArray()
                encodedImage = Base64.encodeToString(b, Base64.DEFAULT)
            } catch (e: Exception) {
                return null
            }
            return encodedImage
        }

        fun getBitmapFromString(stringPicture: String?): Bitmap? {
            if (stringPicture == null) {
                return null
            }
            val decodedString = Base64.decode(stringPicture, Base64.DEFAULT)
            // BitmapFactory returns null when the bytes are not a decodable image.
            return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
        }
    }
}
