/*
 * Repeats the Hilt attach logic of the other base fragments on top of ViewCacheFragment. The host
 * context is wrapped once by initHiltContext, getContext and the layout inflater hand out that
 * wrapper, and both attach overloads then inject once. Injection casts the generated component to
 * LiveTypeListener and passes this as a StreamFragment, so the concrete subclass must be a
 * StreamFragment.
 */
package app.category;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

/**
 * Detail variant of the Hilt fragment; component creation comes from ViewCacheFragment through
 * generatedComponent().
 */
public abstract class HiltDetailFragment extends ViewCacheFragment {
    /**
     * Null until the first attach, or until a getContext call made while a platform context
     * exists.
     */
    public ContextWrapper hiltContextWrapper;
    public boolean hasAppContext;
    public boolean injected;

    public HiltDetailFragment() {
        injected = false;
    }

    @Override
    public Context getContext() {
        // Returns null before any wrapper exists if there is no platform context; otherwise it
        // creates the wrapper if needed and returns it.
        if (super.getContext() == null && !hasAppContext) {
            return null;
        }
        initHiltContext();
        return hiltContextWrapper;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A second attach to an activity other than the one behind the existing wrapper fails this
        // check.
        dagger.hilt.internal.Preconditions.checkState(
                hiltContextWrapper == null
                        || FragmentComponentManager.findActivity(hiltContextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initHiltContext();
        // The injected flag makes this a no-op when the Context overload has already injected.
        injectIfNeeded();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initHiltContext();
        injectIfNeeded();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater superLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return superLayoutInflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(superLayoutInflater, this));
    }


    private void initHiltContext() {
        if (hiltContextWrapper == null) {
            // Uses super.getContext() because this class's getContext calls initHiltContext and
            // would recurse.
            hiltContextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Hilt 2.38.1 has no getContext fix flag; as Hilt does with none bound, the wrapper stays
            // in use after a detach.
            hasAppContext = true;
        }
    }

    /** Injects this if it has not already been injected. */
    @Override
    public void injectIfNeeded() {
        if (!injected) {
            // Marked before the call, so a failing injector call is not repeated on a later
            // attach.
            injected = true;
            LiveTypeListener fragmentComponent = (LiveTypeListener) generatedComponent();
            fragmentComponent.onLiveTypeChanged((StreamFragment) this);
        }
    }
}
