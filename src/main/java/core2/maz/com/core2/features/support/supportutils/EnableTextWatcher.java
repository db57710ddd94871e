/*
 * Passes every finished edit in the help form's text fields on to
 * SubscriptionHelpPresenter.validateForm. This keeps the error state and the send button in step
 * with typing as well as with radio clicks.
 */
package core2.maz.com.core2.features.support.supportutils;

import android.text.Editable;
import android.text.TextWatcher;

import core2.maz.com.core2.features.support.presenter.SubscriptionHelpPresenter;

/**
 * Re-checks the help form whenever one of its texts changes.
 */
public class EnableTextWatcher implements TextWatcher {
    private final SubscriptionHelpPresenter presenter;

    public EnableTextWatcher(SubscriptionHelpPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The form is checked once the change is applied.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The form is checked once the change is applied.
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A watcher built with a null presenter ignores edits.
        if (presenter != null) presenter.validateForm();
    }
}
