package app.dialogs

import android.graphics.drawable.Drawable
import app.callbacks.ImageCallback
import app.engine.ImageError
import app.load.LoadSource
import app.request.ImageRequestListener
import app.target.ImageTarget

/**
 * Listener for image loading success/failure.
 */
class ImageLoadListener(val callback: ImageCallback?) : ImageRequestListener {
    override fun onResourceReady(resource: Any?, model: Any?, target: ImageTarget<Any>?, dataSource: LoadSource?, isFirstResource: Boolean): Boolean {
        // The cast accepts null but throws if the resource is not a Drawable.
        val drawable = resource as Drawable?
        callback?.onSuccess()
        // Returning false in both callbacks reports the event as not consumed by this listener.
        // The callback is only notified.
        return false
    }

    override fun onLoadFailed(error: ImageError?, model: Any?, target: ImageTarget<Any>?, isFirstResource: Boolean): Boolean {
        callback?.onError()
        return false
    }
}
