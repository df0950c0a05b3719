package app.ui;

import app.base.BaseService;
import com.velbevel.devplayer.activities.AppActivity;

/**
 * Hilt-style base for AppActivity: dependencies are injected once, on the first onCreate, through
 * the component returned by j().
 */
public abstract class InjectableActivity extends BaseService implements ua.b_2 {
    public boolean injected = false;
    public final dagger.hilt.android.internal.managers.d_2 componentManager = new dagger.hilt.android.internal.managers.d_2(new dagger.hilt.android.internal.managers.e_2() {
    });

    @Override
    public final Object j() {
        return componentManager.j();
    }

    @Override
    public void onCreate() {
        // The flag stops a second injection if onCreate runs again. The cast means only
        // AppActivity subclasses may extend this class.
        if (!injected) {
            injected = true;
            ((AppActivityInjector) j()).inject((AppActivity) this);
        }
        // Injection comes before super.onCreate, so fields are ready for any code run by the base
        // class.
        super.onCreate();
    }
}
