/*
 * Root of the feed extras, with the mutable Kotlin classes it nests declared alongside. Nested
 * objects and most flags are nullable, so an absent key reads as null and readers must tell
 * "unset" from false. Every property has an initializer, so Kotlin gives each class a no-argument
 * constructor, and Gson calls it before filling the fields.
 */
package core2.maz.com.core2.data.api.responsemodel

/**
 * The feed's extra settings: screen options, custom colours and texts. A missing key keeps the
 * default given here.
 */
class Extras {
    var badgeText: BadgeText? = null
    var cellularPlaybackWarning: CellularPlayBackWarning? = null
    var customAppHelp: CustomAppHelp? = null
    var customUI: CustomUI? = null
    var customWorkflow: CustomWorkflow? = null
    var customisedLoginUIMetadata: CustomisedLoginUIMetadata? = null
    var tabBarCustomisation: TabBarCustomisation? = null
    var continueWatching: ContinueWatching? = null
    var interstitialMetadataPosition: String? = null
    var interstitialPlayIconPosition: String? = null
    /**
     * hideDownloadOptions, isNotificationEnabled and shouldShowCornerRadius are plain Booleans, so
     * they are never null.
     */
    var hideDownloadOptions: Boolean = false
    /**
     * Kotlin keeps the name isNotificationEnabled for the field and the getter, with the setter
     * setNotificationEnabled; the JSON key is isNotificationEnabled.
     */
    var isNotificationEnabled: Boolean = false
    /**
     * The only flag that defaults to true, so a feed that omits it reads true.
     */
    var shouldShowCornerRadius: Boolean = true
    var newPosterAspectRatio: Boolean? = null
    var setAspectFitSearchThumbs: Boolean? = null
    var showCastAndTitle: Boolean? = null
    var showElapsedEPGListItems: Boolean? = null
    var showPlayerInLandscape: Boolean? = null
    /**
     * A private val with only a getter, so nothing outside can change it once parsed.
     */
    private val showPlayIcon: Boolean? = null

    fun getShowPlayIcon(): Boolean? = showPlayIcon
}

/** Colours of the app's own screens; mobile holds the phone values. */
class CustomUI {
    /**
     * Only the mobile variant is modelled; Gson ignores any other keys under customUI.
     */
    var mobile: CustomUIColors? = null
}

class CustomUIColors {
    /**
     * All six colours are nullable strings kept as sent, and none falls back to another.
     */
    var primaryFontColor: String? = null
    var primaryButtonColor: String? = null
    var secondaryButtonColor: String? = null
    var primaryButtonTextColor: String? = null
    var secondaryButtonTextColor: String? = null
    var backgroundColor: String? = null
}

/** Extra steps of the start flow; privacy lists the consent screens (terms, analytics). */
class CustomWorkflow {
    var privacy: List<PrivacyStep>? = null
}

/**
 * A step may carry terms, analytics, both or neither; the class enforces no choice, so readers
 * test each one for null.
 */
class PrivacyStep {
    var terms: CustomPrivacyLocalisationData? = null
    var analytics: CustomPrivacyLocalisationData? = null
}

class CustomisedLoginUIMetadata {
    var textStrings: LocalisedLoginStrings? = null
}

/** Login screen texts by language. */
class LocalisedLoginStrings {
    /**
     * Fixed to en, es and pt, like Email; any other language has no field and is dropped when
     * parsed.
     */
    var en: CustomPrivacyLocalisationData? = null
    var es: CustomPrivacyLocalisationData? = null
    var pt: CustomPrivacyLocalisationData? = null
}

/** The tab bar's shadow colour and, per platform, its opacity (percent). */
class TabBarCustomisation {
    /**
     * color sits at the top level while the opacity sits under android, so a feed can give a
     * colour with no Android opacity.
     */
    var color: String? = null
    var android: TabBarShadow? = null
}

class TabBarShadow {
    /**
     * Nullable and unclamped, so a value outside 0 to 100, such as 150, is kept as sent.
     */
    var shadowOpacity: Int? = null
}

/** Minutes of playback after which the player asks whether the viewer is still watching. */
class ContinueWatching {
    /**
     * Null when absent, which is different from 0. For example, 90 means 90 × 60 × 1000 =
     * 5,400,000 ms of playback.
     */
    var confirmAfter: Int? = null
}
