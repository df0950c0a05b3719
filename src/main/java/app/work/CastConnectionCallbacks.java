/*
 * On API 28 and later the asynchronous main-looper handler comes from Handler.createAsync. Below
 * that, the three-argument Handler constructor is reached by reflection, with a plain synchronous
 * main-looper Handler as the fallback when it cannot be called.
 */
package app.work;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;

/**
 * Holds a target: the object it was built with, or an asynchronous handler on the main looper.
 */
public class CastConnectionCallbacks {
    public final Object target;
    
    public CastConnectionCallbacks(Object arg) {
        target = arg;
    }
    
    // Holds an asynchronous handler on the main looper.
    public CastConnectionCallbacks() {
        Looper mainLooper = Looper.getMainLooper();
        Handler handler;
        if (Build.VERSION.SDK_INT >= 28) {
            handler = Handler.createAsync(mainLooper);
        } else {
            try {
                // Passing TRUE as the third argument requests an asynchronous handler, whose
                // messages are not held back by synchronization barriers.
                handler = Handler.class
                        .getDeclaredConstructor(Looper.class, Handler.Callback.class, boolean.class)
                        .newInstance(mainLooper, null, Boolean.TRUE);
            } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
                Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
                handler = new Handler(mainLooper);
            } catch (InvocationTargetException e) {
                // An exception thrown inside the constructor is rethrown as itself if it is
                // unchecked, while a checked cause is wrapped in a RuntimeException.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            }
        }
        target = handler;
    }
}
