/*
 * Encrypts and decrypts data with AES in CBC mode and PKCS5 padding, using a caller-supplied IV
 * and a key derived from a passphrase string. Each method hashes the passphrase with SHA-256 and
 * keeps the first 16 bytes as the AES key. The string methods convert through UTF-8 and Base64,
 * while encryptData and decryptData work on raw bytes. Cipher creation and use lock on the Cipher
 * class object, so the methods never run cipher work at the same time as one another. The listed
 * crypto exceptions are printed and turned into a null result.
 */
package com.solralix.sdk.idnowsecurity.security.crypto

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Security
import java.util.Arrays

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.ShortBufferException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.bouncycastle.util.encoders.Base64

class IDAes
{
    companion object
    {
        // Works on raw bytes with no Base64 step, so its output pairs with decryptData rather than
        // decrypt.
        fun encryptData (data: ByteArray?, secret_key : String, vec : ByteArray) : ByteArray?
        {
            // Runs on every call, but addProvider returns -1 and adds nothing when a provider of
            // the same name is already installed, so repeated calls register it only once.
            Security.addProvider(org.bouncycastle.jce.provider.BouncyCastleProvider())
            val iv = IvParameterSpec(vec)
            try
            {
                val digest = MessageDigest.getInstance ("SHA-256");
                // SHA-256 yields 32 bytes and copyOf keeps the first 16, giving an AES-128 key;
                // the same passphrase therefore always gives the same key.
                val res = Arrays.copyOf(digest.digest(secret_key.toByteArray (Charset.forName ("UTF-8"))),16);

                val skeySpec = SecretKeySpec(res, "AES")
                // cipher creation and use are serialized on the Cipher class
                synchronized(Cipher::class.java) {
                    // The lock is the Cipher class object itself, shared by every method here and
                    // by any other code that locks on it, and the return inside the block releases
                    // it.
                    val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
                    // encryptMode by Cipher
                    cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv)
                    // PKCS5 padding always adds 1 to 16 bytes, so 5 input bytes give 16 output
                    // bytes and 16 input bytes give 32.
                    return cipher.doFinal(data)
                }
            }
            catch (error: UnsupportedEncodingException) {
                error.printStackTrace()
            }
            catch (error: IllegalBlockSizeException) {
                error.printStackTrace()
            }
            catch (error: BadPaddingException) {
                error.printStackTrace()
            }
            catch (error: InvalidKeyException) {
                error.printStackTrace()
            }
            catch (error: NoSuchPaddingException) {
                error.printStackTrace()
            }
            catch (error: NoSuchAlgorithmException) {
                error.printStackTrace()
            }
            catch (error: ShortBufferException) {
                error.printStackTrace()
            }
            // Every caught exception falls through to here, so the caller sees null instead of an
            // exception.
            return null
        }


        // An IV whose length is not the 16-byte AES block size makes init throw
        // InvalidAlgorithmParameterException, which none of the catch blocks handle, so it reaches
        // the caller.
        @Throws(InvalidAlgorithmParameterException::class)
        public fun encryptRIV(str: String, secret_key : String, vec : ByteArray) : String?
        {
            Security.addProvider(BouncyCastleProvider())
            val iv = IvParameterSpec (vec)
            try
            {
                val digest = MessageDigest.getInstance("SHA-256")
                val res = Arrays.copyOf(digest.digest(secret_key.toByteArray (Charset.forName ("UTF-8"))),16)

                val skeySpec = SecretKeySpec(res, "AES")

                // The "UTF8" name is the standard Java alias of UTF-8, matching the charset used
                // for the key.
                val inputBytes = str.toByteArray(Charset.forName("UTF8"))
                // cipher creation and use are serialized on the Cipher class
                synchronized(Cipher::class.java) {
                    val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
                    // encryptMode by Cipher
                    cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv)
                    // A 20-byte string pads to 32 bytes of ciphertext, which Base64 turns into a
                    // 44-character string.
                    val encryptedBytes = cipher.doFinal(inputBytes)
                    // converting into a Base64 string
                    return String(Base64.encode(encryptedBytes))
                }

            }
            catch (error: UnsupportedEncodingException) {
                error.printStackTrace()
            }
            catch (error: IllegalBlockSizeException) {
                error.printStackTrace()
            }
            catch (error: BadPaddingException) {
                error.printStackTrace()
            }
            catch (error: InvalidKeyException) {
                error.printStackTrace()
            }
            catch (error: NoSuchPaddingException) {
                error.printStackTrace()
            }
            catch (error: NoSuchAlgorithmException) {
                error.printStackTrace()
            }
            catch (error: ShortBufferException) {
                error.printStackTrace()
            }
            return null
        }


        // Runs the same steps as encryptRIV, so both give identical output for the same inputs.
        @Throws(InvalidAlgorithmParameterException::class)
        fun encrypt(str: String, secret_key : String, vec : ByteArray) : String?
        {
            Security.addProvider(BouncyCastleProvider())
            val iv = IvParameterSpec(vec)
            try
            {
                val digest = MessageDigest.getInstance("SHA-256")
                val res = Arrays.copyOf(digest.digest(secret_key.toByteArray (Charset.forName ("UTF-8"))),16)

                val skeySpec = SecretKeySpec(res, "AES")

                val inputBytes = str.toByteArray(Charset.forName("UTF8"))
                // cipher creation and use are serialized on the Cipher class
                synchronized(Cipher::class.java) {
                    val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
                    // encryptMode by Cipher
                    cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv)
                    val encryptedBytes = cipher.doFinal(inputBytes)
                    // converting into a Base64 string
                    return String(Base64.encode(encryptedBytes))
                }

            }
            catch (error: UnsupportedEncodingException) {
                error.printStackTrace()
            }
            catch (error: IllegalBlockSizeException) {
                error.printStackTrace()
            }
            catch (error: BadPaddingException) {
                error.printStackTrace()
            }
            catch (error: InvalidKeyException) {
                error.printStackTrace()
            }
            catch (error: NoSuchPaddingException) {
                error.printStackTrace()
            }
            catch (error: NoSuchAlgorithmException) {
                error.printStackTrace()
            }
            catch (error: ShortBufferException) {
                error.printStackTrace()
            }
            return null
        }

        // Reverses encryptData: the same passphrase and IV must be supplied or padding checks fail
        // and null is returned.
        fun decryptData(key: String, data: ByteArray?, vec: ByteArray): ByteArray?
        {
            Security.addProvider(BouncyCastleProvider())

            try {
                val digest = MessageDigest.getInstance("SHA-256")
                val res = Arrays.copyOf(digest.digest(key.toByteArray(Charset.forName("UTF8"))),16)
                val secret = SecretKeySpec(res, "AES")
                // cipher creation and use are serialized on the Cipher class
                synchronized(Cipher::class.java) {
                    val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
                    cipher.init(Cipher.DECRYPT_MODE, secret, IvParameterSpec(vec))

                    // A null data makes the !! throw NullPointerException, which is not caught;
                    // getOutputSize only gives an upper bound, so the buffer can be longer than
                    // the plaintext.
                    val plainTextBytes = ByteArray(cipher.getOutputSize(data!!.size))
                    val updatedLength = cipher.update(data, 0, data.size, plainTextBytes, 0)
                    // The update and doFinal return values sum to the true plaintext length, so
                    // copyOf cuts off the unused tail of the buffer.
                    return Arrays.copyOf(plainTextBytes, updatedLength + cipher.doFinal(plainTextBytes, updatedLength))
                }
            } catch (error: UnsupportedEncodingException) {
                error.printStackTrace()
            } catch (error: IllegalBlockSizeException) {
                error.printStackTrace()
            } catch (error: BadPaddingException) {
                error.printStackTrace()
            } catch (error: InvalidKeyException) {
                error.printStackTrace()
            } catch (error: NoSuchPaddingException) {
                error.printStackTrace()
            } catch (error: NoSuchAlgorithmException) {
                error.printStackTrace()
            } catch (error: ShortBufferException) {
                error.printStackTrace()
            }
            return null
        }

        // Reverses encrypt and encryptRIV: it expects their Base64 output and the same passphrase
        // and IV.
        fun decrypt(key: String, str: String?, vec: ByteArray): String?
        {
            Security.addProvider(BouncyCastleProvider())

            try {
                    val digest = MessageDigest.getInstance("SHA-256")
                    val res = Arrays.copyOf(digest.digest(key.toByteArray(Charset.forName("UTF8"))),16)
                    val secret = SecretKeySpec(res, "AES")

                    // Leading and trailing whitespace and control characters are removed before
                    // decoding, so a string with a trailing newline still decodes.
                    val bytesToDecrypt = Base64.decode(str?.trim { it <= ' ' }?.toByteArray (Charset.forName("UTF8")))

                    // cipher creation and use are serialized on the Cipher class
                    synchronized(Cipher::class.java) {
                        val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
                        cipher.init(Cipher.DECRYPT_MODE, secret, IvParameterSpec(vec))

                        // Here the lengths returned by update and doFinal are not kept, so any
                        // bytes past the real plaintext stay zero.
                        val plainTextBytes = ByteArray(cipher.getOutputSize(bytesToDecrypt.size))
                        cipher.doFinal(plainTextBytes, cipher.update(bytesToDecrypt, 0, bytesToDecrypt.size, plainTextBytes, 0))
                        // Trailing zero bytes decode to NUL characters, which are below space and
                        // so are trimmed: a 5-byte plaintext in a 16-byte buffer comes back as 5
                        // characters. Plaintext that itself starts or ends with whitespace loses
                        // it too, and String(bytes) decodes with the platform default charset
                        // rather than UTF-8.
                        return String(plainTextBytes).trim { it <= ' ' }
                    }
                }
            catch (error: UnsupportedEncodingException) {
                error.printStackTrace()
            }
            catch (error: IllegalBlockSizeException) {
                error.printStackTrace()
            }
            catch (error: BadPaddingException) {
                error.printStackTrace()
            }
            catch (error: InvalidKeyException) {
                error.printStackTrace()
            }
            catch (error: NoSuchPaddingException) {
                error.printStackTrace()
            }
            catch (error: NoSuchAlgorithmException) {
                error.printStackTrace()
            }
            catch (error: ShortBufferException) {
                error.printStackTrace()
            }
            // Reached only after a caught exception, so decryption with the wrong key or IV
            // usually yields null rather than garbled text.
            return null
        }
    }
}
