/*
 * Hashes the string's bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.velsarix.android.extensions

import java.security.MessageDigest

@Suppress("EXPERIMENTAL_API_USAGE")
internal fun String.md5Hex(): String {
    val bytes = MessageDigest.getInstance("MD5").digest(this.toByteArray())

    return bytes.joinToString("", transform = HexByteFormatter)
}
