package base

import androidx.lifecycle.ViewModel

/**
 * The base of the view models that hold a screen's data.
 */
abstract class BaseViewModel : ViewModel()
