/*
 * BaseCategoryFragment.inject casts the fragment component to this, so the component must
 * implement it.
 */
package app.category

/**
 * Injects ParentalCategoryFragment for the fragment component (ProviderBaseCallbacks); the name came with the
 * renamed generated code.
 */
interface FavouriteFragmentInjector {
    fun injectParentalCategoryFragment(fragment: ParentalCategoryFragment)
}
