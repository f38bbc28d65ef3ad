/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, under one fixed key held
 * in the object. encrypt draws a fresh IV on each call and returns it next to the ciphertext, so
 * the caller must keep the two together. decryptFromBase64 takes the Base64 form of IV followed by
 * ciphertext, splits it and passes both parts to decrypt.
 */
package com.dradevik.ktu

import android.util.Base64
import android.util.Log
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AESUtils
{
    private const val ALGORITHM = "AES"
    // AES takes its key size from the byte length, so the UTF-8 bytes must come to 16, 24 or 32;
    // 16 bytes gives AES-128.
    private const val KEY = "1234567890123456" // Exactly 16 chars

    fun encrypt(value: String): Pair<ByteArray, ByteArray> {
        val keyBytes = KEY.toByteArray(Charsets.UTF_8)
        val keySpec = SecretKeySpec(keyBytes, ALGORITHM)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        // CBC needs a 16-byte IV, one AES block, and a random one per call makes equal inputs
        // encrypt to different bytes.
        val iv = ByteArray(16).apply { SecureRandom().nextBytes(this) }
        val ivSpec = IvParameterSpec(iv)
        Log.d("@@ ivSpec", "ivSpec >>==> IV length: ${iv.size}, IV: ${iv.joinToString("") { "%02x".format(it) }}")
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
        val encrypted = cipher.doFinal(value.toByteArray(Charsets.UTF_8))
        return Pair(encrypted, iv)
    }

    fun decryptFromBase64(encryptedBase64: String): String {
        val combined = Base64.decode(encryptedBase64, Base64.DEFAULT)
        Log.d("@@ Decoded Base64 length", "Decoded Base64 length: ${combined.size}")
        // Shorter input cannot hold the IV; exactly 16 bytes passes on an empty ciphertext.
        if (combined.size < 16) throw IllegalArgumentException("Decoded data too short")

        val iv = combined.slice(0 until 16).toByteArray()
        val encryptedData = combined.slice(16 until combined.size).toByteArray()

        Log.d("@@ IV", "IV: ${iv.joinToString("") { "%02x".format(it) }}")
        Log.d("@@ First 32 bytes of encrypted data", "First 32 bytes of encrypted data: ${encryptedData.take(32).joinToString("") { "%02x".format(it) }}")
        Log.d("@@ Full decoded data", "Full decoded data: ${combined.joinToString("") { "%02x".format(it) }}")

        return decrypt(encryptedData, iv)
    }

    // The IV must be the one used to encrypt; a wrong key or IV usually makes doFinal throw on bad
    // padding.
    fun decrypt(encrypted: ByteArray, iv: ByteArray): String {
        val keyBytes = KEY.toByteArray(Charsets.UTF_8)
        val keySpec = SecretKeySpec(keyBytes, ALGORITHM)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val ivSpec = IvParameterSpec(iv)
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
        return String(cipher.doFinal(encrypted), Charsets.UTF_8)
    }
}
