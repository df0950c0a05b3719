/*
 * Shows a loaded Drawable in the wrapped ImageView; ImageViewTarget starts and stops it when the
 * drawable is Animatable.
 */
package image.target;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class DrawableImageViewTarget extends ImageViewTarget {
    public DrawableImageViewTarget(ImageView view) {
        super(view);
    }

    @Override
    public void setResource(Object resource) {
        Drawable drawable = (Drawable) resource;
        ((ImageView) view).setImageDrawable(drawable);
    }
}
