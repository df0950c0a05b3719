/*
 * Abstract type combining Hilt's ViewModelComponent with the entry point that supplies ViewModel
 * factories, marked as a generated component.
 */
package app.ui;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;

public abstract class HiltBaseFragment implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
}
