/*
 * Fills dependencies of the app's fragments and dialogs: helpers come from the activity component,
 * shared databases come from the singleton component's DoubleCheck providers, and view-model
 * factories are delegated to the activity.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import app.data.StreamDataBase;

import app.category.AutoPlayDialogFragment;
import app.category.CategoryFragment;
import app.category.HomeFragment;
import app.category.LiveCategoryDialog;
import app.category.LoginFragment;
import app.category.ParentalCategoryFragment;
import app.category.ProfileFragment;
import app.category.StreamCategoryFragment;
import app.category.StreamFragment;
import app.category.UpdateParentalPasswordFragment;
import app.category.ViewCacheFragment;

public final class FragmentInjectorImpl extends ProviderBaseCallbacks {
    public final ActivityInjector activityC;
    public final SingletonCImpl singletonC;

    /**
     * Only the singleton and activity components are kept; the inject methods below read them.
     */
    public FragmentInjectorImpl(SingletonCImpl singletonC, ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityInjector activityC, Fragment fragment) {
        this.singletonC = singletonC;
        this.activityC = activityC;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Fragments reuse the activity component's factory source, so their view models go through
        // the same factory as the activity's.
        return this.activityC.getHiltInternalFactoryFactory();
    }

    @Override
    public void injectLiveCategoryDialog(LiveCategoryDialog liveCategoryDialog) {
        // Only popUpHelper is assigned on the dialog; it comes from the activity component.
        liveCategoryDialog.popUpHelper = this.activityC.createStreamHelper();
        StreamDataBase streamDataBase = this.singletonC.parentalFilterProvider.get();
        this.activityC.createSessionHelper();
    }

    @Override
    public void onLiveTypeChanged(StreamFragment streamFragment) {
        // Stream fragments receive just the popup helper from the activity component.
        streamFragment.popUpHelper = this.activityC.createStreamHelper();
    }

    @Override
    public void onHomeDataLoaded(HomeFragment homeFragment) {
        // parentalFilterProvider is a DoubleCheck singleton, so every HomeFragment gets the same
        // StreamDataBase instance.
        homeFragment.streamDataBase = this.singletonC.parentalFilterProvider.get();
        homeFragment.popUpHelper = this.activityC.createStreamHelper();
        // parentalControlDataBase is the same singleton that StreamDataBase was built with.
        homeFragment.parentalControlDataBase = this.singletonC.parentalDbProvider.get();
        // dialogManager is filled from the activity's playlist helper factory.
        homeFragment.dialogManager = this.activityC.createPlaylistHelper();
    }

    @Override
    public void onCategoryChanged(CategoryFragment categoryFragment) {
        // Category fragments get the popup helper assigned here; no other field of the fragment is
        // set.
        categoryFragment.popUpHelper = this.activityC.createStreamHelper();
        this.activityC.createPlaylistHelper();
    }

    /**
     * The fragment types handled from here on have no fields set by this component; each call
     * returns without touching the fragment.
     */
    @Override
    public void injectUpdateParentalPasswordFragment(UpdateParentalPasswordFragment updateParentalPasswordFragment) {
    }

    @Override
    public void injectLoginFragment(LoginFragment loginFragment) {
    }

    @Override
    public void injectStreamCategoryFragment(StreamCategoryFragment streamCategoryFragment) {
    }

    @Override
    public void injectProfileFragment(ProfileFragment profileFragment) {
    }

    @Override
    public void injectViewCacheFragment(ViewCacheFragment viewCacheFragment) {
    }

    @Override
    public void injectParentalCategoryFragment(ParentalCategoryFragment parentalCategoryFragment) {
    }

    @Override
    public void injectAutoPlayDialogFragment(AutoPlayDialogFragment autoPlayDialogFragment) {
    }
}
