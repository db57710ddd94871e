package core2.maz.com.core2.features.audioplayer.audioutils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Talks to the running AudioPlayerService through its local broadcasts.
 */
public class GlobalPlayerManager {

    /** Kills the player; with an identifier only when that item is the one playing. */
    public static void sendRemovePlayer(Context context, String identifier) {
        if (context == null) return;
        Intent intent = new Intent("player_kill");
        intent.putExtra("keyIdentifier", identifier);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
