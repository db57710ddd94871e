/*
 * Six reasons, covering config loading, missing Firebase or Play services, refused permission and
 * a deletion request.
 */
package com.velsarix.android.enums

/**
 * Why the SDK disabled itself; the description is what gets logged.
 */
enum class PNExitReason(val description: String) {
    APP_CONFIG_LOAD_FAILURE("Application config could not be loaded"),
    FIREBASE_LIBRARY_MISSING("Firebase messaging library is missing"),
    GOOGLE_PLAY_SERVICES_MISSING("Google Play services are missing"),
    PERMISSIONS_DENIED("Notification permission denied"),
    PERMISSIONS_DISMISSED("Notification permission dismissed"),
    UDR("User deletion requested"),
}
