package app.ui;

import androidx.fragment.app.Fragment;

import ra.FragmentComponentBuilder;

/**
 * Fragment builder holding its parent components; fragment stays null until set.
 */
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
}
