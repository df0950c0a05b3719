/*
 * BaseDialogFragment's default inject casts the component to this, so the component must implement
 * it.
 */
package app.category

/**
 * Injects AutoPlayDialogFragment for the fragment component (ProviderBaseCallbacks); the name came with the
 * renamed generated code.
 */
interface MovieFragmentInjector {
    fun injectAutoPlayDialogFragment(fragment: AutoPlayDialogFragment)
}
