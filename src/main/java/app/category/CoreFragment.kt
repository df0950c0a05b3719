/*
 * getContext() and the layout inflater both return context wrappers tied to this fragment, and the
 * view-model factory comes from Hilt around the default one. Views, lookups and view models made
 * here therefore reach the fragment component. Subclasses choose an injector by overriding inject;
 * the default casts this to ViewCacheFragment. onAttach makes the wrapper before injecting, so
 * getContext() already returns it during injection.
 */
package app.category

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Hilt base of ViewCacheFragment and, through BaseFragment, BaseStreamFragment and
 * BaseCategoryFragment, of the other fragments: it wraps the context for Hilt, builds the fragment
 * component on first use and injects the fragment once, on attach.
 */
abstract class CoreFragment : Fragment(), GeneratedComponentManager<Any> {
    private var hiltContextWrapper: ContextWrapper? = null
    private val componentManager by lazy { FragmentComponentManager(this) }
    /**
     * Set before inject runs and never cleared here, so a reattach or a second injectIfNeeded call
     * does not inject again.
     */
    protected var injected = false

    override fun getContext(): Context? {
        // As in the generated fragments: null before the first attach, then the wrapper.
        if (super.getContext() == null && hiltContextWrapper == null) return null
        return ensureHiltContext()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ensureHiltContext()
        injectIfNeeded()
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // Clones the inflater with a fresh wrapper on each call rather than the cached one, so
        // inflated views carry a Hilt-aware context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this))
    }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory =
        DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory())

    private fun ensureHiltContext(): ContextWrapper = hiltContextWrapper
        ?: FragmentComponentManager.createContextWrapper(super.getContext(), this).also { hiltContextWrapper = it }

    open fun injectIfNeeded() {
        if (injected) return
        injected = true
        inject(generatedComponent())
    }

    /** Hands this fragment to its injector in the fragment component. */
    protected open fun inject(component: Any) =
        (component as SearchFragmentInjector).injectViewCacheFragment(this as ViewCacheFragment)

    /** The view with this id in the fragment's view, or null. */
    @Suppress("UNCHECKED_CAST")
    open fun <T : View?> findCachedView(id: Int): T? = view?.findViewById<View>(id) as T?
}
