package app.ui;

/**
 * One type that carries every injector interface, so a single component can inject all activities.
 */
public abstract class AppInjectorBase implements AccountInfoActivityInjector, AddedExternalPlayerInjector, BackUpInjector,
        ActivityAttachInjector, ClearInjector, DashboardInjector, EditProfileInjector, EnterInjector,
        ImportActivityInjector, M3uLoginInjector, MovieDetailInjector, MultiUserInjector, ParentalControlInjector,
        PlayExternalPlayerInjector, SearchInjector, SeriesDetailInjector, SettingInjector,
        ShowExternalPlayerListInjector, StreamActivityInjector, z3.PlayerActivityInjector, z3.StreamPlayerInjector,
        a4.LauncherInjector, a4.StartupInjector, sa.a_2.a_3, dagger.hilt.android.internal.managers.f_2.a_2, ua.a_2 {
}
