/*
 * CoreFragment's default inject casts the fragment component to this, so the component must
 * implement it.
 */
package app.category

/**
 * Injects ViewCacheFragment for the fragment component (ProviderBaseCallbacks); the name came with the
 * renamed generated code.
 */
interface SearchFragmentInjector {
    fun injectViewCacheFragment(fragment: ViewCacheFragment)
}
