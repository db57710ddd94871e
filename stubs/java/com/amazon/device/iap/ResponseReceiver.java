// Stand-in for the Amazon Appstore IAP SDK (com.amazon.device.iap), which is not served: the receiver the manifest
// registers for the Appstore's NOTIFY broadcast. A notification means the user's purchases changed, so they are
// asked for again.
package com.amazon.device.iap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ResponseReceiver extends BroadcastReceiver {
    static final String ACTION_NOTIFY = "com.amazon.inapp.purchasing.NOTIFY";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unlike the real receiver, which reads the Appstore's response from the broadcast, this
        // ignores the intent's contents and just asks for purchase updates again.
        if (ACTION_NOTIFY.equals(intent.getAction())) PurchasingService.getPurchaseUpdates(false);
    }
}
