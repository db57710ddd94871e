/*
 * Converts between language-tag strings and Locale objects. On API 21 and above, both directions
 * delegate to Locale.forLanguageTag and toLanguageTag. Below that, toLocale splits on hyphens or
 * parses an underscore form by character position, and throws IllegalArgumentException on
 * malformed input. In the same case, toBcp47Tag builds a tag from language, country and variant
 * after renaming, replacing or dropping any part that fails the BCP-47 shape checks.
 */
package com.velsarix.android.extensions

import android.os.Build
import java.util.Locale

internal fun String.toLocale(): Locale {
    return Build.VERSION.SDK_INT.let { sdk ->
        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
            Locale.forLanguageTag(this)
        } else {
            // Any string containing "-" returns here, because split then yields at least two
            // items. For example, "en-US" gives Locale("en","US"), and parts after the third are
            // ignored.
            if (contains("-")) {
                val items = split("-")
                when {
                    items.size > 2 -> return Locale(items[0], items[1], items[2])
                    items.size > 1 -> return Locale(items[0], items[1])
                    items.size == 1 -> return Locale(items[0])
                }
            }

            // Expects a pattern like `ll`, `ll_CC`, `ll__variant` or `ll_CC_variant`
            val r = this
            // Lengths 3, 4 and 6 are rejected, and r[3] and r[4] are only read once the length is
            // known to be at least 5.
            if (!(r.length == 2 || r.length == 5 || r.length >= 7)) {
                throw IllegalArgumentException("Invalid locale format: $r")
            }
            if (!(r[0] in 'a'..'z' && r[1] in 'a'..'z')) { // Language
                throw IllegalArgumentException("Invalid locale format: $r")
            }
            if (r.length == 2) {
                Locale(r, "")
            } else {
                if (r[2] != '_') {
                    throw IllegalArgumentException("Invalid locale format: $r")
                }
                // For example, "en__POSIX" gives language en with an empty country and variant
                // POSIX.
                if (r[3] == '_') { // Variant
                    return Locale(r.substring(0, 2), "", r.substring(4))
                }
                if (!(r[3] in 'A'..'Z' && r[4] in 'A'..'Z')) { // Country
                    throw IllegalArgumentException("Invalid locale format: $r")
                }
                if (r.length == 5) {
                    Locale(r.substring(0, 2), r.substring(3, 5))
                } else {
                    // For example, "de_DE_POSIX" passes every check and gives
                    // Locale("de","DE","POSIX").
                    if (r[5] != '_') {
                        throw IllegalArgumentException("Invalid locale format: $r")
                    }
                    // Variant with Country
                    Locale(r.substring(0, 2), r.substring(3, 5), r.substring(6))
                }
            }
        }
    }
}

/**
 * Get the BCP-47 language tag
 *
 * @return BCP-47 language tag
 */
internal fun Locale.toBcp47Tag(): String {
    return Build.VERSION.SDK_INT.let { sdk ->
        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
            toLanguageTag()
        } else {
            var language = language
            var country = country
            var variant = variant

            // Map Norwegian Nynorsk (no_NO_NY) to nn-NO
            if (language == "no" && country == "NO" && variant == "NY") {
                language = "nn"
                country = "NO"
                variant = ""
            }

            if (language.isNotEmpty()) {
                // allow 2 to 8 letters (per rfc5646)
                if (Regex("\\p{Alpha}{2,8}").matches(language)) {
                    // convert deprecated codes to modern equivalents
                    language = when {
                        (language == "iw") -> "he" // (Hebrew)
                        language == "in" -> "id" // (Indonesian)
                        language == "ji" -> "yi" // (Yiddish)
                        else -> language
                    }
                } else {
                    language = "und" // treat as "undetermined"
                }
            } else {
                language = "und" // treat as "undetermined"
            }

            // A country is kept only if it is two letters or three digits. A variant is kept only
            // if it is 5 to 8 alphanumerics or a digit followed by three alphanumerics, so "NY"
            // would be dropped, which is why the Norwegian mapping runs first.
            val region = Regex("\\p{Alpha}{2}|\\p{Digit}{3}")
            country = if (country.matches(region)) country else ""

            val variantPattern = Regex("\\p{Alnum}{5,8}|\\p{Digit}\\p{Alnum}{3}")
            variant = if (variant.matches(variantPattern)) variant else ""

            val bcp47Tag = StringBuilder(language)

            if (country.isNotEmpty()) {
                bcp47Tag.append('-').append(country)
            }
            if (variant.isNotEmpty()) {
                bcp47Tag.append('-').append(variant)
            }

            // For example, Locale("iw","IL") gives "he-IL", and an empty language gives "und".
            bcp47Tag.toString()
        }
    }
}
