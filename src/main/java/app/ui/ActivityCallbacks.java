package app.ui;

/**
 * Marker base that gathers the component and context hooks an injected activity must provide.
 */
public abstract class ActivityCallbacks implements pa.a_2, dagger.hilt.android.internal.managers.a_2.a_3,
        dagger.hilt.android.internal.managers.c_2.c_3, ua.a_2 {
}
