/*
 * Runs the background user sync, and only when the device is online. It migrates the database
 * first. If any kind of user exists, it requests meter sync and, for authenticated users outside
 * Bloomberg builds, the purchase sync. It makes sure a temporary guest user exists. That user is
 * registered under the device's Android ID, except in TVOD apps. Registration is asynchronous, so
 * doWork returns success before the server answers.
 */
package core2.maz.com.core2.features.workmanager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient
import core2.maz.com.core2.data.database.DatabaseMigrationUtils
import core2.maz.com.core2.data.model.RegisterUserModel
import core2.maz.com.core2.data.model.UserModel
import core2.maz.com.core2.features.usersync.MeterSynUtils
import core2.maz.com.core2.features.usersync.PurchaseSynUtils
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.Utils

class MeterSyncWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {
        if (AppUtils.isInternetAvailableOnDevice()) {
            // Migration runs on every online run, before any user lookup.
            DatabaseMigrationUtils.migrate(applicationContext)
            if (Utils.isAnyTypeUserExist()) {
                MeterSynUtils.callRequestForGetMeterSyn()
                if (PersistentManager.isUserAuthenticationDone() && !AppConstants.isBloomberg()) {
                    PurchaseSynUtils.callGetPurchasesMadeByUser(true)

                }
                // An existing non-temp user still gets a temporary user created alongside it when
                // none exists.
                if (!Utils.isTempUserExist()) {
                    createTempUser()
                }
            } else {
                // With no user of any type, only the temporary user is registered; meter and
                // purchase sync are skipped on this run.
                createTempUser()
            }
        }
        return Result.success()
    }


    private fun createTempUser() {
        // TVOD apps never register a temporary user through this worker.
        if (!AppConstants.isTvodApp()) {
            sendRequestForCreateTempUser()
        }
    }

    /**
     * Creating a temporary user or guest user for this device
     */
    private fun sendRequestForCreateTempUser() {
        val registerUserModel = RegisterUserModel()
        registerUserModel.app_user = UserModel(Utils.getAndroidId(applicationContext))
        callTempUserApi(registerUserModel)
    }

    /**
     * enqueue returns at once; MeterSyncTempUserCallback handles the response later, after the
     * worker may already have finished.
     */
    fun callTempUserApi(registerUserModel: RegisterUserModel) {
        val call = MazConnectAPIClient.getRequest().registerUser(registerUserModel)
        val mazApiCallback = MeterSyncTempUserCallback()
        call.enqueue(mazApiCallback)
    }

}
