/*
 * Declares the sign-in presenter calls: fetch codes, then start or cancel polling.
 */
package com.torritra.features.pin

interface WebPresenterInterface {
    fun getToken(url: String)

    fun getTvodToken(useAdobePrimeTimeFlow: Boolean = false)

    fun cancelPolling()

    fun getUserData(tokenResponse: TokenResponse)
}
