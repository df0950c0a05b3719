/*
 * Application-wide component that owns seven lazily created singletons behind DoubleCheck
 * providers, all built from the application context module, and creates per-call network clients
 * and user repositories from them. Each provider id selects one constructor in
 * SingletonProvider.get. The stream and recent-watch databases pull the parental-control database
 * through its provider, so they share one instance. The component also returns new
 * activity-retained component builders.
 */
package app.ui;

import android.content.Context;

import com.velbevel.devplayer.activities.AppActivity;

import repository.UserRepositoryImpl;

import kotlin.jvm.internal.Intrinsics;

import app.stream.menu.DataStoreHelper;
import app.stream.menu.ToastMaker;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import app.data.AppDataStore;
import app.data.ExternalPlayerDatabase;
import app.data.ParentalControlDataBase;
import app.data.RecentWatchDataBase;
import app.data.StreamDataBase;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;

import app.network.RetrofitProvider;
import v3.NetworkInterceptor;

import dagger.internal.DoubleCheck;

import w3.ErrorMapper;

import y3.ResponseMapper;

import java.util.concurrent.TimeUnit;

public final class SingletonCImpl extends HiltBaseActivity {
    /**
     * Field-to-id mapping: cacheDbProvider 0, dataStoreProvider 6, parentalFilterProvider 3,
     * parentalDbProvider 2, parentalLockProvider 1, userPrefsProvider 4, settingsRepoProvider 5.
     */
    public Provider<ExternalPlayerDatabase> cacheDbProvider;
    public Provider<AppDataStore> dataStoreProvider;
    public Provider<StreamDataBase> parentalFilterProvider;
    public Provider<ParentalControlDataBase> parentalDbProvider;
    public Provider<RecentWatchDataBase> parentalLockProvider;
    /**
     * Id 4 returns parentalFilterProvider.get(), so this provider and parentalFilterProvider yield
     * the same StreamDataBase instance.
     */
    public Provider<StreamDataBase> userPrefsProvider;
    public Provider<ToastMaker> settingsRepoProvider;
    public final SingletonCImpl selfRef = this;
    public final ApplicationContextModule applicationContextModule;

    public static final class SingletonProvider<T> implements Provider<T> {
        public final SingletonCImpl singletonC;
        /**
         * Selects the object built in get; it must be 0 to 6.
         */
        public final int providerId;

        public SingletonProvider(SingletonCImpl singletonC, int providerId) {
            this.singletonC = singletonC;
            this.providerId = providerId;
        }

        @Override
        public T get() {
            // Each get builds a new object; single instances come only from the DoubleCheck
            // wrappers set in the constructor.
            switch (this.providerId) {
                case 0:
                    return (T) new ExternalPlayerDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(this.singletonC.applicationContextModule));
                case 1: {
                    Context context = ApplicationContextModule_ProvideContextFactory.provideContext(this.singletonC.applicationContextModule);
                    // Reads the parentalDbProvider field at call time, so the constructor must
                    // have finished assigning it before any get runs.
                    ParentalControlDataBase parentalDb = this.singletonC.parentalDbProvider.get();
                    // Throws if the provider returned null, before the database is constructed.
                    Intrinsics.checkNotNullParameter(parentalDb, "parentalDb");
                    return (T) new RecentWatchDataBase(context, parentalDb);
                }
                case 2:
                    return (T) new ParentalControlDataBase(ApplicationContextModule_ProvideContextFactory.provideContext(this.singletonC.applicationContextModule));
                case 3: {
                    Context context = ApplicationContextModule_ProvideContextFactory.provideContext(this.singletonC.applicationContextModule);
                    ParentalControlDataBase parentalDb = this.singletonC.parentalDbProvider.get();
                    Intrinsics.checkNotNullParameter(parentalDb, "parentalDb");
                    return (T) new StreamDataBase(context, parentalDb);
                }
                case 4:
                    // Delegates instead of constructing, so no second StreamDataBase is created
                    // through id 4.
                    return (T) this.singletonC.parentalFilterProvider.get();
                case 5:
                    return (T) new ToastMaker(ApplicationContextModule_ProvideContextFactory.provideContext(this.singletonC.applicationContextModule));
                case 6:
                    return (T) new AppDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(this.singletonC.applicationContextModule));
                default:
                    // An id outside 0 to 6 has no builder and fails here.
                    throw new AssertionError(this.providerId);
            }
        }
    }

    public SingletonCImpl(ApplicationContextModule applicationContextModule, ConstructorMarker marker) {
        this.applicationContextModule = applicationContextModule;
        // Each provider is wrapped in DoubleCheck so its instance is created only once.
        Provider cacheDbSource = new SingletonProvider(this, 0);
        // No get is called in the constructor; providers resolve lazily, so the order of the
        // assignments below does not affect dependencies between them.
        this.cacheDbProvider = DoubleCheck.provider(cacheDbSource);
        Provider parentalDbSource = new SingletonProvider(this, 2);
        this.parentalDbProvider = DoubleCheck.provider(parentalDbSource);
        Provider parentalLockSource = new SingletonProvider(this, 1);
        this.parentalLockProvider = DoubleCheck.provider(parentalLockSource);
        Provider parentalFilterSource = new SingletonProvider(this, 3);
        this.parentalFilterProvider = DoubleCheck.provider(parentalFilterSource);
        Provider streamDbSource = new SingletonProvider(this, 4);
        this.userPrefsProvider = DoubleCheck.provider(streamDbSource);
        Provider settingsRepoSource = new SingletonProvider(this, 5);
        this.settingsRepoProvider = DoubleCheck.provider(settingsRepoSource);
        Provider dataStoreSource = new SingletonProvider(this, 6);
        this.dataStoreProvider = DoubleCheck.provider(dataStoreSource);
    }

    /**
     * Each call builds a new HTTP client stack, DataStoreHelper and mappers, while the data store,
     * stream database and recent-watch database are the shared singletons; the data store is
     * fetched twice, but both calls return one instance.
     */
    public static UserRepositoryImpl createUserRepository(SingletonCImpl singletonCImpl) {
        return new UserRepositoryImpl(singletonCImpl.createHttpClient(), singletonCImpl.dataStoreProvider.get(), singletonCImpl.parentalFilterProvider.get(), singletonCImpl.parentalLockProvider.get(), new DataStoreHelper(singletonCImpl.dataStoreProvider.get()), new ResponseMapper(), new ErrorMapper());
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // Returns a new ActivityComponentFactory on every call, bound to this component.
        return new ActivityComponentFactory(this.selfRef, null);
    }

    public final RetrofitProvider createHttpClient() {
        // Two separate interceptors: one goes to the OkHttp chain, the other to RetrofitProvider
        // directly.
        NetworkInterceptor networkInterceptor = new NetworkInterceptor(ApplicationContextModule_ProvideContextFactory.provideContext(this.applicationContextModule));
        // Each NetworkInterceptor gets the context supplied by the application context module.
        NetworkInterceptor clientInterceptor = new NetworkInterceptor(ApplicationContextModule_ProvideContextFactory.provideContext(this.applicationContextModule));
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Level NONE makes the logging interceptor pass requests through without writing anything.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.MINUTES;
        // Connect and read timeouts are one minute each; for example, a server that sends nothing
        // for sixty seconds fails the read.
        builder.connectTimeout(1L, timeUnit);
        builder.readTimeout(1L, timeUnit);
        builder.addInterceptor(clientInterceptor);
        // Added after the network interceptor, so it runs later in the chain and sees the request
        // as that interceptor left it.
        builder.addInterceptor(loggingInterceptor);
        return new RetrofitProvider(new OkHttpClient(builder), networkInterceptor);
    }

    @Override
    public void inject(AppActivity appActivity) {
    }
}
