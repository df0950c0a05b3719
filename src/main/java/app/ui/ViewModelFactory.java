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
import app.repository.BackupRepository;
import app.repository.MovieSeriesRepository;
import app.repository.SeriesSettings;
import app.stream.menu.BackupHelper;
import app.stream.menu.DataStoreHelper;
import app.stream.menu.DialogManager;
import app.stream.menu.StreamHelper;

import java.util.Arrays;
import java.util.Map;

/**
 * Holds one provider per view model and returns them keyed by class name, the lookup Hilt uses to
 * build view models.
 */
public final class ViewModelFactory extends HiltBaseFragment {
    public final ViewModelFactory self;
    public final SingletonCImpl singletonComponent;
    public final ActivityRetainedComponentImpl activityComponent;
    public ob.a_2<AutoPlayViewModel> autoPlayProvider;
    public ob.a_2<BackUpViewModel> backUpProvider;
    public ob.a_2<EditProfileViewModel> editProfileProvider;
    public ob.a_2<ImportViewModel> importProvider;
    public ob.a_2<LogViewModel> logProvider;
    public ob.a_2<MovieSeriesViewModel> movieSeriesProvider;
    public ob.a_2<MultiUserViewModel> multiUserProvider;
    public ob.a_2<PlayerViewModel> playerProvider;
    public ob.a_2<StreamAdapterViewModel> streamAdapterProvider;
    public ob.a_2<StreamCatViewModel> streamCatProvider;

    /**
     * Each provider is given a fixed id; SwitchingProvider.get uses that id to decide which view
     * model to build.
     */
    public ViewModelFactory(SingletonCImpl singletonComponent, ActivityRetainedComponentImpl activityComponent, androidx.lifecycle.z_2 owner, ComponentAccessTag accessTag) {
        this.self = this;
        this.singletonComponent = singletonComponent;
        this.activityComponent = activityComponent;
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
     * Builds a new bundle on every call; only the providers' own objects may be shared between
     * view models.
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
     * Also creates a new HTTP client through the singleton component each time it is called.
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
    public Map<String, ob.a_2<androidx.lifecycle.c0_2>> a() {
        // The size of 10 must equal the number of entries added below, or the table may be sized
        // wrongly.
        a3.f_2.d(10, "expectedSize");
        o9.d_2.a_2 builder = new o9.d_2.a_2<>(10);
        builder.a("com.velbevel.devplayer.viewmodels.AutoPlayViewModel", autoPlayProvider);
        builder.a("com.velbevel.devplayer.viewmodels.BackUpViewModel", backUpProvider);
        builder.a("com.velbevel.devplayer.viewmodels.EditProfileViewModel", editProfileProvider);
        builder.a("com.velbevel.devplayer.viewmodels.ImportViewModel", importProvider);
        builder.a("com.velbevel.devplayer.viewmodels.LogViewModel", logProvider);
        builder.a("com.velbevel.devplayer.viewmodels.MovieSeriesViewModel", movieSeriesProvider);
        builder.a("com.velbevel.devplayer.viewmodels.MultiUserViewModel", multiUserProvider);
        builder.a("com.velbevel.devplayer.viewmodels.PlayerViewModel", playerProvider);
        builder.a("com.velbevel.devplayer.viewmodels.StreamAdapterViewModel", streamAdapterProvider);
        builder.a("com.velbevel.devplayer.viewmodels.StreamCatViewModel", streamCatProvider);
        // With ten entries the branches for empty and single maps are never taken here.
        int size = builder.b;
        Object[] keysAndValues = builder.a;
        o9.h_2 result;
        if (size == 0) {
            result = (o9.h_2) o9.h_2.g;
        } else if (size == 1) {
            a3.f_2.c(keysAndValues[0], keysAndValues[1]);
            result = new o9.h_2<>(null, keysAndValues, 1);
        } else {
            n9.b_2.c(size, keysAndValues.length >> 1);
            // The table is a power of two, larger than the entry count, so the linear probe always
            // finds a free slot.
            int tableSize = o9.e_2.m(size);
            int mask;
            int[] metadataTable;
            int index = 0;
            if (size == 1) {
                a3.f_2.c(keysAndValues[0], keysAndValues[1]);
                metadataTable = null;
            } else {
                // Open-addressing table over a power-of-two size, probing linearly.
                mask = tableSize - 1;
                metadataTable = new int[tableSize];
                // -1 marks an empty slot, since 0 is a valid key index.
                Arrays.fill(metadataTable, -1);
                while (index < size) {
                    // Keys sit at even indices and their values right after, so entry 3 is key 6
                    // and value 7.
                    int keyOffset = index * 2;
                    int keyIndex = keyOffset + 0;
                    Object key = keysAndValues[keyIndex];
                    Object value = keysAndValues[keyOffset + 1];
                    a3.f_2.c(key, value);
                    int hash = m8.r0_2.b(key.hashCode());
                    // Masking keeps the index inside the table; with a table of 16, a hash of 37
                    // gives slot 5.
                    int tableIndex = hash & mask;
                    while (true) {
                        int existingKeyIndex = metadataTable[tableIndex];
                        if (existingKeyIndex == -1) {
                            metadataTable[tableIndex] = keyIndex;
                            index++;
                            break;
                        } else if (keysAndValues[existingKeyIndex].equals(key)) {
                            // A key added twice is rejected rather than overwritten;
                            // existingKeyIndex ^ 1 finds that key's value.
                            throw new IllegalArgumentException("Multiple entries with same key: " + key + "=" + value + " and " + keysAndValues[existingKeyIndex] + "=" + keysAndValues[existingKeyIndex ^ 1]);
                        } else {
                            // Wraps from the last slot back to 0, so the probe goes around the
                            // whole table.
                            tableIndex = (tableIndex + 1) & mask;
                        }
                    }
                }
            }
            result = new o9.h_2<>(metadataTable, keysAndValues, size);
        }
        return result;
    }

    /**
     * A single provider class that builds any of the view models, chosen by id.
     */
    public static final class SwitchingProvider<T> implements ob.a_2<T> {
        public final SingletonCImpl singletonComponent;
        public final ViewModelFactory factoryOwner;
        public final int id;

        public SwitchingProvider(SingletonCImpl singletonComponent, ActivityRetainedComponentImpl activityComponent, ViewModelFactory factoryOwner, int id) {
            this.singletonComponent = singletonComponent;
            this.factoryOwner = factoryOwner;
            this.id = id;
        }

        @Override
        public T get() {
            // Every call builds a fresh view model along with its dependencies; nothing is cached
            // here.
            switch (id) {
                case 0:
                    return (T) new AutoPlayViewModel();
                case 1:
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
                        q3.a_2.a(this.factoryOwner.singletonComponent.applicationContextModule).getContentResolver()
                    );
                case 2:
                    return (T) new EditProfileViewModel(SingletonCImpl.createViewModelFactory(singletonComponent));
                case 3:
                    return (T) new ImportViewModel(
                        ViewModelFactory.createRepositoryBundle(this.factoryOwner),
                        ViewModelFactory.createSecondaryRepositoryBundle(this.factoryOwner),
                        this.singletonComponent.settingsRepoProvider.get()
                    );
                case 4:
                    return (T) new LogViewModel(
                        SingletonCImpl.createViewModelFactory(singletonComponent),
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
                        SingletonCImpl.createViewModelFactory(singletonComponent),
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
                    return (T) new StreamCatViewModel(
                        ViewModelFactory.createRepositoryBundle(this.factoryOwner),
                        this.singletonComponent.settingsRepoProvider.get(),
                        new DialogManager(
                            this.factoryOwner.singletonComponent.parentalFilterProvider.get(),
                            this.factoryOwner.singletonComponent.settingsRepoProvider.get()
                        )
                    );
                default:
                    // Reached only if an id other than 0 to 9 was given to the constructor.
                    throw new AssertionError(id);
            }
        }
    }
}
