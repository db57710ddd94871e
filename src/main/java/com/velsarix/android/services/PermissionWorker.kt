/*
 * WorkManager job run periodically by schedulePermissionWork; each run reconciles the permission
 * status, then reports success.
 */
package com.velsarix.android.services

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

class PermissionWorker(private val context: Context, params: WorkerParameters) : Worker(context, params) {
    companion object {
        const val DEFAULT_STATUS = 0
    }

    override fun doWork(): Result {
        reconcilePermissionStatus(context)
        return Result.success()
    }
}
