/*
 * Adds Hilt injection to a plain Fragment, following the same attach sequence as the other Hilt
 * base fragments. Attaching wraps the host context once through FragmentComponentManager, checks
 * that a retained wrapper still belongs to the attaching activity, and then injects once.
 * generatedComponent creates the component manager lazily under componentLock, and both getContext
 * and the layout inflater expose the wrapped context. Injection casts the component to
 * SeriesFragmentInjector and this to UpdateParentalPasswordFragment, so only that subclass can
 * attach without a ClassCastException.
 */
package app.category;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class HiltRootFragment extends Fragment implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    public ContextWrapper hiltContextWrapper;
    public boolean hasAppContext;
    /**
     * Read outside the lock by generatedComponent; volatile keeps that unlocked read consistent
     * with the locked write.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock;
    /**
     * Set once injection has started and never cleared, so a re-attached instance is not injected
     * again.
     */
    public boolean injected;

    public HiltRootFragment() {
        this.componentLock = new Object();
        this.injected = false;
    }

    @Override
    public Context getContext() {
        // A null platform context returns null only until the wrapper has been made; after that
        // the wrapper is returned.
        if (super.getContext() == null && !hasAppContext) {
            return null;
        }
        ensureHiltContext();
        return hiltContextWrapper;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws when an existing wrapper's activity differs from the one now attaching, which is
        // what happens to a fragment kept across a new activity.
        dagger.hilt.internal.Preconditions.checkState(
                hiltContextWrapper == null
                        || FragmentComponentManager.findActivity(hiltContextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureHiltContext();
        // Runs after the wrapper exists, so the injected members see the Hilt context.
        injectIfNeeded();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureHiltContext();
        injectIfNeeded();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater superLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // The cloned inflater carries a context wrapped for this fragment, so views it inflates
        // can reach the fragment's component.
        return superLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(superLayoutInflater, this));
    }

    /** Returns the generated component, creating the component manager on first use. */
    @Override
    public final Object generatedComponent() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating a manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory receives the default factory and wraps it rather than replacing
        // it.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void ensureHiltContext() {
        if (hiltContextWrapper == null) {
            // super.getContext() is used because getContext here calls ensureHiltContext and would
            // recurse.
            hiltContextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Hilt 2.38.1 has no getContext fix flag; as Hilt does with none bound, the wrapper stays
            // in use after a detach.
            hasAppContext = true;
        }
    }

    /** Injects this if it has not already been injected. */
    public void injectIfNeeded() {
        if (!injected) {
            // Flag first, injector second: an exception from the injector leaves the flag set and
            // is not retried.
            injected = true;
            SeriesFragmentInjector fragmentComponent = (SeriesFragmentInjector) generatedComponent();
            fragmentComponent.injectUpdateParentalPasswordFragment((UpdateParentalPasswordFragment) this);
        }
    }
}
