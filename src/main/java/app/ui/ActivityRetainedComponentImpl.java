/*
 * Activity-retained component that hands out one shared retained-lifecycle object and creates
 * activity component builders tied to the singleton component and to itself.
 */
package app.ui;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;

public final class ActivityRetainedComponentImpl extends ActivityCallbacks {
    /**
     * Wrapped once in DoubleCheck, so every getActivityRetainedLifecycle call returns the same
     * lifecycle instance for this component.
     */
    public Provider builderProvider;
    public final SingletonCImpl singletonC;

    public final ActivityRetainedComponentImpl selfRef = this;

    public static final class ActivityRetainedBuilderProvider<T> implements Provider<T> {
        /**
         * The constructor arguments are not kept; get builds a new lifecycle object on each call,
         * and only the DoubleCheck wrapper makes the result single.
         */
        public ActivityRetainedBuilderProvider(SingletonCImpl singletonC, ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
        }

        @Override
        public T get() {
            return (T) dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();
        }
    }

    public ActivityRetainedComponentImpl(SingletonCImpl singletonC, ConstructorMarker marker) {
        this.singletonC = singletonC;
        Provider activityRetainedBuilderProvider = new ActivityRetainedBuilderProvider(singletonC, this, 0);
        // Wrapped in DoubleCheck so the provided instance is created only once.
        this.builderProvider = DoubleCheck.provider(activityRetainedBuilderProvider);
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
        // Each call returns a new ActivityHolder that receives this component and its singleton
        // parent.
        return new ActivityHolder(this.singletonC, this.selfRef, null);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        return (ActivityRetainedLifecycle) this.builderProvider.get();
    }
}
