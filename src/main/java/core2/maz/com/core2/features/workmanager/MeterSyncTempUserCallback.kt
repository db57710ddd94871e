/*
 * Receives the server's answer to creating the guest user and hands a usable one, with its auth
 * token, to shared-preferences storage; answers that fail are only logged.
 */
package core2.maz.com.core2.features.workmanager

import android.util.Log
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback
import core2.maz.com.core2.data.model.LoginResponseModel
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.Utils

/**
 * The answer to registering this device's temporary (guest) user: a successful one is kept as the
 * device's temp user, with its token.
 */
class MeterSyncTempUserCallback : MazConnectAPICallback<LoginResponseModel>() {

    override fun onSuccess(response: LoginResponseModel?) {
        // Dropped only when isSuccess is false and no token came back; isSuccess false with a
        // token is still stored.
        if (response == null || (!response.isSuccess && response.auth_token.isNullOrEmpty())) {
            Log.d("MeterSyncTempUser", "temp user not created")
            return
        }
        AppUtils.storeDataInSharedPreference(response, Utils.KEY_TEMP_USER, response.auth_token, "temp_auth_token")
    }

    override fun onError(error: String?) {
        Log.d("MeterSyncTempUser", "temp user: $error")
    }
}
