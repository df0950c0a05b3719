/*
 * Glide target contract. Size is negotiated through getSize and removeCallback, load progress
 * arrives through the onLoad callbacks and onResourceReady, and the owning Request is stored with
 * setRequest and read with getRequest. Lifecycle events come from LifecycleListener.
 */
package image.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;

public interface Target<R> extends LifecycleListener {

    void getSize(SizeReadyCallback cb);

    void removeCallback(SizeReadyCallback cb);

    void onLoadCleared(Drawable placeholder);

    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Drawable errorDrawable);

    void onResourceReady(R resource, Transition<? super R> transition);

    void setRequest(Request request);

    Request getRequest();
}
