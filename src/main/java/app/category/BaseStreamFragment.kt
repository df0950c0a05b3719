package app.category

/**
 * Hilt base of CategoryFragment and StreamCategoryFragment.
 */
abstract class BaseStreamFragment : CoreFragment() {

    override fun inject(component: Any) = when (this) {
        is CategoryFragment -> (component as CategoryListener).onCategoryChanged(this)
        else -> (component as StreamCategoryFragmentInjector).injectStreamCategoryFragment(this as StreamCategoryFragment)
    }

    companion object {
        // The click listeners read these before they act on a fragment below this base.
        const val DEFAULT_INDEX = 0
        const val DEFAULT_POSITION = 0
    }
}
