package app.transport

import kotlinx.coroutines.coroutineScope

// Runs the block in the caller's thread, in a scope of its own, and returns its result once the
// scope's children are complete, rethrowing a failure.
suspend fun <T, R> invokeSuspending(
    parms: R,
    block: suspend R.() -> T
): T = coroutineScope { parms.block() }
