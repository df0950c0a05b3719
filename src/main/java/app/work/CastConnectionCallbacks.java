package app.work;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.google.android.gms.cast.framework.media.internal.zza;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.a_2;
import com.google.android.gms.common.api.internal.zabz;
import com.google.android.gms.internal.cast.zzay;

import java.lang.reflect.InvocationTargetException;

/**
 * One class serves several callback interfaces, and target is cast to the type each method needs.
 * An instance works only for the methods that match the object it was built with.
 */
public class CastConnectionCallbacks implements zabz, zza {
    public final Object target;
    
    public CastConnectionCallbacks(Object arg) {
        target = arg;
    }
    
    @Override
    public void d(Bundle bundle) {
        a_2 client = (a_2) target;
        // The lock is held for the whole update and released in finally, even if the call throws.
        client.h.lock();
        
        try {
            client = (a_2) target;
            client.f = ConnectionResult.e;
            a_2.e(client);
        } finally {
            client = (a_2) target;
            client.h.unlock();
        }
    }
    
    @Override
    public void h(int cause, boolean alwaysFatal) {
        a_2 client = (a_2) target;
        client.h.lock();
        try {
            client = (a_2) target;
            if (client.g) {
                client.g = false;
                a_2.d(client, cause, alwaysFatal);
                throw null;
            }
            client.g = true;
            client.b.l(cause);
        } finally {
            client = (a_2) target;
            client.h.unlock();
        }
    }
    
    @Override
    public void j(ConnectionResult connectionResult) {
        a_2 client = (a_2) target;
        client.h.lock();
        
        try {
            client = (a_2) target;
            client.f = connectionResult;
            a_2.e(client);
        } finally {
            client = (a_2) target;
            client.h.unlock();
        }
    }
    
    @Override
    public void s(Bitmap bitmap) {
        // A null bitmap leaves both views unchanged. Otherwise view e is made INVISIBLE (4) and b
        // is made VISIBLE (0) with the bitmap.
        if (bitmap != null) {
            zzay zzayVar = (zzay) target;
            View view = zzayVar.e;
            if (view != null) {
                view.setVisibility(4);
            }
            zzayVar.b.setVisibility(0);
            zzayVar.b.setImageBitmap(bitmap);
        }
    }

    // Holds an asynchronous handler on the main looper.
    public CastConnectionCallbacks() {
        Looper mainLooper = Looper.getMainLooper();
        Handler handler;
        // API 28 has Handler.createAsync. Older versions reach the async constructor by reflection
        // and fall back to a plain handler if it cannot be found or called. Exceptions thrown
        // inside the constructor are rethrown unwrapped.
        if (Build.VERSION.SDK_INT >= 28) {
            handler = Handler.createAsync(mainLooper);
        } else {
            try {
                handler = (Handler) Handler.class
                        .getDeclaredConstructor(Looper.class, Handler.Callback.class, boolean.class)
                        .newInstance(mainLooper, null, Boolean.TRUE);
            } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
                Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
                handler = new Handler(mainLooper);
            } catch (InvocationTargetException e) {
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
