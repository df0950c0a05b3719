/*
 * BaseFragment.inject casts the component to this for every subclass that is not a HomeFragment.
 */
package app.category

/**
 * Injects LoginFragment for the fragment component (ProviderBaseCallbacks); the name came with the
 * renamed generated code.
 */
interface RecentFragmentInjector {
    fun injectLoginFragment(fragment: LoginFragment)
}
