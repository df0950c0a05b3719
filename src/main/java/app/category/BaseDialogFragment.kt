/*
 * Gives a DialogFragment CoreFragment's Hilt wiring: getContext and the layout inflater hand out
 * context wrappers tied to this fragment, and view models come from Hilt's factory wrapped around
 * the default one. The first onAttach builds the wrapper and then injects once. The injected flag
 * guards this; it is set before inject runs and never cleared here. Subclasses choose their
 * injector by overriding inject. The default casts this to AutoPlayDialogFragment, so any other
 * subclass must override it.
 */
package app.category

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Hilt base of AutoPlayDialogFragment and, through AccountInfoComponent, of LiveCategoryDialog:
 * CoreFragment's Hilt work for a dialog fragment.
 */
abstract class BaseDialogFragment : DialogFragment(), GeneratedComponentManager<Any> {
    private var hiltContextWrapper: ContextWrapper? = null
    /**
     * Built on the first generatedComponent() call, which the first onAttach makes; every later
     * call reuses it.
     */
    private val componentManager by lazy { FragmentComponentManager(this) }
    protected var injected = false

    override fun getContext(): Context? {
        // As in the generated fragments: null before the first attach, then the wrapper.
        if (super.getContext() == null && hiltContextWrapper == null) return null
        return ensureHiltContext()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ensureHiltContext()
        if (!injected) {
            injected = true
            inject(generatedComponent())
        }
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this))
    }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory =
        DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory())

    /**
     * Creates the wrapper on first need and returns the same one afterwards.
     */
    private fun ensureHiltContext(): ContextWrapper = hiltContextWrapper
        ?: FragmentComponentManager.createContextWrapper(super.getContext(), this).also { hiltContextWrapper = it }

    /** Hands this fragment to its injector in the fragment component. */
    protected open fun inject(component: Any) =
        (component as MovieFragmentInjector).injectAutoPlayDialogFragment(this as AutoPlayDialogFragment)
}
