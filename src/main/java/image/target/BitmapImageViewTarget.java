/*
 * Shows a loaded Bitmap in the wrapped ImageView; the resource is cast to Bitmap, so any other
 * type fails with a ClassCastException.
 */
package image.target;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class BitmapImageViewTarget extends ImageViewTarget {
    public BitmapImageViewTarget(ImageView view) {
        super(view);
    }

    @Override
    public void setResource(Object resource) {
        Bitmap bitmap = (Bitmap) resource;
        ((ImageView) view).setImageBitmap(bitmap);
    }
}
