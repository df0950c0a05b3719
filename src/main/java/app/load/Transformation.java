package app.load;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;

/**
 * A transformation on a resource that produces a resource of the same type.
 *
 * @param <T> The type of the resource that is transformed.
 */
public interface Transformation<T> extends Key {
    /**
     * Returns a {@link Resource} containing a transformed version of the given {@code resource}.
     *
     * @param context   The context.
     * @param resource  The resource to transform.
     * @param outWidth  The ideal width of the transformation target.
     * @param outHeight The ideal height of the transformation target.
     */
    Resource<T> transform(
            Context context, Resource<T> resource, int outWidth, int outHeight);
}
