/*
 * Logger relies on this declaration order; reordering it changes which levels print.
 */
package com.velsarix.android.enums

/**
 * Log levels from most to least verbose; a level enables itself and every level after it.
 */
enum class PNLogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR, CRITICAL, NONE
}
