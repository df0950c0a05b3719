package app.ui;

/**
 * Injection hook that receives a FullScreenActivity to attach.
 */
public interface ActivityAttachInjector {
    void attach(FullScreenActivity activity);
}
