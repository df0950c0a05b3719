package app.ui;

import ra.ViewModelComponentBuilder;

/**
 * ViewModel builder holding its parent components; viewModelStore stays null until set.
 */
public final class ViewModelCImpl implements ViewModelComponentBuilder {
    public androidx.lifecycle.z_2 viewModelStore;
    public final ActivityRetainedComponentImpl activityRetainedC;
    public final SingletonCImpl singletonC;

    public ViewModelCImpl(SingletonCImpl singletonC, ActivityRetainedComponentImpl activityRetainedComponentImpl, ConstructorMarker marker) {
        this.singletonC = singletonC;
        this.activityRetainedC = activityRetainedComponentImpl;
    }
}
