/*
 * Base for Glide targets that want the image at its original size. getSize reports SIZE_ORIGINAL
 * (Integer.MIN_VALUE) for both dimensions right away, and the request Glide attaches is kept in a
 * field. The load and lifecycle callbacks are empty, so subclasses override only what they need.
 */
package image.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.util.Util;

public abstract class BaseTarget<T> implements Target<T> {
    public final int overrideHeight;
    public final int overrideWidth;
    public Request request;

    public BaseTarget() {
        // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, which isValidDimensions accepts, so this
        // check passes for the fixed values used here.
        if (!Util.isValidDimensions(Integer.MIN_VALUE, Integer.MIN_VALUE)) {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: -2147483648 and height: -2147483648");
        }
        overrideWidth = Integer.MIN_VALUE;
        overrideHeight = Integer.MIN_VALUE;
    }

    @Override
    public final void getSize(SizeReadyCallback callback) {
        int overrideWidthCopy = overrideWidth;
        int overrideHeightCopy = overrideHeight;
        callback.onSizeReady(overrideWidthCopy, overrideHeightCopy);
    }

    /**
     * Nothing to remove, since getSize answers at once and keeps no callback.
     */
    @Override
    public final void removeCallback(SizeReadyCallback callback) {
    }

    @Override
    public final void setRequest(Request argRequest) {
        request = argRequest;
    }

    @Override
    public final Request getRequest() {
        return request;
    }

    @Override
    public void onLoadStarted(Drawable placeholderDrawable) {
    }

    @Override
    public void onLoadCleared(Drawable placeholderDrawable) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
