/*
 * Each constant carries the literal preference name. Changing a string makes values already stored
 * under the old name unreadable, while renaming a constant does not affect storage.
 */
package com.velsarix.android.enums

/**
 * Keys of the values PNSettingsManager keeps in its preference file.
 */
enum class PNSettingsKey(val key: String) {
    ANONYMOUS_ID("anonymous_id"),
    APP_ID("app_id"),
    APPLICATION_CONFIG("application_config"),
    AUTHORIZATION_STATUS("authorization_status"),
    BADGE_COUNT("badge_count"),
    DISMISSAL_DURATION("dismissal_duration"),
    DOMAIN_ID("domain_id"),
    EVENT_QUEUE("event_queue"),
    EXTERNAL_ID("external_id"),
    IS_DISMISSED("is_dismissed"),
    LOG_LEVEL("log_level"),
    NOTIFICATION_ICON_PATH("notification_icon_path"),
    NOTIFICATION_ICON_RESOURCE("notification_icon_resource"),
    PERMISSION_CHECK_PENDING("permission_check_pending"),
    SUBSCRIBER_LOCALE("subscriber_locale"),
    SUBSCRIBER_TZ("subscriber_tz"),
    TOKEN("token"),
    TOKEN_SYNCED("token_synced"),
    UDR_STATUS("udr_status"),
}
