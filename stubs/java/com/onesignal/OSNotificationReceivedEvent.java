// Stand-in for the OneSignal 4.x push SDK (com.onesignal), which is not served: a notification handed to the app,
// which completes it with the notification OneSignal should still show (null: none).
package com.onesignal;

public class OSNotificationReceivedEvent {
    private final OSNotification notification;
    private boolean completed;
    private OSNotification shown;

    public OSNotificationReceivedEvent(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }

    public synchronized void complete(OSNotification toShow) {
        if (completed) return;
        completed = true;
        // Only recorded: OneSignal would display this notification, which nothing here does.
        shown = toShow;
    }
}
