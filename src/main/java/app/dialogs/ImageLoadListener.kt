/*
 * Passes a Glide image request's result to an optional ImageCallback: onSuccess when the drawable
 * is ready, onError when loading fails.
 */
package app.dialogs

import android.graphics.drawable.Drawable
import app.callbacks.ImageCallback
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Listener for image loading success/failure.
 */
class ImageLoadListener(val callback: ImageCallback?) : RequestListener<Drawable> {
    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        val drawable = resource as Drawable?
        callback?.onSuccess()
        // Returning false in both methods lets Glide go on to update the target as usual.
        return false
    }

    override fun onLoadFailed(error: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        callback?.onError()
        return false
    }
}
