package app.ui;

import android.content.Context;

import com.velbevel.devplayer.activities.AppActivity;

import d4.UserRepositoryImpl;

import j9.Intrinsics;

import app.stream.menu.DataStoreHelper;
import app.stream.menu.ToastMaker;

import ob.Provider;

import oc.OkHttpClient;

import p3.AppDataStore;
import p3.CacheDataBase;
import p3.ParentalControlDataBase;
import p3.ParentalLockDataBase;
import p3.StreamDataBase;
import p3.StreamDb;

import ra.ActivityRetainedComponentBuilder;

import ta.ApplicationContextModule;

import v3.ApiClient;
import v3.NetworkInterceptor;

import va.DoubleCheck;

import w3.ErrorMapper;

import y3.ResponseMapper;

import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * App-wide component; every database and store below is created once on first get() and then
 * shared.
 */
public final class SingletonCImpl extends SingletonC {
    public Provider<CacheDataBase> cacheDbProvider;
    public Provider<AppDataStore> dataStoreProvider;
    public Provider<StreamDataBase> parentalFilterProvider;
    public Provider<ParentalControlDataBase> parentalDbProvider;
    public Provider<ParentalLockDataBase> parentalLockProvider;
    public Provider<StreamDb> providesStreamDbProvider;
    public Provider<ToastMaker> settingsRepoProvider;
    public final SingletonCImpl selfRef = this;
    public final ApplicationContextModule applicationContextModule;

    /**
     * One class serves all singleton bindings; providerId picks what get() builds.
     */
    public static final class SingletonProvider<T> implements Provider<T> {
        public final SingletonCImpl singletonC;
        public final int providerId;

        public SingletonProvider(SingletonCImpl singletonC, int providerId) {
            this.singletonC = singletonC;
            this.providerId = providerId;
        }

        @Override
        public T get() {
            switch (this.providerId) {
                case 0:
                    return (T) new CacheDataBase(q3.a_2.a(this.singletonC.applicationContextModule));
                case 1: {
                    Context context = q3.a_2.a(this.singletonC.applicationContextModule);
                    // Depends on provider 2, so asking for this lock database also creates the
                    // parental-control database.
                    ParentalControlDataBase parentalDb = this.singletonC.parentalDbProvider.get();
                    Intrinsics.k(parentalDb, "parentalDb");
                    return (T) new ParentalLockDataBase(context, parentalDb);
                }
                case 2:
                    return (T) new ParentalControlDataBase(q3.a_2.a(this.singletonC.applicationContextModule));
                case 3: {
                    Context context = q3.a_2.a(this.singletonC.applicationContextModule);
                    ParentalControlDataBase parentalDb = this.singletonC.parentalDbProvider.get();
                    Intrinsics.k(parentalDb, "parentalDb");
                    return (T) new StreamDataBase(context, parentalDb);
                }
                case 4:
                    return (T) new StreamDb(q3.a_2.a(this.singletonC.applicationContextModule));
                case 5:
                    return (T) new ToastMaker(q3.a_2.a(this.singletonC.applicationContextModule));
                case 6:
                    return (T) new AppDataStore(q3.a_2.a(this.singletonC.applicationContextModule));
                default:
                    // Ids outside 0 to 6 are a wiring error and fail immediately.
                    throw new AssertionError(this.providerId);
            }
        }
    }

    public SingletonCImpl(ApplicationContextModule applicationContextModule, ConstructorMarker marker) {
        // Wrap order does not matter for creation: nothing is built until a get() call.
        this.applicationContextModule = applicationContextModule;
        // Each provider is wrapped in DoubleCheck so its instance is created only once.
        Provider cacheDbSource = new SingletonProvider(this, 0);
        Object obj = DoubleCheck.UNINITIALIZED;
        this.cacheDbProvider = cacheDbSource instanceof DoubleCheck ? cacheDbSource : new DoubleCheck(cacheDbSource);
        // Id 2 is wrapped before id 1 since ids 1 and 3 read parentalDbProvider inside get(); it
        // must be set before those run.
        Provider parentalDbSource = new SingletonProvider(this, 2);
        this.parentalDbProvider = parentalDbSource instanceof DoubleCheck ? parentalDbSource : new DoubleCheck(parentalDbSource);
        Provider parentalLockSource = new SingletonProvider(this, 1);
        this.parentalLockProvider = parentalLockSource instanceof DoubleCheck ? parentalLockSource : new DoubleCheck(parentalLockSource);
        Provider parentalFilterSource = new SingletonProvider(this, 3);
        this.parentalFilterProvider = parentalFilterSource instanceof DoubleCheck ? parentalFilterSource : new DoubleCheck(parentalFilterSource);
        Provider streamDbSource = new SingletonProvider(this, 4);
        this.providesStreamDbProvider = streamDbSource instanceof DoubleCheck ? streamDbSource : new DoubleCheck(streamDbSource);
        Provider settingsRepoSource = new SingletonProvider(this, 5);
        this.settingsRepoProvider = settingsRepoSource instanceof DoubleCheck ? settingsRepoSource : new DoubleCheck(settingsRepoSource);
        Provider dataStoreSource = new SingletonProvider(this, 6);
        this.dataStoreProvider = dataStoreSource instanceof DoubleCheck ? dataStoreSource : new DoubleCheck(dataStoreSource);
    }

    /**
     * Each call builds a new repository and a new HTTP client; only the databases and data store
     * are shared.
     */
    public static UserRepositoryImpl createUserRepository(SingletonCImpl singletonCImpl) {
        return new UserRepositoryImpl(singletonCImpl.createHttpClient(), singletonCImpl.dataStoreProvider.get(), singletonCImpl.parentalFilterProvider.get(), singletonCImpl.parentalLockProvider.get(), new DataStoreHelper(singletonCImpl.dataStoreProvider.get()), new ResponseMapper(), new ErrorMapper());
    }

    @Override
    public Set<Boolean> a() {
        int init = o9.e_2.c;
        return (Set<Boolean>) (Set) o9.i_2.i;
    }

    @Override
    public ActivityRetainedComponentBuilder c() {
        return new ActivityComponentFactory(this.selfRef, null);
    }

    public final ApiClient createHttpClient() {
        // Two separate interceptors: one goes to the OkHttp chain, the other to ApiClient
        // directly.
        NetworkInterceptor networkInterceptor = new NetworkInterceptor(q3.a_2.a(this.applicationContextModule));
        NetworkInterceptor clientInterceptor = new NetworkInterceptor(q3.a_2.a(this.applicationContextModule));
        cd.b_2 loggingInterceptor = new cd.b_2(null, 1);
        loggingInterceptor.b = 4;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Timeouts of one minute each for the two builder settings.
        TimeUnit timeUnit = TimeUnit.MINUTES;
        builder.b(1L, timeUnit);
        builder.d(1L, timeUnit);
        builder.a(clientInterceptor);
        // Added after the network interceptor, so it runs later in the chain and logs the request
        // as that interceptor left it.
        builder.a(loggingInterceptor);
        return new ApiClient(new OkHttpClient(builder), networkInterceptor);
    }

    /**
     * AppActivity needs no fields, so nothing is injected.
     */
    @Override
    public void inject(AppActivity appActivity) {
    }
}
