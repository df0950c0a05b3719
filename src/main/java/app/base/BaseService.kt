package app.base

import android.app.Application

/**
 * The Application's own base class, below its Hilt base (app.ui.InjectableActivity).
 */
abstract class BaseService : Application()
