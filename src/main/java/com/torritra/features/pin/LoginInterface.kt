/*
 * Callbacks a screen implements for progress and the sign-in URL flow.
 */
package com.torritra.features.pin

interface LoginInterface {
    fun showProgressBar(toShow: Boolean)
    fun showSignInUrlUi(tokenResponse: TokenResponse)
    fun hideSignInUrlUi(isSuccess: Boolean)
}
