package app.ui;

import oa.ActivityRetainedLifecycle;
import ob.Provider;
import ra.ActivityComponentBuilder;
import va.DoubleCheck;

/**
 * Activity-retained scope: holds one lazily created lifecycle object shared by every activity
 * built from this component.
 */
public final class ActivityRetainedComponentImpl extends ActivityRetainedC {
    public Provider builderProvider;
    public final SingletonCImpl singletonC;

    public final ActivityRetainedComponentImpl selfRef = this;

    public static final class ActivityRetainedBuilderProvider<T> implements Provider<T> {
        public ActivityRetainedBuilderProvider(SingletonCImpl singletonC, ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
        }

        @Override
        public T get() {
            // Returns a new instance on every call; the single-instance guarantee comes from the
            // DoubleCheck wrapper in the constructor.
            return (T) new dagger.hilt.android.internal.managers.c_2.d_2();
        }
    }

    public ActivityRetainedComponentImpl(SingletonCImpl singletonC, ConstructorMarker marker) {
        this.singletonC = singletonC;
        Provider activityRetainedBuilderProvider = new ActivityRetainedBuilderProvider(singletonC, this, 0);
        // Read of UNINITIALIZED only touches the DoubleCheck class; the value itself is unused.
        Object obj = DoubleCheck.UNINITIALIZED;
        // Wrapped in DoubleCheck so the provided instance is created only once.
        this.builderProvider = activityRetainedBuilderProvider instanceof DoubleCheck ? activityRetainedBuilderProvider : new DoubleCheck(activityRetainedBuilderProvider);
    }

    @Override
    public ActivityComponentBuilder a() {
        // A fresh activity builder per call, all sharing this retained component and its singleton
        // parent.
        return new ActivityHolder(this.singletonC, this.selfRef, null);
    }

    @Override
    public ActivityRetainedLifecycle b() {
        // Same object on every call for the life of this component, because builderProvider is
        // double-checked.
        return (ActivityRetainedLifecycle) this.builderProvider.get();
    }
}
