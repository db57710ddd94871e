/*
 * After a connectivity check, it migrates the database first. When any kind of user exists, it
 * then requests the meter sync and, for an authenticated user where AppConstants.isBloomberg() is
 * false, the purchase sync. Separately, when no temporary user exists and isTvodApp is false, it
 * registers one keyed by the device's Android id. MeterSyncTempUserCallback handles the response
 * asynchronously.
 */
package core2.maz.com.core2.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.database.DatabaseMigrationUtils;
import core2.maz.com.core2.data.model.RegisterUserModel;
import core2.maz.com.core2.data.model.UserModel;
import core2.maz.com.core2.features.usersync.MeterSynUtils;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.features.workmanager.MeterSyncTempUserCallback;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;

/**
 * The meter and purchase sync, and the device's temporary user, on Android 11 and older
 * (MeterSyncWorker's twin).
 */
public class MeterSynService extends JobIntentService {
    /**
     * The job id must stay unique among the JobIntentService classes; 1001 and 1006 belong to the
     * download and purchase services.
     */
    static final int JOB_ID = 1000;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, MeterSynService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        if (!AppUtils.isInternetAvailableOnDevice()) return;
        // Runs on every connected job, before any of the user checks below.
        DatabaseMigrationUtils.migrate(getApplicationContext());
        if (Utils.isAnyTypeUserExist()) {
            MeterSynUtils.callRequestForGetMeterSyn();
            // The purchase sync is nested in the user-exists branch, so it never runs when no user
            // of any type exists.
            if (PersistentManager.isUserAuthenticationDone() && !AppConstants.isBloomberg()) {
                PurchaseSynUtils.callGetPurchasesMadeByUser(true);
            }
        }
        if (!Utils.isTempUserExist() && !AppConstants.isTvodApp()) {
            RegisterUserModel model = new RegisterUserModel();
            model.setApp_user(new UserModel(Utils.getAndroidId(getApplicationContext())));
            // enqueue returns at once, so the job can end before the registration answer reaches
            // the callback.
            MazConnectAPIClient.getRequest().registerUser(model).enqueue(new MeterSyncTempUserCallback());
        }
    }
}
