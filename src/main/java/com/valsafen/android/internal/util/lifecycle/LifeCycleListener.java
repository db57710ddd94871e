/*
 * Implementers get no arguments, so any state they need must be held by themselves.
 */
package com.valsafen.android.internal.util.lifecycle;

/**
 * Told when the activity holding the player view pauses and resumes.
 */
public interface LifeCycleListener {
    void onTPVActivityPause();

    void onTPVActivityResume();
}
