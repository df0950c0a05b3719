/*
 * Gives a fragment Hilt dependency injection: on attach it wraps the host context in a
 * FragmentComponentManager context wrapper, then injects the fragment once through the generated
 * component. getContext and onGetLayoutInflater hand out that wrapper, so code and inflated views
 * see the Hilt context instead of the plain host one. The component manager is created lazily
 * under a lock in generatedComponent, and the default ViewModel factory is wrapped by Hilt's
 * fragment factory. Injection casts the component to SettingsFragmentInjector and this to
 * ProfileFragment, so the concrete fragment must be a ProfileFragment.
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

public abstract class HiltBaseFragment extends Fragment implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    /**
     * Hilt wrapper around the host context, created once by ensureHiltContext and afterwards
     * returned by getContext.
     */
    public ContextWrapper hiltContextWrapper;
    public boolean hasAppContext;
    /**
     * volatile so that a manager published inside the synchronized block is seen fully by threads
     * that skip the lock.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock;
    /**
     * Guards injectIfNeeded so the injector runs at most once per instance.
     */
    public boolean injected;

    public HiltBaseFragment() {
        componentLock = new Object();
        injected = false;
    }

    @Override
    public Context getContext() {
        // Returns null only while no wrapper has been made and the platform has no context; once
        // hasAppContext is set the wrapper is returned.
        if (super.getContext() == null && !hasAppContext) {
            return null;
        }
        ensureHiltContext();
        return hiltContextWrapper;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If a wrapper already exists it must belong to the activity now attaching; attaching to a
        // different activity fails the check with an IllegalStateException.
        dagger.hilt.internal.Preconditions.checkState(
                hiltContextWrapper == null
                        || FragmentComponentManager.findActivity(hiltContextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureHiltContext();
        // Both attach overloads end here; the injected flag keeps injection to a single run even
        // when both are called.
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
        // Views inflated with this inflater get a context wrapped for this fragment, so they can
        // reach its Hilt component.
        return superLayoutInflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(superLayoutInflater, this));
    }

    /** Returns the generated component, creating the component manager on first use. */
    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the first check avoids the lock once the manager exists, and the
        // second stops two threads from creating separate managers.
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
        // Hilt's fragment factory wraps the fragment's own default factory rather than replacing
        // it.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void ensureHiltContext() {
        if (hiltContextWrapper == null) {
            // Built from super.getContext() because this class's getContext calls
            // ensureHiltContext and would recurse.
            hiltContextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Hilt 2.38.1 has no getContext fix flag; as Hilt does with none bound, the wrapper stays
            // in use after a detach.
            hasAppContext = true;
        }
    }

    /** Injects this if it has not already been injected. */
    public void injectIfNeeded() {
        if (!injected) {
            // The flag is set before the call, so an injector that throws is not retried on a
            // later attach.
            injected = true;
            SettingsFragmentInjector fragmentComponent = (SettingsFragmentInjector) generatedComponent();
            fragmentComponent.injectProfileFragment((ProfileFragment) this);
        }
    }
}
