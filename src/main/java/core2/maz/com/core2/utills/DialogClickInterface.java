/*
 * Callback that a dialog makes when the user confirms it.
 */
package core2.maz.com.core2.utills;

/**
 * The confirm action of an alert; the dialog itself handles cancel.
 */
public interface DialogClickInterface {
    void onPositiveClick();
}
