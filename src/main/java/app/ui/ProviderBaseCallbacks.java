/*
 * Abstract type joining the category screens' fragment injector and listener interfaces with
 * Hilt's fragment component, generated component and fragment view model entry point, adding no
 * members of its own.
 */
package app.ui;

import app.category.CategoryListener;
import app.category.FavouriteFragmentInjector;
import app.category.HomeDataListener;
import app.category.LiveFragmentInjector;
import app.category.LiveTypeListener;
import app.category.MovieFragmentInjector;
import app.category.RecentFragmentInjector;
import app.category.SearchFragmentInjector;
import app.category.SeriesFragmentInjector;
import app.category.SettingsFragmentInjector;
import app.category.StreamCategoryFragmentInjector;

/**
 * A concrete subclass must supply every method declared by the listed interfaces.
 */
public abstract class ProviderBaseCallbacks implements MovieFragmentInjector, SeriesFragmentInjector, LiveFragmentInjector,
        CategoryListener, HomeDataListener, FavouriteFragmentInjector, StreamCategoryFragmentInjector, RecentFragmentInjector,
        SearchFragmentInjector, LiveTypeListener, SettingsFragmentInjector,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint,
        dagger.hilt.android.components.FragmentComponent, dagger.hilt.internal.GeneratedComponent {
}
