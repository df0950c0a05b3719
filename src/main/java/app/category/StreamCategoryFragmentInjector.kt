/*
 * BaseStreamFragment.inject casts the component to this for every subclass that isn't a
 * CategoryFragment.
 */
package app.category

/**
 * Injects StreamCategoryFragment for the fragment component (ProviderBaseCallbacks); the name came with the
 * renamed generated code.
 */
interface StreamCategoryFragmentInjector {
    fun injectStreamCategoryFragment(fragment: StreamCategoryFragment)
}
