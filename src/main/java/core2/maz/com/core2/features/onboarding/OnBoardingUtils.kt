/*
 * Records in persistent storage, through PersistentManager, that onboarding was shown.
 */
package core2.maz.com.core2.features.onboarding

import core2.maz.com.core2.managers.PersistentManager

object OnBoardingUtils {
    /** Onboarding is not offered again once the user has logged in or finished it. */
    fun setOnBoardingStateToSeen() {
        PersistentManager.SetOnBoardingFlowShown()
    }
}
