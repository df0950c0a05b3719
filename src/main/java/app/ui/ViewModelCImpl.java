/*
 * View-model component builder that keeps the SavedStateHandle passed in and hands it, with the
 * singleton and retained components, to a new ViewModelFactory on build.
 */
package app.ui;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

public final class ViewModelCImpl implements ViewModelComponentBuilder {
    public SavedStateHandle viewModelStore;
    public final ActivityRetainedComponentImpl activityRetainedC;
    public final SingletonCImpl singletonC;

    public ViewModelCImpl(SingletonCImpl singletonC, ActivityRetainedComponentImpl activityRetainedComponentImpl, ConstructorMarker marker) {
        this.singletonC = singletonC;
        this.activityRetainedC = activityRetainedComponentImpl;
    }

    @Override
    public ViewModelCImpl savedStateHandle(SavedStateHandle handle) {
        // Call this before build, or build passes null as the handle; it returns this for
        // chaining.
        this.viewModelStore = handle;
        return this;
    }

    @Override
    public ViewModelFactory build() {
        return new ViewModelFactory(singletonC, activityRetainedC, viewModelStore, null);
    }
}
