/*
 * Activity-level injection component with one entry point for each activity type. The entry points
 * that have dependencies forward to a private helper that fills fields from the singleton
 * component's providers. createStreamHelper, createPlaylistHelper and createSessionHelper build
 * new objects on each call, so every injection gets fresh helpers wired to shared singleton
 * databases and settings. The component also supplies the view-model factory with a fixed set of
 * view-model class names. It passes itself, through self, to the fragment components it creates.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;

import app.data.ParentalControlDataBase;
import app.data.StreamDataBase;
import app.stream.menu.DialogManager;
import app.stream.menu.SessionHelper;
import app.stream.menu.StreamOptionsMenu;

import com.velbevel.devplayer.activities.AccountInfoActivity;
import com.velbevel.devplayer.activities.AddedExternalPlayerActivity;
import com.velbevel.devplayer.activities.BackUpActivity;
import com.velbevel.devplayer.activities.ClearActivity;
import com.velbevel.devplayer.activities.DashboardActivity;
import com.velbevel.devplayer.activities.EditProfileActivity;
import com.velbevel.devplayer.activities.EnterActivity;
import com.velbevel.devplayer.activities.ImportActivity;
import com.velbevel.devplayer.activities.ImportEPGActivity;
import com.velbevel.devplayer.activities.ImportM3uActivity;
import com.velbevel.devplayer.activities.M3uLoginActivity;
import com.velbevel.devplayer.activities.MovieDetailActivity;
import com.velbevel.devplayer.activities.MultiUserActivity;
import com.velbevel.devplayer.activities.ParentalControlActivity;
import com.velbevel.devplayer.activities.PlayerSelectionActivity;
import com.velbevel.devplayer.activities.SeriesDetailActivity;
import com.velbevel.devplayer.activities.ShowExternalPlayerListActivity;
import com.velbevel.devplayer.activities.StreamActivity;
import com.velbevel.devplayer.player.StreamLivePlayerActivity;
import com.velbevel.devplayer.player.StreamPlayerActivity;
import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity;
import com.velbevel.devplayer.player.myplayer.activities.MyMoviePlayerActivity;

import com.google.common.collect.ImmutableSet;

import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;

import java.util.Objects;

import w3.ErrorMapper;

public final class ActivityInjector extends AppInjectorBase {
    public final SingletonCImpl singletonComponent;
    public final ActivityRetainedComponentImpl activityRetainedComponent;
    /**
     * Always this; handed to fragment components so they use this activity component as their
     * parent.
     */
    public final ActivityInjector self;

    /**
     * activityParam is not kept; nothing here depends on the particular activity instance.
     */
    public ActivityInjector(SingletonCImpl singletonComponent, ActivityRetainedComponentImpl activityRetainedComponent, Activity activityParam) {
        this.self = this;
        this.singletonComponent = singletonComponent;
        this.activityRetainedComponent = activityRetainedComponent;
    }

    private StreamActivity injectStreamActivity2(StreamActivity arg0) {
        createPlaylistHelper();
        // The new StreamOptionsMenu builds its own SessionHelper and DialogManager; it does not
        // share them with other helpers.
        arg0.popUpHelper = createStreamHelper();
        return arg0;
    }

    private ParentalControlActivity injectParentalControlActivity2(ParentalControlActivity arg0) {
        // parentalDbProvider supplies the ParentalControlDataBase that both this screen and the
        // live players receive.
        arg0.parentalControlDataBase = singletonComponent.parentalDbProvider.get();
        return arg0;
    }

    private DashboardActivity injectDashboardActivity2(DashboardActivity arg0) {
        // The dashboard's recentWatchDataBase comes from parentalLockProvider, the same provider
        // that feeds StreamOptionsMenu's third argument.
        arg0.recentWatchDataBase = singletonComponent.parentalLockProvider.get();
        return arg0;
    }

    private AddedExternalPlayerActivity injectAddedExternalPlayerActivity2(AddedExternalPlayerActivity arg0) {
        // The three external-player screens all take externalPlayerDataBase from cacheDbProvider.
        arg0.externalPlayerDataBase = singletonComponent.cacheDbProvider.get();
        return arg0;
    }

    private ShowExternalPlayerListActivity injectShowExternalPlayerListActivity2(ShowExternalPlayerListActivity arg0) {
        arg0.externalPlayerDataBase = singletonComponent.cacheDbProvider.get();
        return arg0;
    }

    private PlayerSelectionActivity injectPlayerSelectionActivity2(PlayerSelectionActivity arg0) {
        arg0.externalPlayerDataBase = singletonComponent.cacheDbProvider.get();
        return arg0;
    }

    private StreamLivePlayerActivity injectStreamLivePlayerActivity2(StreamLivePlayerActivity arg0) {
        // In every activity that receives one here, streamDataBase comes from
        // parentalFilterProvider.
        arg0.streamDataBase = singletonComponent.parentalFilterProvider.get();
        arg0.parentalControlDataBase = singletonComponent.parentalDbProvider.get();
        return arg0;
    }

    private IJKLivePlayerActivity injectIJKLivePlayerActivity2(IJKLivePlayerActivity arg0) {
        // The SessionHelper built here is not assigned to the activity; only the two database
        // fields are set.
        createSessionHelper();
        arg0.streamDataBase = singletonComponent.parentalFilterProvider.get();
        arg0.parentalControlDataBase = singletonComponent.parentalDbProvider.get();
        return arg0;
    }

    private StreamPlayerActivity injectStreamPlayerActivity2(StreamPlayerActivity instance) {
        // The provider's get() runs, but no field of the activity is set.
        StreamDataBase sDB = singletonComponent.parentalFilterProvider.get();
        return instance;
    }

    private SeriesDetailActivity injectSeriesDetailActivity2(SeriesDetailActivity instance) {
        // dialogManager is set before createStreamHelper runs; the menu built afterwards is not
        // assigned.
        instance.dialogManager = createPlaylistHelper();
        createStreamHelper();
        return instance;
    }

    private MovieDetailActivity injectMovieDetailActivity2(MovieDetailActivity instance) {
        // popUpHelper and dialogManager get separate objects, so the DialogManager inside the menu
        // is a different instance from instance.dialogManager.
        instance.popUpHelper = createStreamHelper();
        instance.streamDataBase = singletonComponent.parentalFilterProvider.get();
        ParentalControlDataBase parentalDb = singletonComponent.parentalDbProvider.get();
        instance.dialogManager = createPlaylistHelper();
        return instance;
    }

    private MyMoviePlayerActivity injectMyMoviePlayerActivity2(MyMoviePlayerActivity instance) {
        instance.streamDataBase = singletonComponent.parentalFilterProvider.get();
        return instance;
    }

    /**
     * Each call builds a new menu from these arguments in order: cache, parental filter and
     * parental lock databases, a new SessionHelper, a new DialogManager, and the settings
     * repository.
     */
    public final StreamOptionsMenu createStreamHelper() {
        return new StreamOptionsMenu(singletonComponent.cacheDbProvider.get(), singletonComponent.parentalFilterProvider.get(), singletonComponent.parentalLockProvider.get(), createSessionHelper(), createPlaylistHelper(), singletonComponent.settingsRepoProvider.get());
    }

    /**
     * A new DialogManager on each call, wired to the parental-filter database and the settings
     * repository.
     */
    public final DialogManager createPlaylistHelper() {
        return new DialogManager(singletonComponent.parentalFilterProvider.get(), singletonComponent.settingsRepoProvider.get());
    }

    public final SessionHelper createSessionHelper() {
        // A new ErrorMapper is made for every SessionHelper; the other two arguments come from
        // singleton providers.
        return new SessionHelper(singletonComponent.userPrefsProvider.get(), new ErrorMapper(), singletonComponent.settingsRepoProvider.get());
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // The application comes from the context module; if it is null, the next line fails at
        // once with that message.
        Application application = ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponent.applicationContextModule);
        Objects.requireNonNull(application, "Cannot return null from a non-@Nullable @Provides method");
        String[] lastKeys = {"com.velbevel.devplayer.viewmodels.MultiUserViewModel",
                "com.velbevel.devplayer.viewmodels.PlayerViewModel",
                "com.velbevel.devplayer.viewmodels.StreamAdapterViewModel",
                "com.velbevel.devplayer.viewmodels.StreamCatViewModel"};
        // Ten slots: six filled directly and four copied from lastKeys.
        String[] keys = new String[10];
        keys[0] = "com.velbevel.devplayer.viewmodels.AutoPlayViewModel";
        keys[1] = "com.velbevel.devplayer.viewmodels.BackUpViewModel";
        keys[2] = "com.velbevel.devplayer.viewmodels.EditProfileViewModel";
        keys[3] = "com.velbevel.devplayer.viewmodels.ImportViewModel";
        keys[4] = "com.velbevel.devplayer.viewmodels.LogViewModel";
        keys[5] = "com.velbevel.devplayer.viewmodels.MovieSeriesViewModel";
        System.arraycopy(lastKeys, 0, keys, 6, 4);
        // ImmutableSet keeps the ten names in insertion order and would drop duplicates. Hilt's
        // default factory builds view models through the view-model component only for classes
        // named in this set.
        ImmutableSet<String> viewModelKeys = ImmutableSet.copyOf(keys);
        // A new view-model component on each call, sharing this activity's singleton and retained
        // components.
        ViewModelCImpl viewModelComponent = new ViewModelCImpl(singletonComponent, activityRetainedComponent, null);
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(application, viewModelKeys, viewModelComponent);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
        // Each call returns a new builder whose fragments get this activity component as their
        // parent.
        return new FragmentComponentImpl(singletonComponent, activityRetainedComponent, self, null);
    }

    /**
     * Activities whose entry point is empty, like this one, get no fields from this component.
     */
    @Override
    public void inject(M3uLoginActivity arg0) {
    }

    /**
     * Reached from BaseDaggerActivity.injectIfNeeded; nothing is set on the activity.
     */
    @Override
    public void attach(FullScreenActivity arg0) {
    }

    @Override
    public void inject(AccountInfoActivity arg0) {
    }

    @Override
    public void inject(DashboardActivity arg0) {
        injectDashboardActivity2(arg0);
    }

    @Override
    public void inject(ShowExternalPlayerListActivity arg0) {
        injectShowExternalPlayerListActivity2(arg0);
    }

    @Override
    public void inject(AddedExternalPlayerActivity arg0) {
        injectAddedExternalPlayerActivity2(arg0);
    }

    @Override
    public void onImportM3u(ImportM3uActivity arg0) {
    }

    /**
     * Despite its name, this is an injection entry point: it fills externalPlayerDataBase.
     */
    @Override
    public void onPlayerSelected(PlayerSelectionActivity arg0) {
        injectPlayerSelectionActivity2(arg0);
    }

    @Override
    public void inject(ImportActivity arg0) {
    }

    @Override
    public void onImportEpg(ImportEPGActivity arg0) {
    }

    @Override
    public void inject(StreamActivity arg0) {
        injectStreamActivity2(arg0);
    }

    @Override
    public void inject(BackUpActivity arg0) {
    }

    @Override
    public void inject(ParentalControlActivity arg0) {
        injectParentalControlActivity2(arg0);
    }

    @Override
    public void injectSeriesDetailActivity(SeriesDetailActivity arg0) {
        injectSeriesDetailActivity2(arg0);
    }

    @Override
    public void inject(MultiUserActivity arg0) {
    }

    @Override
    public void injectMyMoviePlayerActivity(MyMoviePlayerActivity arg0) {
        injectMyMoviePlayerActivity2(arg0);
    }

    @Override
    public void inject(EditProfileActivity arg0) {
    }

    @Override
    public void inject(MovieDetailActivity arg0) {
        injectMovieDetailActivity2(arg0);
    }

    @Override
    public void onClearRequested(ClearActivity arg0) {
    }

    @Override
    public void injectStreamLivePlayerActivity(StreamLivePlayerActivity arg0) {
        injectStreamLivePlayerActivity2(arg0);
    }

    @Override
    public void inject(EnterActivity arg0) {
    }

    @Override
    public void injectIJKLivePlayerActivity(IJKLivePlayerActivity arg0) {
        injectIJKLivePlayerActivity2(arg0);
    }

    @Override
    public void injectStreamPlayerActivity(StreamPlayerActivity arg0) {
        injectStreamPlayerActivity2(arg0);
    }
}
