package com.velsarix.android.models

/**
 * The application origin of the event
 *
 * @property name The source application's name
 * @property version The source application's version
 */
data class PNEventSourceApplication (
    val name: String,
    val version: String
)
