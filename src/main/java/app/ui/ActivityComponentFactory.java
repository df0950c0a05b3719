package app.ui;

/**
 * Keeps only the singleton component; the builder argument is not stored.
 */
public final class ActivityComponentFactory implements ra.b_2 {
    public final SingletonCImpl singletonComponent;

    public ActivityComponentFactory(SingletonCImpl singletonComponent,
                             ActivityRetainedBuilder builder) {
        this.singletonComponent = singletonComponent;
    }

}
