/*
 * Thin wrappers over ContextCompat, static to Java callers. The drawable lookup sits in a nested
 * object and may return null.
 */
package app.compat

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/** Colours and drawables from resources, on every API level. */
object ColorCompat {
    @JvmStatic
    fun getColor(context: Context, id: Int): Int = ContextCompat.getColor(context, id)

    object DrawableHelper {
        @JvmStatic
        fun getDrawable(context: Context, id: Int): Drawable? = ContextCompat.getDrawable(context, id)
    }
}
