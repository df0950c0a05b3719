package app.ui;

import android.app.Activity;

import ra.a_2;

/**
 * Holds the components for an activity; activity starts null and is set by its user.
 */
public final class ActivityHolder implements a_2 {
    public final SingletonCImpl component;
    public final ActivityRetainedComponentImpl module;
    public Activity activity;
    /**
     * The third argument is accepted but never stored.
     */
    public ActivityHolder(SingletonCImpl innerComponent, ActivityRetainedComponentImpl innerModule, NoOpCastCallback innerUnusedClientLog) {
        this.component = innerComponent;
        this.module = innerModule;
    }
}
