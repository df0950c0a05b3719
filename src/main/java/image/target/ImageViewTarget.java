/*
 * Glide view target that sends every state change through setResourceInternal. A ready resource
 * goes to the subclass's setResource. Start, failure and clear first reset the resource to null,
 * then show the placeholder or error drawable. An Animatable resource is kept and started, and
 * onStart and onStop resume or pause it with the host lifecycle.
 */
package image.target;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class ImageViewTarget<Z> extends ViewTarget<ImageView, Z> {
    /**
     * Non-null only while the current resource is Animatable; any null or non-animatable resource
     * resets it to null.
     */
    public Animatable animatable;

    public ImageViewTarget(ImageView view) {
        super(view);
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        setResourceInternal(resource);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        setResourceInternal(null);
        // The placeholder is set after the null reset, so it replaces whatever setResource(null)
        // left in the view.
        view.setImageDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        if (animatable != null) {
            animatable.stop();
        }
        setResourceInternal(null);
        view.setImageDrawable(errorDrawable);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        setResourceInternal(null);
        view.setImageDrawable(placeholder);
    }

    @Override
    public void onStart() {
        if (animatable != null) {
            animatable.start();
        }
    }

    @Override
    public void onStop() {
        if (animatable != null) {
            animatable.stop();
        }
    }

    public final void setResourceInternal(Z resource) {
        setResource(resource);
        if (resource instanceof Animatable) {
            animatable = (Animatable) resource;
            animatable.start();
            return;
        }
        animatable = null;
    }

    public abstract void setResource(Z resource);
}
