/*
 * Overrides inject to use LiveCategoryDialog's injector; any other subclass fails the cast.
 */
package app.category

/**
 * Hilt base of LiveCategoryDialog.
 */
abstract class AccountInfoComponent : BaseDialogFragment() {

    override fun inject(component: Any) =
        (component as LiveFragmentInjector).injectLiveCategoryDialog(this as LiveCategoryDialog)
}
