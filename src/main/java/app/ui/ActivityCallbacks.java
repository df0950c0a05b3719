/*
 * Gathers Hilt's activity-retained component, activity component builder entry point and retained
 * lifecycle entry point into one abstract type that adds no members.
 */
package app.ui;

public abstract class ActivityCallbacks implements dagger.hilt.android.components.ActivityRetainedComponent,
        dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
