/*
 * Abstract type combining the app activity injector with Hilt's activity-retained builder entry
 * point and generated-component marker.
 */
package app.ui;

import dagger.hilt.internal.GeneratedComponent;

public abstract class HiltBaseActivity implements AppActivityInjector,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, GeneratedComponent {
}
