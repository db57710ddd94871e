/*
 * Opens the device's mail app with a prepared email, and styles the help form's send button. Both
 * sendEmail variants end in compose, which builds a single ACTION_SENDTO intent. The button
 * helpers pair the enabled flag with an opacity, so a disabled button also looks dimmed.
 */
package core2.maz.com.core2.features.support.supportutils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.Toast;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.support.model.EmailData;

/**
 * The help emails and the look of the form's send button.
 */
public class HelpUtils {

    public static void disableSendEmailBtn(Button button, Activity activity) {
        button.setEnabled(false);
        // Half opacity marks the disabled state. enableSendEmailBtn sets it back to full.
        button.setAlpha(0.5f);
    }

    public static void enableSendEmailBtn(Button button, Activity activity) {
        button.setEnabled(true);
        button.setAlpha(1f);
    }

    /** The subscription-help form's email to the feedback address. */
    public static void sendEmail(Activity activity, EmailData emailData, String to) {
        compose(activity, to, emailData.getSubject(), emailData.getBody());
    }

    /** An email to the app's help address, subject the app's name. */
    public static void sendEmail(Activity activity, String to) {
        // The body is left empty.
        compose(activity, to, activity.getString(R.string.kAppName), "");
    }

    private static void compose(Activity activity, String to, String subject, String body) {
        // With no activity or no address, nothing happens at all, not even an error message.
        if (activity == null || to == null || to.isEmpty()) return;
        // With ACTION_SENDTO and a mailto: URI, only apps that handle mailto take the intent. The
        // address is percent-encoded so characters such as + or spaces stay part of it.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Uri.encode(to)));
        // The address goes in the URI and also in EXTRA_EMAIL, for mail apps that read either one.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.text_some_error_occurred, Toast.LENGTH_SHORT).show();
        }
    }
}
