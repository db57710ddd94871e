/*
 * migrate returns at once when the old database file is absent, so calling it on every start does
 * nothing after a successful run. It copies each row's JSON into the user preferences under its
 * type key. When several rows share a type, the last one read wins.
 */
package core2.maz.com.core2.data.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import core2.maz.com.core2.utills.Utils;

/**
 * Moves the users that older versions kept in their SQLite database (table app_user: type
 * "login" or "temp", data as JSON) into the user records the app reads now, then drops the
 * database. Runs before the user checks so they see the moved users.
 */
public class DatabaseMigrationUtils {
    static final String LEGACY_DATABASE = "core2.db";

    public static void migrate(Context context) {
        File file = context.getDatabasePath(LEGACY_DATABASE);
        if (!file.exists()) return;
        SharedPreferences.Editor users = context.getSharedPreferences(Utils.USER_PREFS, Context.MODE_PRIVATE).edit();
        // The database and the cursor both close when the block ends, on error as well.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT type, data FROM app_user", null)) {
            while (cursor.moveToNext()) {
                String type = cursor.getString(0);
                if (Utils.KEY_LOGIN_USER.equals(type) || Utils.KEY_TEMP_USER.equals(type)) {
                    users.putString(type, cursor.getString(1));
                }
            }
            // Runs even when no row matched, in which case nothing is written.
            users.apply();
        } catch (RuntimeException e) {
            e.printStackTrace();
            // On a read failure nothing is applied and the database is kept, so the next call
            // tries the whole copy again.
            return;
        }
        // Reached only after the copy was applied.
        context.deleteDatabase(LEGACY_DATABASE);
    }
}
