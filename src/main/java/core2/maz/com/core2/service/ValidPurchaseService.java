/*
 * Enqueued under job id 1006 through enqueueWork. Its handler ignores the intent's contents and
 * passes every run straight to PurchaseSynUtils.validatePurchases.
 */
package core2.maz.com.core2.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import core2.maz.com.core2.features.usersync.PurchaseSynUtils;

/**
 * Checks the user's purchases are still valid on Android 11 and older (ValidPurchaseWorker's twin).
 */
public class ValidPurchaseService extends JobIntentService {
    static final int JOB_ID = 1006;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, ValidPurchaseService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        PurchaseSynUtils.validatePurchases();
    }
}
