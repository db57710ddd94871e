/*
 * Lets SubscriptionHelpPresenter read the form's texts and switch its error and send button
 * without touching Android views.
 */
package core2.maz.com.core2.features.support.view;

/**
 * The subscription-help form as its presenter sees it.
 */
public interface SubscriptionHelpView {
    String getHowHelpMessage();

    String getWhereBuyMessage();

    String getMessage();

    void setErrorMessage(boolean setError);

    void disableSendEmailButton();

    void enableSendEmailButton();
}
