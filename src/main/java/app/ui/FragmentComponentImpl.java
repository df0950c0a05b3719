/*
 * Fragment component builder that records the fragment, after which build passes it with the
 * singleton, retained and activity components into a new FragmentInjectorImpl.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.internal.builders.FragmentComponentBuilder;

public final class FragmentComponentImpl implements FragmentComponentBuilder {
    public Fragment fragment;
    public final ActivityInjector activityC;
    public final ActivityRetainedComponentImpl activityRetainedC;
    public final SingletonCImpl singletonC;

    public FragmentComponentImpl(SingletonCImpl singletonC, ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityInjector activityC, ConstructorMarker marker) {
        this.singletonC = singletonC;
        this.activityRetainedC = activityRetainedComponentImpl;
        this.activityC = activityC;
    }

    @Override
    public FragmentComponentImpl fragment(Fragment fragment) {
        // Returns this for chaining; call it before build, since build reads the field and would
        // otherwise pass null.
        this.fragment = fragment;
        return this;
    }

    @Override
    public FragmentInjectorImpl build() {
        return new FragmentInjectorImpl(singletonC, activityRetainedC, activityC, fragment);
    }
}
