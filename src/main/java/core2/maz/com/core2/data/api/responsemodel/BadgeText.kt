/*
 * Holds one optional BadgeTitle for each of the keys en, es, pt and fr.
 */
package core2.maz.com.core2.data.api.responsemodel

data class BadgeText (
    var en: BadgeTitle? = null,
    var es: BadgeTitle? = null,
    var pt: BadgeTitle? = null,
    var fr: BadgeTitle? = null
)
