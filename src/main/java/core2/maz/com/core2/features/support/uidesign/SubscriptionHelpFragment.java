/*
 * Builds the subscription-help support form and sends its contents as an email. The layout has two
 * groups of custom radio rows: what help is needed, and where the subscription was bought, whose
 * last row takes typed text. It also has a message box and a send button. Views are bound in
 * onCreateView, and onActivityCreated then creates the presenter, checks default rows, routes
 * clicks to onClick and attaches text watchers that report edits to the presenter. The presenter
 * resolves each radio group and switches the button through the enable/disable callbacks. On send,
 * the checked labels and the message go into an EmailData that HelpUtils sends to the configured
 * feedback address.
 */
package core2.maz.com.core2.features.support.uidesign;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.features.support.model.EmailData;
import core2.maz.com.core2.features.support.presenter.SubscriptionHelpPresenter;
import core2.maz.com.core2.features.support.supportutils.EnableTextWatcher;
import core2.maz.com.core2.features.support.supportutils.HelpUtils;
import core2.maz.com.core2.features.support.view.SubscriptionHelpView;

/**
 * A simple {@link Fragment} subclass.
 */
@SuppressWarnings("SpellCheckingInspection")
public class SubscriptionHelpFragment extends Fragment implements SubscriptionHelpView, View.OnClickListener {

    /**
     * First row of the how-help group; getHowHelpMessage checks this row, crForgotCredentials and
     * crCancelSubscription in that order and returns the first checked label.
     */
    @BindView(R.id.crCannotAccessLocked)
    CustomRadioButton crCannotAccessLocked;

    @BindView(R.id.crForgotCredentials)
    CustomRadioButton crForgotCredentials;

    @BindView(R.id.crCancelSubscription)
    CustomRadioButton crCancelSubscription;

    /**
     * Rows of the where-bought group, with crApp and crOther; this one is checked by default.
     */
    @BindView(R.id.crWebsite)
    CustomRadioButton crWebsite;

    @BindView(R.id.crApp)
    CustomRadioButton crApp;

    /**
     * getWhereBuyMessage returns this row's typed text, not a fixed label.
     */
    @BindView(R.id.crOther)
    CustomRadioButtonEdit crOther;

    @BindView(R.id.edtMessage)
    EditText edtMessage;

    /**
     * setErrorMessage shows or clears its error, and a text watcher reports its edits to the
     * presenter.
     */
    @BindView(R.id.edtHelpOption)
    EditText edtHelpOption;

    @BindView(R.id.sendEmailButton)
    Button sendEmailButton;

    /**
     * Null until onActivityCreated; the watchers and onClick both depend on it.
     */
    private SubscriptionHelpPresenter subscriptionPresenter;

    public SubscriptionHelpFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_sub_help, container, false);
        // Binding must happen here, because initializeView, run later, uses every bound view.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before initializeView because setTextWatcherListener hands it to each watcher.
        subscriptionPresenter = new SubscriptionHelpPresenter(this);
        initializeView();
    }

    private void initializeView() {
        // Each group starts with its first row checked, so both getters return a label even if the
        // user changes nothing.
        crCannotAccessLocked.radioButton.setChecked(true);
        crWebsite.radioButton.setChecked(true);

        // All six rows and the button share onClick, which dispatches by view id.
        crCannotAccessLocked.setOnClickListener(this);
        crForgotCredentials.setOnClickListener(this);
        crCancelSubscription.setOnClickListener(this);
        crWebsite.setOnClickListener(this);
        crApp.setOnClickListener(this);
        crOther.setOnClickListener(this);
        sendEmailButton.setOnClickListener(this);

        makeEditTextScrollable();

        setTextWatcherListener();

        // The button starts disabled; enableSendEmailButton is the view callback that turns it
        // back on.
        disableSendEmailButton();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void makeEditTextScrollable() {
        // Setting on Touch Listener for handling the touch inside ScrollView
        edtMessage.setOnTouchListener((view, event) -> {
            // Disallow the touch request for parent scroll on touch of child view
            view.getParent().requestDisallowInterceptTouchEvent(true);
            // ACTION_MASK strips the pointer-index bits so multi-touch events still compare
            // correctly; on lift the parent ScrollView may intercept again.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
            // Returning false leaves the event to the EditText's own scrolling and cursor
            // handling.
            return false;
        });
    }

    private void setTextWatcherListener() {
        // Each field gets its own watcher instance, both reporting to the same presenter.
        edtHelpOption.addTextChangedListener(new EnableTextWatcher(subscriptionPresenter));
        edtMessage.addTextChangedListener(new EnableTextWatcher(subscriptionPresenter));
    }

    @Override
    public String getHowHelpMessage() {
        // Returns an empty string when no row is checked or the rows are not bound.
        if (crCannotAccessLocked != null &&
                crCannotAccessLocked.radioButton.isChecked())
            return crCannotAccessLocked.tvHelpOption.getText().toString();
        else if (crForgotCredentials != null &&
                crForgotCredentials.radioButton.isChecked())
            return crForgotCredentials.tvHelpOption.getText().toString();
        else if (crCancelSubscription != null &&
                crCancelSubscription.radioButton.isChecked())
            return crCancelSubscription.tvHelpOption.getText().toString();
        else
            return "";
    }

    @Override
    public String getWhereBuyMessage() {
        // Same first-checked-wins order as getHowHelpMessage, ending with crOther's typed text.
        if (crWebsite != null &&
                crWebsite.radioButton.isChecked())
            return crWebsite.tvHelpOption.getText().toString();
        else if (crApp != null &&
                crApp.radioButton.isChecked())
            return crApp.tvHelpOption.getText().toString();
        else if (crOther != null &&
                crOther.radioButton.isChecked())
            return crOther.edtHelpOption.getText().toString();
        else
            return "";
    }

    @Override
    public String getMessage() {
        return edtMessage.getText().toString();
    }

    @Override
    public void setErrorMessage(boolean setError) {
        // true shows the where-purchased prompt on edtHelpOption; false clears any shown error.
        if (setError)
            edtHelpOption.setError(getString(R.string.txt_enter_where_purchased));
        else
            edtHelpOption.setError(null);
    }

    @Override
    public void disableSendEmailButton() {
        // Skipped while detached, since HelpUtils needs the activity.
        if (getActivity() != null)
            HelpUtils.disableSendEmailBtn(sendEmailButton, getActivity());
    }

    @Override
    public void enableSendEmailButton() {
        if (getActivity() != null)
            HelpUtils.enableSendEmailBtn(sendEmailButton, getActivity());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.crCannotAccessLocked:
            case R.id.crForgotCredentials:
            case R.id.crCancelSubscription:
                // The presenter gets all three rows plus the clicked view so it can decide which
                // one stays checked.
                subscriptionPresenter.handleHowHelpRadioGroup(crCannotAccessLocked, crForgotCredentials,
                        crCancelSubscription, view);
                break;

            case R.id.crWebsite:
            case R.id.crApp:
            case R.id.crOther:
                subscriptionPresenter.handleWhereBuyRadioGroup(crWebsite, crApp, crOther, view);
                break;

            case R.id.sendEmailButton:
                // Sends only while the button is enabled and the fragment is attached.
                if (sendEmailButton.isEnabled() && getActivity() != null) {
                    // Built from a header string, the message, then two label/value pairs for the
                    // how-help and where-bought answers.
                    EmailData emailData = new EmailData(getString(R.string.kSubscriptionsHelp), getMessage(),
                            getString(R.string.kHowHelpText), getHowHelpMessage(), getString(R.string.kWhereBuySubscription), getWhereBuyMessage());
                    HelpUtils.sendEmail(getActivity(), emailData, AppConfig.FEEDBACK_EMAIL);
                }
                break;
        }
    }
}
