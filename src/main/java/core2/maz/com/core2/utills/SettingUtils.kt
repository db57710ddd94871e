/*
 * Opens a mail app with a prefilled CCPA request to the given address. The subject carries the app
 * name, and the body carries the greeting, the message and the FB email stored by
 * PersistentManager. Nothing opens if no app handles the intent, and any exception is logged
 * rather than thrown.
 */
package core2.maz.com.core2.utills

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log

import core2.maz.com.core2.R
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.managers.PersistentManager

object SettingUtils {

    @JvmStatic
    fun sendEmail(activity: Activity, ccpaMailId: String) {

        try {
            val appName = MyApplication.getAppContext().resources.getString(R.string.kAppName)
            val subject = activity.getString(R.string.txt_ccpa_email_subject, appName)
            // trimIndent removes the common leading whitespace, so the template's source
            // indentation does not reach the email body.
            val body = """
                ${activity.getString(R.string.txt_hello)},
    
                ${activity.getString(R.string.txt_ccpa_email_message)}
    
                ${activity.getString(R.string.txt_email_id)} ${
                PersistentManager.getFBEmail()
            }
    
                ${activity.getString(R.string.txt_thanks)},
    
                """.trimIndent()

            // ACTION_SENDTO with the txt_mail_to URI targets mail handlers, and the recipient goes
            // in EXTRA_EMAIL as an array.
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse(activity.getString(R.string.txt_mail_to))
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(ccpaMailId))
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, body)
            // Checks for a handler first, so startActivity is not called when no app can take the
            // intent.
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
            }
        } catch (e: Exception) {
            Log.d("SettingUtils", "sendEmail: ")
        }
    }
}
