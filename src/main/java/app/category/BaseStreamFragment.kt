/*
 * A CategoryFragment goes to the component as a CategoryListener. Any other subclass is injected
 * as StreamCategoryFragment, or fails the cast.
 */
package app.category

/**
 * Hilt base of CategoryFragment and StreamCategoryFragment.
 */
abstract class BaseStreamFragment : CoreFragment() {

    override fun inject(component: Any) = when (this) {
        is CategoryFragment -> (component as CategoryListener).onCategoryChanged(this)
        else -> (component as StreamCategoryFragmentInjector).injectStreamCategoryFragment(this as StreamCategoryFragment)
    }
}
