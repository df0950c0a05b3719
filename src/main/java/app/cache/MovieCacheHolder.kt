/*
 * One process-wide slot, a static field to Java callers, which clear() empties by setting it to
 * null.
 */
package app.cache

import com.velbevel.devplayer.models.CategoryModel

/** The movie categories as last loaded, kept until a change (favourite, setting, refresh) drops them. */
object MovieCacheHolder {
    @JvmField
    var categories: ArrayList<CategoryModel>? = null

    @JvmStatic
    fun clear() {
        categories = null
    }
}
