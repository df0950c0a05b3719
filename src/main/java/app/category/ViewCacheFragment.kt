/*
 * Open subclass of CoreFragment that adds no members of its own.
 */
package app.category

open class ViewCacheFragment : CoreFragment() {

}
