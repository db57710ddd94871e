/*
 * Builds every dialog with GenericUtilsKt.getAlertDialogBuilder and checks canShow first, so
 * nothing is shown for a null, finishing or destroyed activity. The alert variants differ in
 * cancelability, button count and what runs on click or dismiss. showProgressDialog returns its
 * Dialog so the caller can later close it with dismissDialog.
 */
package core2.maz.com.core2.utills;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Menu;

/**
 * Alert, progress and cellular-warning dialogs; all take the app's RTL or LTR dialog style.
 */
public class UiUtil {

    private UiUtil() {
    }

    /**
     * Showing a dialog over a finishing or destroyed activity fails when its window is created, so
     * every method checks this first. Any non-null context that is not an Activity passes.
     */
    private static boolean canShow(Context context) {
        return context != null && !(context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()));
    }

    /** A message with one button; finishActivity closes the calling activity once the dialog goes. */
    public static void showAlertDialog(Context context, String message, boolean finishActivity, String title) {
        if (!canShow(context)) return;
        // With finishActivity set, the dialog cannot be cancelled, so the OK button is the only
        // way to close it before the activity finishes.
        AlertDialog.Builder builder = GenericUtilsKt.getAlertDialogBuilder(context)
                .setMessage(message)
                .setCancelable(!finishActivity)
                .setPositiveButton(context.getString(R.string.kOk), (dialog, which) -> dialog.dismiss());
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        // Finishing in the dismiss listener rather than in the click handler closes the activity
        // however the dialog goes away. A non-Activity context just gets the plain dialog.
        if (finishActivity && context instanceof Activity) builder.setOnDismissListener(dialog -> ((Activity) context).finish());
        builder.show();
    }

    public static void showAlertDialogWithListener(Activity activity, String message, String buttonText, DialogClickInterface listener) {
        // Passes a null title, which the full overload leaves out.
        showAlertDialogWithListener(activity, null, message, buttonText, listener);
    }

    /** A title (optional), message and one button whose click runs the listener. */
    public static void showAlertDialogWithListener(Activity activity, String title, String message, String buttonText, DialogClickInterface listener) {
        if (!canShow(activity)) return;
        AlertDialog.Builder builder = GenericUtilsKt.getAlertDialogBuilder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(TextUtils.isEmpty(buttonText) ? activity.getString(R.string.kOk) : buttonText, (dialog, which) -> {
                    // The dialog is dismissed before the listener runs; a null listener makes the
                    // button a plain close.
                    dialog.dismiss();
                    if (listener != null) listener.onPositiveClick();
                });
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        builder.show();
    }

    public static AlertDialog showDialogWithCallbacks(Activity activity, String title, String message, String positiveText,
                                                      DialogInterface.OnClickListener positiveListener, String negativeText,
                                                      DialogInterface.OnClickListener negativeListener,
                                                      DialogInterface.OnDismissListener dismissListener) {
        // Returns null when canShow fails, so callers must check the result. Cancelable stays at
        // the builder default, and dismissListener fires after either button as well as after
        // back.
        if (!canShow(activity)) return null;
        AlertDialog.Builder builder = GenericUtilsKt.getAlertDialogBuilder(activity)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setOnDismissListener(dismissListener);
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        return builder.show();
    }

    /**
     * The cellular warning before playback or download: continuing runs the listener, cancel does
     * nothing. The menu and position identify the item the warning is about.
     */
    public static void showPreCellularAlertActivity(Activity activity, String title, String message, Menu menu, int position, DialogClickInterface listener) {
        if (!canShow(activity)) return;
        // Cancelable by default, so back acts like Cancel and the listener does not run.
        AlertDialog.Builder builder = GenericUtilsKt.getAlertDialogBuilder(activity)
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.kOk), (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) listener.onPositiveClick();
                })
                .setNegativeButton(activity.getString(R.string.kCancel), (dialog, which) -> dialog.dismiss());
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        builder.show();
    }

    /** The cellular notice once playback has started; the dismiss listener resumes the caller. */
    public static void showPostCellularAlert(Activity activity, String title, String message, boolean cancelable, DialogInterface.OnDismissListener dismissListener) {
        if (!canShow(activity)) return;
        // cancelable decides whether back may close it; every way of closing reaches
        // dismissListener, which is how the caller learns to continue.
        AlertDialog.Builder builder = GenericUtilsKt.getAlertDialogBuilder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(activity.getString(R.string.kOk), (dialog, which) -> dialog.dismiss())
                .setOnDismissListener(dismissListener);
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        builder.show();
    }

    /** The digital subscription notice of a print subscriber. */
    public static void showDigitalSub(Activity activity, String title, String description) {
        // A null activity yields a null button text instead of throwing, and the delegate's
        // canShow then returns before anything is built.
        showAlertDialogWithListener(activity, title, description, activity == null ? null : activity.getString(R.string.kOk), null);
    }

    /** A non-cancelable spinner over the activity. */
    public static Dialog showProgressDialog(Activity activity) {
        if (!canShow(activity)) return null;
        Dialog dialog = new Dialog(activity);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dialog.setContentView(frame);
        // Back does nothing, so the caller must close it with dismissDialog; a null return means
        // nothing was shown, and dismissDialog accepts that null.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void dismissDialog(Dialog dialog) {
        // A null or already hidden dialog is ignored, so a second call or a call after a failed
        // show does nothing.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
