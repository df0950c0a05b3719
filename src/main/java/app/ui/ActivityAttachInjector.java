package app.ui;

/**
 * Injection hook that receives a BaseActivity2 to attach.
 */
public interface ActivityAttachInjector {
    void attach(BaseActivity2 activity);
}
