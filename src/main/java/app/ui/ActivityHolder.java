/*
 * Builder that stores the activity to inject and then creates an ActivityInjector from the saved
 * singleton and retained components. The marker argument is ignored. activity(...) must be called
 * before build(), or null is passed on.
 */
package app.ui;

import android.app.Activity;

import dagger.hilt.android.internal.builders.ActivityComponentBuilder;

public final class ActivityHolder implements ActivityComponentBuilder {
    public final SingletonCImpl component;
    public final ActivityRetainedComponentImpl module;
    public Activity activity;
    public ActivityHolder(SingletonCImpl innerComponent, ActivityRetainedComponentImpl innerModule, ConstructorMarker marker) {
        this.component = innerComponent;
        this.module = innerModule;
    }

    @Override
    public ActivityHolder activity(Activity activity) {
        this.activity = activity;
        return this;
    }

    @Override
    public ActivityInjector build() {
        return new ActivityInjector(component, module, activity);
    }
}
