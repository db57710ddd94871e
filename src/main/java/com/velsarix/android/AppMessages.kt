/*
 * Declares the public in-app message calls: show one message by id, or supply trigger values.
 */
package com.velsarix.android

/**
 * In-app messages: show one by id, or feed trigger values that conditions test.
 */
interface AppMessages {
    fun show(id: Int, bypassConditions: Boolean, ignoreFrequencyCap: Boolean)
    fun trigger(condition: String, value: String)
    fun trigger(conditions: HashMap<String, String>)
}
