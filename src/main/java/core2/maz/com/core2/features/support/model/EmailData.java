/*
 * Holds the parts of a help email exactly as they are given, without any checks.
 * HelpUtils.sendEmail reads the subject and the joined body from it.
 */
package core2.maz.com.core2.features.support.model;

/**
 * A help email: its subject, the user's message, and the two answered questions with their labels.
 */
public class EmailData {
    private final String subject;
    private final String message;
    private final String howHelpLabel;
    private final String howHelp;
    private final String whereBuyLabel;
    private final String whereBuy;

    public EmailData(String subject, String message, String howHelpLabel, String howHelp, String whereBuyLabel, String whereBuy) {
        this.subject = subject;
        this.message = message;
        this.howHelpLabel = howHelpLabel;
        this.howHelp = howHelp;
        this.whereBuyLabel = whereBuyLabel;
        this.whereBuy = whereBuy;
    }

    public String getSubject() {
        return subject;
    }

    /** The mail's text: both answers, then the message. */
    public String getBody() {
        // Example: labels "Help" and "Bought", answers "Login" and "App", message "Hi" give "Help:
        // Login\nBought: App\n\nHi". A null part appears as the text "null", since Java string
        // joining prints it that way.
        return howHelpLabel + ": " + howHelp + "\n" + whereBuyLabel + ": " + whereBuy + "\n\n" + message;
    }
}
