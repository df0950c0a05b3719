/*
 * Supplies the app's Hilt view models. The constructor creates one SwitchingProvider per view
 * model, each tagged with an id from 0 to 9, and getHiltViewModelMap exposes them keyed by view
 * model class name. When a provider's get runs, its id selects which view model to construct. It
 * pulls singleton-scoped dependencies from the shared singleton component and builds fresh
 * helpers, such as DataMapper and the two repository bundles, on each call. Several view models
 * share the two static bundle methods, so a change to either reaches every view model that uses
 * it.
 */
package app.ui;

import com.velbevel.devplayer.viewmodels.AutoPlayViewModel;
import com.velbevel.devplayer.viewmodels.BackUpViewModel;
import com.velbevel.devplayer.viewmodels.EditProfileViewModel;
import com.velbevel.devplayer.viewmodels.ImportViewModel;
import com.velbevel.devplayer.viewmodels.LogViewModel;
import com.velbevel.devplayer.viewmodels.MovieSeriesViewModel;
import com.velbevel.devplayer.viewmodels.MultiUserViewModel;
import com.velbevel.devplayer.viewmodels.PlayerViewModel;
import com.velbevel.devplayer.viewmodels.StreamAdapterViewModel;
import com.velbevel.devplayer.viewmodels.StreamCatViewModel;

import app.converter.DataConverter;
import app.mapper.DataMapper;
import app.network.NetworkHelper;
import repository.BackupRepository;
import repository.MovieSeriesRepository;
import repository.SeriesSettings;
import app.stream.menu.BackupHelper;
import app.stream.menu.DataStoreHelper;
import app.stream.menu.DialogManager;
import app.stream.menu.StreamHelper;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import javax.inject.Provider;

public final class ViewModelFactory extends HiltBaseFragment {
    /**
     * Refers to this same object and is what each provider receives as its factory owner.
     */
    public final ViewModelFactory self;
    /**
     * The same component is also passed to every SwitchingProvider, so both references reach the
     * same providers.
     */
    public final SingletonCImpl singletonComponent;
    public final ActivityRetainedComponentImpl activityComponent;
    public Provider<AutoPlayViewModel> autoPlayProvider;
    public Provider<BackUpViewModel> backUpProvider;
    public Provider<EditProfileViewModel> editProfileProvider;
    public Provider<ImportViewModel> importProvider;
    public Provider<LogViewModel> logProvider;
    public Provider<MovieSeriesViewModel> movieSeriesProvider;
    public Provider<MultiUserViewModel> multiUserProvider;
    public Provider<PlayerViewModel> playerProvider;
    public Provider<StreamAdapterViewModel> streamAdapterProvider;
    public Provider<StreamCatViewModel> streamCatProvider;

    public ViewModelFactory(SingletonCImpl singletonComponent, ActivityRetainedComponentImpl activityComponent, SavedStateHandle savedStateHandle, ConstructorMarker marker) {
        this.self = this;
        this.singletonComponent = singletonComponent;
        this.activityComponent = activityComponent;
        // Each id here must match the case in SwitchingProvider.get that builds this field's type.
        // Giving autoPlayProvider id 1 would hand out a BackUpViewModel, failing with
        // ClassCastException where it is used.
        autoPlayProvider = new SwitchingProvider(singletonComponent, activityComponent, self, 0);
        backUpProvider = new SwitchingProvider(singletonComponent, activityComponent, self, 1);
        editProfileProvider = new SwitchingProvider(singletonComponent, activityComponent, self, 2);
        importProvider = new SwitchingProvider(singletonComponent, activityComponent, self, 3);
        logProvider = new SwitchingProvider(singletonComponent, activityComponent, self, 4);
        movieSeriesProvider = new SwitchingProvider(singletonComponent, activityComponent, self, 5);
        multiUserProvider = new SwitchingProvider(singletonComponent, activityComponent, self, 6);
        playerProvider = new SwitchingProvider(singletonComponent, activityComponent, self, 7);
        streamAdapterProvider = new SwitchingProvider(singletonComponent, activityComponent, self, 8);
        streamCatProvider = new SwitchingProvider(singletonComponent, activityComponent, self, 9);
    }

    /**
     * Builds a new SeriesSettings on each call from the parental filter, lock and database
     * providers and the user preferences, plus a StreamHelper and two separate DataMapper
     * instances. User preferences are fetched twice, once for SeriesSettings and once for
     * StreamHelper.
     */
    public static SeriesSettings createRepositoryBundle(ViewModelFactory factory) {
        return new SeriesSettings(
            factory.singletonComponent.parentalFilterProvider.get(),
            factory.singletonComponent.parentalLockProvider.get(),
            factory.singletonComponent.parentalDbProvider.get(),
            factory.singletonComponent.userPrefsProvider.get(),
            new StreamHelper(factory.singletonComponent.userPrefsProvider.get(),
                    new DataMapper(),
                    factory.singletonComponent.settingsRepoProvider.get()),
            new DataMapper()
        );
    }

    /**
     * Builds a new MovieSeriesRepository on each call, with a fresh HTTP client from the singleton
     * component and network and data-store helpers wrapped around singleton-provided settings and
     * data store.
     */
    public static MovieSeriesRepository createSecondaryRepositoryBundle(ViewModelFactory factory) {
        return new MovieSeriesRepository(
            new DataConverter(),
            new DataMapper(),
            factory.singletonComponent.createHttpClient(),
            new NetworkHelper(factory.singletonComponent.settingsRepoProvider.get()),
            new DataStoreHelper(factory.singletonComponent.dataStoreProvider.get())
        );
    }

    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
        // The expected size of 10 matches the ten entries put below.
        ImmutableMap.Builder builder = ImmutableMap.builderWithExpectedSize(10);
        // Keys are the fully qualified view model class names; a key that differs from its class's
        // name leaves that view model unreachable through this map.
        builder.put("com.velbevel.devplayer.viewmodels.AutoPlayViewModel", autoPlayProvider);
        builder.put("com.velbevel.devplayer.viewmodels.BackUpViewModel", backUpProvider);
        builder.put("com.velbevel.devplayer.viewmodels.EditProfileViewModel", editProfileProvider);
        builder.put("com.velbevel.devplayer.viewmodels.ImportViewModel", importProvider);
        builder.put("com.velbevel.devplayer.viewmodels.LogViewModel", logProvider);
        builder.put("com.velbevel.devplayer.viewmodels.MovieSeriesViewModel", movieSeriesProvider);
        builder.put("com.velbevel.devplayer.viewmodels.MultiUserViewModel", multiUserProvider);
        builder.put("com.velbevel.devplayer.viewmodels.PlayerViewModel", playerProvider);
        builder.put("com.velbevel.devplayer.viewmodels.StreamAdapterViewModel", streamAdapterProvider);
        builder.put("com.velbevel.devplayer.viewmodels.StreamCatViewModel", streamCatProvider);
        // A key added twice is rejected rather than overwritten.
        return builder.build();
    }

    /**
     * Provider whose id, fixed at construction, decides which view model get builds; ten instances
     * share this one class.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
        public final SingletonCImpl singletonComponent;
        public final ViewModelFactory factoryOwner;
        /**
         * Valid ids are 0 to 9; any other value, such as 10, makes get throw AssertionError.
         */
        public final int id;

        public SwitchingProvider(SingletonCImpl singletonComponent, ActivityRetainedComponentImpl activityComponent, ViewModelFactory factoryOwner, int id) {
            this.singletonComponent = singletonComponent;
            this.factoryOwner = factoryOwner;
            this.id = id;
        }

        @Override
        public T get() {
            // No instance is cached here: every get call constructs a new view model and new
            // dependencies, so repeated calls return different objects.
            switch (id) {
                case 0:
                    // The AutoPlay and StreamAdapter view models take no dependencies.
                    return (T) new AutoPlayViewModel();
                case 1:
                    // Backup combines a repository built from the parental, data-store and
                    // cache-database providers with the settings repository and the application
                    // context's ContentResolver.
                    return (T) new BackUpViewModel(
                        new BackupRepository(
                            this.factoryOwner.singletonComponent.parentalFilterProvider.get(),
                            this.factoryOwner.singletonComponent.parentalLockProvider.get(),
                            this.factoryOwner.singletonComponent.parentalDbProvider.get(),
                            this.factoryOwner.singletonComponent.dataStoreProvider.get(),
                            this.factoryOwner.singletonComponent.cacheDbProvider.get(),
                            new DataMapper(),
                            new BackupHelper()
                        ),
                        this.singletonComponent.settingsRepoProvider.get(),
                        dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(this.factoryOwner.singletonComponent.applicationContextModule).getContentResolver()
                    );
                case 2:
                    // The EditProfile, Log and MultiUser view models each get their user
                    // repository from SingletonCImpl.createUserRepository.
                    return (T) new EditProfileViewModel(SingletonCImpl.createUserRepository(singletonComponent));
                case 3:
                    // ImportViewModel and PlayerViewModel take the series settings bundle first,
                    // while MovieSeriesViewModel takes the two bundles the other way round; the
                    // argument order must follow each constructor.
                    return (T) new ImportViewModel(
                        ViewModelFactory.createRepositoryBundle(this.factoryOwner),
                        ViewModelFactory.createSecondaryRepositoryBundle(this.factoryOwner),
                        this.singletonComponent.settingsRepoProvider.get()
                    );
                case 4:
                    return (T) new LogViewModel(
                        SingletonCImpl.createUserRepository(singletonComponent),
                        this.singletonComponent.settingsRepoProvider.get()
                    );
                case 5:
                    return (T) new MovieSeriesViewModel(
                        ViewModelFactory.createSecondaryRepositoryBundle(this.factoryOwner),
                        ViewModelFactory.createRepositoryBundle(this.factoryOwner),
                        this.singletonComponent.settingsRepoProvider.get()
                    );
                case 6:
                    return (T) new MultiUserViewModel(
                        SingletonCImpl.createUserRepository(singletonComponent),
                        this.singletonComponent.settingsRepoProvider.get()
                    );
                case 7:
                    return (T) new PlayerViewModel(
                        ViewModelFactory.createRepositoryBundle(this.factoryOwner),
                        ViewModelFactory.createSecondaryRepositoryBundle(this.factoryOwner),
                        this.singletonComponent.settingsRepoProvider.get()
                    );
                case 8:
                    return (T) new StreamAdapterViewModel();
                case 9:
                    // StreamCat is the only view model given a DialogManager, built from the
                    // parental filter and the settings repository.
                    return (T) new StreamCatViewModel(
                        ViewModelFactory.createRepositoryBundle(this.factoryOwner),
                        this.singletonComponent.settingsRepoProvider.get(),
                        new DialogManager(
                            this.factoryOwner.singletonComponent.parentalFilterProvider.get(),
                            this.factoryOwner.singletonComponent.settingsRepoProvider.get()
                        )
                    );
                default:
                    throw new AssertionError(id);
            }
        }
    }
}
