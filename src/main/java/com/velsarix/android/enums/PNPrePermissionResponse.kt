/*
 * The answer to the SDK's own pre-permission prompt: accepted or dismissed.
 */
package com.velsarix.android.enums

enum class PNPrePermissionResponse {
    ACCEPTED, DISMISSED
}
