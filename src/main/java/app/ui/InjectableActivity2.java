package app.ui;

import com.velbevel.devplayer.activities.EnterActivity;

public abstract class InjectableActivity2 extends BaseActivity2 {
    /**
     * Guards against injecting twice if the context becomes available more than once.
     */
    public boolean injected7;

    public InjectableActivity2() {
        injected7 = false;
        D(new ContextAvailableListener(this));
    }

    @Override
    public void N() {
        if (!injected7) {
            injected7 = true;
            ((EnterActivityInjector) j()).injectEnterActivity((EnterActivity) this);
        }
    }
}
