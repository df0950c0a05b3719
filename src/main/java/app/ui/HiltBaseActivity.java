package app.ui;

import component.ComponentHolder;
import factory.ContextUtils;

/**
 * Marker base type that combines the injector and component-holder contracts for activities.
 */
public abstract class HiltBaseActivity implements AppActivityInjector, ContextUtils.ActivityEntry,
        dagger.hilt.android.internal.managers.c_2.a_2, ComponentHolder {
}
