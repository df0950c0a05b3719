/*
 * Abstract type that joins every activity injector contract, the Hilt view-model and fragment
 * entry points, and the activity component marker, so one component object can satisfy each
 * injector cast the activities make.
 */
package app.ui;

/**
 * Declares no members of its own; concrete subclasses must implement every inherited method.
 */
public abstract class AppInjectorBase implements AccountInfoActivityInjector, AddedExternalPlayerInjector, BackUpInjector2,
        ActivityAttachInjector, ClearListener, DashboardInjector, EditProfileInjector, EnterInjector,
        ImportActivityInjector, M3uLoginInjector, MovieDetailInjector, MultiUserInjector, ParentalControlInjector,
        ImportM3uCallback, ImportEpgCallback, SeriesDetailInjector2, PlayerSelectionCallback,
        ExternalPlayerListInjector, StreamActivityInjector, z3.PlayerActivityInjector, z3.StreamPlayerInjector,
        a4.LauncherInjector, a4.StartupInjector, dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        dagger.hilt.android.components.ActivityComponent, dagger.hilt.internal.GeneratedComponent {
}
