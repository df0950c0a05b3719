/*
 * Overrides inject to use ParentalCategoryFragment's injector; any other subclass fails the cast.
 */
package app.category

/**
 * Hilt base of ParentalCategoryFragment.
 */
abstract class BaseCategoryFragment : CoreFragment() {

    override fun inject(component: Any) =
        (component as FavouriteFragmentInjector).injectParentalCategoryFragment(this as ParentalCategoryFragment)
}
