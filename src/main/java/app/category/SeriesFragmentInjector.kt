/*
 * A single method that takes the fragment to inject, typed to UpdateParentalPasswordFragment only.
 */
package app.category

/**
 * Injects UpdateParentalPasswordFragment for the fragment component (ProviderBaseCallbacks); the name came with the
 * renamed generated code.
 */
interface SeriesFragmentInjector {
    fun injectUpdateParentalPasswordFragment(fragment: UpdateParentalPasswordFragment)
}
