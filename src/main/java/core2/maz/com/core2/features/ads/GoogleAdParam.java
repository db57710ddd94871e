/*
 * Caches the advertising id and limit-tracking flag for ad URLs. The first getNeededParam call
 * starts a one-off background lookup and returns no parameters; once the lookup finishes, later
 * calls get the formatted ones.
 */
package core2.maz.com.core2.features.ads;

import android.content.Context;

import java.util.concurrent.Executors;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;

/**
 * The device's advertising id for ad tags. It is read once, off the main thread (the Play services
 * and Amazon lookups block); until then ads go out with the all-zero id and no id parameters.
 */
public class GoogleAdParam {
    public static final String ZERO_ID = "00000000-0000-0000-0000-000000000000";
    public static volatile ParamBuilder.GoogleAdParam adParams;
    /**
     * Written before adParams, so a thread that sees adParams also sees this id.
     */
    public static volatile String adId = ZERO_ID;
    private static volatile boolean loading;

    /** "&rdid=..&is_lat=..&idtype=.." once the id is known, else "" (and the lookup starts). */
    public static String getNeededParam() {
        Context context = MyApplication.getAppContext();
        ParamBuilder.GoogleAdParam params = adParams;
        if (params == null) {
            load(context);
            return "";
        }
        return context == null ? "" : "&" + context.getString(R.string.ad_google_param, params.getRdId(),
                String.valueOf(params.isLat()), params.getIdType());
    }

    static synchronized void load(Context context) {
        // synchronized plus the loading flag keeps concurrent callers from starting a second
        // lookup.
        if (context == null || loading || adParams != null) return;
        loading = true;
        Executors.newSingleThreadExecutor().execute(() -> {
            ParamBuilder.GoogleAdParam params = new ParamBuilder().getRdIdAndLimitAdTracking(context.getApplicationContext());
            adId = params.getRdId();
            // Publishing adParams last makes getNeededParam switch to the real values only once
            // both are set.
            adParams = params;
            loading = false;
        });
    }
}
