/*
 * Wraps one named SharedPreferences file with typed reads and single-key writes. Each write opens
 * its own editor and ends with apply.
 */
package com.velsarix.android

import android.content.Context
import android.content.SharedPreferences

class PreferenceStore(context: Context, name: String, mode: Int = Context.MODE_PRIVATE) {
    internal val preferences = context.getSharedPreferences(name, mode)

    fun setValue(key: String, value: Any?) {
        val editor = preferences.edit()

        when (value) {
            // A null value removes the key. Any type other than String, Int, Float, Boolean or
            // Long throws before apply, so nothing is written for that call.
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            else -> throw UnsupportedOperationException("Unsupported type ${value::class.qualifiedName} for key $key")
        }

        editor.apply()
    }

    fun remove(key: String) {
        val editor = preferences.edit()
        editor.remove(key)
        editor.apply()
    }

    /**
     * Returns null when the key is absent, so a stored 0 can be told apart from a missing key. If
     * the key holds a non-Int value, SharedPreferences.getInt throws.
     */
    fun getIntOrNull(key: String): Int? {
        if (preferences.contains(key)) {
            return preferences.getInt(key, 0)
        }

        return null
    }

    fun getString(key: String): String? {
        return this.preferences.getString(key, null)
    }

    fun getLong(key: String, default: Long = 0L): Long = preferences.getLong(key, default)

    fun getBoolean(key: String, default: Boolean): Boolean = preferences.getBoolean(key, default)

    fun hasKey(key: String): Boolean = preferences.contains(key)

    companion object {
        /**
         * Null-safe read of a string value from the given store.
         */
        fun getString(store: PreferenceStore, key: String): String? = store.getString(key)
    }
}
