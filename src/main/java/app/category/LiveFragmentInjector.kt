/*
 * AccountInfoComponent.inject casts the fragment component to this, so the component must
 * implement it.
 */
package app.category

/**
 * Injects LiveCategoryDialog for the fragment component (ProviderBaseCallbacks); the name came with the
 * renamed generated code.
 */
interface LiveFragmentInjector {
    fun injectLiveCategoryDialog(dialog: LiveCategoryDialog)
}
