package repository

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatcher that the repositories' blocking work runs on. */
class AppDispatchers(val io: CoroutineDispatcher = Dispatchers.IO)
