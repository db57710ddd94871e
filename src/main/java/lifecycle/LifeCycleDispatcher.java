/*
 * Keeps a list of lifecycle listeners and forwards activity pause and resume calls to each of them
 * in the order they were added.
 */
package lifecycle;

import com.valsafen.android.internal.util.lifecycle.LifeCycleListener;

import java.util.ArrayList;

public class LifeCycleDispatcher {

    private ArrayList<LifeCycleListener> listeners = new ArrayList<>();

    public void addListener(LifeCycleListener listener) {
        // Adding a listener that is already present is ignored, so each one is notified once per
        // call.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void onPause() {
        for (LifeCycleListener l : listeners) {
            l.onTPVActivityPause();
        }
    }

    public void onResume() {
        for (LifeCycleListener l : listeners) {
            l.onTPVActivityResume();
        }
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    public void removeListener(LifeCycleListener listener) {
        listeners.remove(listener);
    }
}
