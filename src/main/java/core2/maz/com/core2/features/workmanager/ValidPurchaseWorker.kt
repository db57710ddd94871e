/*
 * Runs the purchase validation as WorkManager work. It always reports success, because
 * validatePurchases returns nothing; whether the store or server checks succeed is not reflected
 * in the result.
 */
package core2.maz.com.core2.features.workmanager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import core2.maz.com.core2.features.usersync.PurchaseSynUtils

/**
 * Checks the user's purchases are still valid (Android 12 and later; ValidPurchaseService before).
 */
class ValidPurchaseWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result {
        PurchaseSynUtils.validatePurchases()
        return Result.success()
    }
}
