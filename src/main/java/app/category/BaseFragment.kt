/*
 * Chooses the injection by subclass: a HomeFragment goes to the component as a HomeDataListener,
 * and anything else is cast to LoginFragment. Both view lookups just call findCachedView.
 */
package app.category

import android.view.View

/**
 * Hilt base of HomeFragment and LoginFragment, with the view lookups that their helpers call.
 */
abstract class BaseFragment : CoreFragment() {

    override fun inject(component: Any) = when (this) {
        is HomeFragment -> (component as HomeDataListener).onHomeDataLoaded(this)
        else -> (component as RecentFragmentInjector).injectLoginFragment(this as LoginFragment)
    }

    fun getViewById(id: Int): View? = findCachedView(id)

    fun findViewCached(id: Int): View? = findCachedView(id)
}
