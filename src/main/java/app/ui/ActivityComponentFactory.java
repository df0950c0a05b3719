/*
 * Builds the activity-retained component. It holds the singleton component and passes it to a new
 * ActivityRetainedComponentImpl on each build(); the marker argument is ignored.
 */
package app.ui;

public final class ActivityComponentFactory implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
    public final SingletonCImpl singletonComponent;

    public ActivityComponentFactory(SingletonCImpl singletonComponent,
                             ConstructorMarker marker) {
        this.singletonComponent = singletonComponent;
    }

    @Override
    public ActivityRetainedComponentImpl build() {
        return new ActivityRetainedComponentImpl(singletonComponent, null);
    }

}
