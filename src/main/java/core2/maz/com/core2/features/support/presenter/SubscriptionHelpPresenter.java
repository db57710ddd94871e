/*
 * Drives the help form's two radio groups and its send button through the SubscriptionHelpView
 * interface. Each click handler checks only the clicked row of its group and then calls
 * validateForm. EnableTextWatcher also calls validateForm after every text edit, so the error and
 * the button follow both clicks and typing. The one piece of state is whether "other" is the
 * chosen purchase place.
 */
package core2.maz.com.core2.features.support.presenter;

import android.view.View;

import core2.maz.com.core2.features.support.uidesign.CustomRadioButton;
import core2.maz.com.core2.features.support.uidesign.CustomRadioButtonEdit;
import core2.maz.com.core2.features.support.view.SubscriptionHelpView;

/**
 * Keeps each question of the help form single-choice and allows sending once the form is
 * complete: a message, and the purchase place typed in when "other" is picked.
 */
public class SubscriptionHelpPresenter {
    private final SubscriptionHelpView view;
    /**
     * validateForm needs this flag because the view reports only the typed place text, not which
     * row is checked. It starts false, so the other field is not required until that row is
     * picked.
     */
    private boolean otherPlaceChosen;

    public SubscriptionHelpPresenter(SubscriptionHelpView view) {
        this.view = view;
    }

    /**
     * Each row is compared with the clicked view by identity, so exactly one row ends up checked.
     * A click from a view that is none of the three unchecks all of them.
     */
    public void handleHowHelpRadioGroup(CustomRadioButton first, CustomRadioButton second, CustomRadioButton third, View clicked) {
        first.radioButton.setChecked(clicked == first);
        second.radioButton.setChecked(clicked == second);
        third.radioButton.setChecked(clicked == third);
        validateForm();
    }

    public void handleWhereBuyRadioGroup(CustomRadioButton website, CustomRadioButton app, CustomRadioButtonEdit other, View clicked) {
        website.radioButton.setChecked(clicked == website);
        app.radioButton.setChecked(clicked == app);
        other.radioButton.setChecked(clicked == other);
        otherPlaceChosen = clicked == other;
        // The radio was checked just above, and CustomRadioButtonEdit clicks itself on focus only
        // while its radio is unchecked. So this focus request does not cause another click.
        if (otherPlaceChosen) other.edtHelpOption.requestFocus();
        validateForm();
    }

    /** Re-checks the form after any change. */
    public void validateForm() {
        // Example: "other" is picked and "  " is typed. The text trims to empty, so the error
        // shows and the button is disabled. With the website or app row picked, the place is never
        // missing.
        boolean placeMissing = otherPlaceChosen && view.getWhereBuyMessage().trim().isEmpty();
        view.setErrorMessage(placeMissing);
        // Sending needs a non-blank message and, when "other" is picked, a non-blank place. The
        // how-help answer is not checked here.
        if (!placeMissing && !view.getMessage().trim().isEmpty()) {
            view.enableSendEmailButton();
        } else {
            view.disableSendEmailButton();
        }
    }
}
