/*
 * A single method that takes the fragment to inject, typed to ProfileFragment only.
 */
package app.category

/**
 * Injects ProfileFragment for the fragment component (ProviderBaseCallbacks); the name came with the
 * renamed generated code.
 */
interface SettingsFragmentInjector {
    fun injectProfileFragment(fragment: ProfileFragment)
}
