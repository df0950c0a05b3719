package app.ui;

import com.google.android.gms.internal.cast.zzpc;

/**
 * Callback with no behaviour, shared as a single instance.
 */
public class NoOpCastCallback implements zzpc {
    public static final zzpc instance = new NoOpCastCallback();
};
